/*
 * Parsed TLV element; generateData joins tag, lengthString and value into data, ignoring the int
 * length.
 */
package com.teltalio.deviceservice.model;

public class TLV {
    public int length;
    public String tag;
    public String lengthString;
    public String value;
    public String data;

    public void generateData(){
        this.data = this.tag + this.lengthString + this.value;
    }
}
