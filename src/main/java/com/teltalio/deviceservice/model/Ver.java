/*
 * Holds one release description (version string, package URL, force flag, time) and converts it to
 * and from JSON; releases are compared by the version string alone.
 */
package com.teltalio.deviceservice.model;

import android.text.TextUtils;

import java.util.Date;

import org.json.JSONObject;

public class Ver {

    public String ver;
    public String url;
    public boolean force;
    public long time;

    public String toString() {
        String json = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ver", ver);
            jsonObject.put("url", url);
            // force is written as 1 or 0 and read back by comparing to 1, so any other number
            // reads as false.
            jsonObject.put("force", force ? 1 : 0);
            jsonObject.put("time", time);
            json = jsonObject.toString();
        } catch (Exception e) {
            json = super.toString();
        }
        return json;
    }

    public Ver(String res) {

        if (res != null && res.length() > 0) {
            try {
                JSONObject json = new JSONObject(res);
                ver = json.optString("ver");
                url = json.optString("url");
                force = json.optInt("force") == 1;
                // A missing time becomes the parse moment, which is what needCheckVerInfo tests
                // against today.
                time = json.has("time") ? json.optLong("time") :  new Date().getTime();
            } catch (Exception e) {
            }
        }
    }

    public boolean isNull() {
        return TextUtils.isEmpty(ver);
    }

    public boolean isEquals(Ver old) {

        // Two empty versions are never equal, so an empty fetch never counts as already up to
        // date.
        if (isNull() || old == null || old.isNull()) {
            return false;
        }
        return ver.equals(old.ver);
    }

}
