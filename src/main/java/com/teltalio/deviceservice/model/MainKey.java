/*
 * Holds one KeyItem plus a used flag starting false; the JSON constructor delegates parsing to
 * KeyItem, and a null JSON object leaves the key null.
 */
package com.teltalio.deviceservice.model;

import org.json.JSONObject;

public class MainKey {
    private KeyItem key = null;
    private boolean used = false;

    public MainKey() {
    }

    public MainKey(JSONObject jsonObject) {
        if (jsonObject != null) {
            this.key = new KeyItem(jsonObject);
        }
    }

    public KeyItem getKey() {
        return key;
    }

    public boolean isUsed() {
        return used;
    }

    public void setKey(KeyItem key) {
        this.key = key;
    }

    public void setUsed(boolean used) {
        this.used = used;
    }
}
