/*
 * Holds a value id and its text, plus checked and focused flags that change only through their
 * setters.
 */
package com.teltalio.customer.enty;

import android.os.Parcel;

import java.io.Serializable;

public class Values implements Serializable {

	private String SpecValueID;
	private String Value;
    private boolean isChecked;
    private boolean isFocused;


	public boolean isFocused() {
		return isFocused;
	}

	public void setFocused(boolean isFocused) {
		this.isFocused = isFocused;
	}

	public Values(){

	}
	
	/**
	 * Reads the id and then the text, so the parcel must hold the two strings in that order; both
	 * flags start false.
	 */
	public Values(Parcel in) {
        SpecValueID = in.readString();
        Value = in.readString();
    }

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public String getSpecValueID() {
		return SpecValueID;
	}

	public void setSpecValueID(String specValueID) {
		SpecValueID = specValueID;
	}

	public String getValue() {
		return Value;
	}

	public void setValue(String value) {
		Value = value;
	}
}
