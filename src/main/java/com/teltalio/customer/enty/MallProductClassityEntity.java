/*
 * Builds a tree of product categories from JSON. Each node keeps its IDs, name and product count
 * as strings, and may hold child nodes parsed recursively from its own "items" array. Parsing
 * starts from the top-level "list" array and recurses to any depth.
 */
package com.teltalio.customer.enty;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MallProductClassityEntity {
    private String pTypeID;
    private String typeName;
    private String parentID;
    private List<MallProductClassityEntity> mItems;
    private String productCount; // 分类的产品数量

    /**
     * Precondition: json is non-null and holds an array under "list". The array overload reads the
     * array's length without a null check.
     */
    public static List<MallProductClassityEntity> parseJson(JSONObject json) {
        return parseJson(json.optJSONArray("list"));

    }

    /**
     * Every element must be a JSON object. For example,
     * [{"TypeName":"a","items":[{"TypeName":"b"}]}] gives one node "a" whose mItems holds node
     * "b", and b's mItems is null.
     */
    public static List<MallProductClassityEntity> parseJson(JSONArray jArray) {
        List<MallProductClassityEntity> items = new ArrayList<MallProductClassityEntity>();
        for (int i = 0; i < jArray.length(); i++) {
            MallProductClassityEntity entity = new MallProductClassityEntity();
            JSONObject obj = jArray.optJSONObject(i);
            entity.pTypeID = obj.optString("PTypeID");
            entity.typeName = obj.optString("TypeName");
            entity.parentID = obj.optString("ParentID");
            entity.productCount = obj.optString("ProductCount");
            // A node without "items" gets null, not an empty list, so code that walks the tree
            // must test for null. When present, "items" must be an array.
            if (obj.has("items")) {
                entity.mItems = parseJson(obj.optJSONArray("items"));
            } else {
                entity.mItems = null;
            }
            items.add(entity);
        }
        return items;
    }

    public String getpTypeID() {
        return pTypeID;
    }

    public void setpTypeID(String pTypeID) {
        this.pTypeID = pTypeID;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getParentID() {
        return parentID;
    }

    public void setParentID(String parentID) {
        this.parentID = parentID;
    }

    public List<MallProductClassityEntity> getmItems() {
        return mItems;
    }

    public void setmItems(List<MallProductClassityEntity> mItems) {
        this.mItems = mItems;
    }

    public String getProductCount() {
        return productCount;
    }

    public void setProductCount(String productCount) {
        this.productCount = productCount;
    }

    /**
     * Returns only the name, so the entity appears as its category name wherever it is turned into
     * text.
     */
    @Override
    public String toString() {
        return typeName;
    }
}
