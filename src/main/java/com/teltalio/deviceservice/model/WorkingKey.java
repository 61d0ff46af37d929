/*
 * Maps each KeyType, given by its ordinal as a JSON key, to a KeyItem built from that key's
 * object, alongside a used flag this class only stores.
 */
package com.teltalio.deviceservice.model;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class WorkingKey {
    private Map<KeyType, KeyItem> wks = null;
    private boolean used = false;

    public WorkingKey() {
        super();
    }
    
    public WorkingKey(JSONObject json) {
        super();

        if (json != null) {
            wks = new HashMap<KeyType, KeyItem>();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // A non-numeric key throws NumberFormatException and an out-of-range ordinal
                // throws; keys "1" and "01" map to the same type, and the first one iterated is
                // kept.
                int keyInt = Integer.parseInt(key);
                KeyType kt = KeyType.values()[keyInt];
                if(!wks.containsKey(kt)) {
                    wks.put(kt, new KeyItem(json.optJSONObject(key)));
                }
            }
        }
    }

    public KeyItem getWK(KeyType kt) {
        return wks != null && wks.containsKey(kt) ? wks.get(kt) : null;
    }
    
    public void setUsed(boolean used) {
        this.used = used;
    }

    public boolean isUsed() {
        return used;
    }
}
