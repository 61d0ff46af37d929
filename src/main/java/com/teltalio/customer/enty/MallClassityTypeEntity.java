/*
 * Turns a JSON array of type objects into a list of serializable entries, each keeping a type ID
 * and a type name read from the "TypeID" and "TypeName" keys.
 */
package com.teltalio.customer.enty;

import com.teltalio.util.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MallClassityTypeEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private String typeID;
    private String typeName;

    /**
     * The array must not be null, since its length is read without a check. Every element must be
     * a JSON object: getJSONObject throws for any other element, the catch logs it, and the list
     * built so far is returned. So [{"TypeID":"1"}, 5] yields one entry. Missing keys become empty
     * strings.
     */
    public static List<MallClassityTypeEntity> parseJsonArray(JSONArray array) {
        List<MallClassityTypeEntity> items = new ArrayList<MallClassityTypeEntity>();
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                MallClassityTypeEntity typeEntity = new MallClassityTypeEntity();
                typeEntity.setTypeID(obj.optString("TypeID"));
                typeEntity.setTypeName(obj.optString("TypeName"));
                items.add(typeEntity);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.log("MallClassityTypeEntity", "parseJsonArray is wrong");
        }
        return items;
    }

    public String getTypeID() {
        return typeID;
    }

    public void setTypeID(String typeID) {
        this.typeID = typeID;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
