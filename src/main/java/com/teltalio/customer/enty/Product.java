/*
 * Represents a product read from JSON with its ID, name, price, code and apply ID, all as strings.
 * getProducts builds a list from a JSON array, spiltByCode groups such a list by code, and
 * toJsonString writes a product back out as JSON text.
 */
package com.teltalio.customer.enty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 某个业务的产品
 */
public class Product implements Serializable {

    /**
     * 产品ID
     */
    protected String PID;

    /**
     * 产品名称
     */
    protected String pName;

    /**
     * 价格
     */
    private String price;

    /**
     * 扩展属性
     */
    private String code;
    
    /**
     * Read from the key "ApplyID" but left out of toJsonString.
     */
    private String ApplyID;
    


    public Product() {
        super();
    }

    public Product(JSONObject object) {
        super();

        // With a null object all fields stay null.
        if (object == null) {
            return;
        }
            // The ID is read from lower-case "pid", the same key toJsonString writes.
            PID = object.optString("pid");
            pName = object.optString("pName");
            price = object.optString("price");
            code = object.optString("code");
            ApplyID = object.optString("ApplyID");

    }

    /**
     * 集合
     */
    public static List<Product> getProducts(JSONArray jsonArray) {
        // Null and empty arrays both give null; a non-object element still adds a Product whose
        // fields are null.
        if (jsonArray == null) {
            return null;
        }
        int length = jsonArray.length();
        if (length <= 0) {
            return null;
        }
        List<Product> products = new ArrayList<Product>();
        for (int i = 0; i < length; i++) {
            Product p = new Product(jsonArray.optJSONObject(i));
            products.add(p);
        }
        return products;
    }

    /**
     * 按 产品编码拆分
     *
     * @param products List<Product>
     */
    public static Map<String, List<Product>> spiltByCode(List<Product> products) {
        // Groups products by code, keeping input order within each group; e.g. codes A, B, A give
        // {A=[first, third], B=[second]}. Products whose code is null share the null key, which
        // HashMap allows. Returns null for a null or empty list.
        Map<String, List<Product>> maps = null;

        if (products != null && products.size() > 0) {
            maps = new HashMap<String, List<Product>>();
            for (Product product : products) {
                final String code = product.code;
                if (!maps.containsKey(code)) {
                    maps.put(code, new ArrayList<Product>());
                }
                maps.get(code).add(product);
            }
        }
        return maps;
    }

    public String getPID() {
        return PID;
    }

    public void setPID(String pID) {
        PID = pID;
    }

    public String getpName() {
        return pName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setpName(String pName) {
        this.pName = pName;
    }

    @Override
    public String toString() {
        return "Product{" +
                "PID='" + PID + '\'' +
                ", pName='" + pName + '\'' +
                ", price='" + price + '\'' +
                ", code='" + code + '\'' +
                ", ApplyID='" + ApplyID + '\'' +
                '}';
    }

    /**
     * ApplyID is not written, so rebuilding from this text gives an ApplyID of "". Null fields are
     * left out because org.json removes a key put with null, and a failed put leaves the object as
     * built so far.
     */
    public String toJsonString() {
        JSONObject json = new JSONObject();
        try {
            json.put("pid",PID);
            json.put("pName",pName);
            json.put("price",price);
            json.put("code",code);
        }catch (Exception e){

        }
        return json.toString();
    }

    public String getApplyID() {
        return ApplyID;
    }

    public void setApplyID(String applyID) {
        ApplyID = applyID;
    }
}
