/*
 * Key data and check value read from JSON fields "Key" and "CV"; absent fields become empty
 * strings via optString.
 */
package com.teltalio.deviceservice.model;

import org.json.JSONObject;

public class KeyItem {
    public String CkeckValue;//校验值
    public String Key;//密钥选项,密钥数据

    public KeyItem() {
    }

    public KeyItem(JSONObject jsonObject) {
        if (jsonObject != null) {
            this.Key = jsonObject.optString("Key");
            this.CkeckValue = jsonObject.optString("CV");
        }
    }
}
