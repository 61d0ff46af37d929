/*
 * Converts a JSON array of payment products into Product objects, copying each element's "pid" and
 * "pName" with optString.
 */
package com.teltalio.customer.collection;

import com.teltalio.customer.ResponseDate;
import com.teltalio.customer.enty.Product;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResponsePayProduct extends ResponseDate {
    private static final String JSON_FLAG_PAY_PID = "pid";
    private static final String JSON_FLAG_PAY_PNAME = "pName";

    public static List<Product> getPayProducts(JSONArray jsonDate) {
        // This stays null for a null or empty array, so callers must check for null and not only
        // for an empty list.
        List<Product> mPayProducts = null;
        if (jsonDate != null && jsonDate.length() > 0) {
            mPayProducts = new ArrayList<Product>();
            for (int i = 0; i < jsonDate.length(); i++) {
                JSONObject jsProduct = jsonDate.optJSONObject(i);
                // Elements that are not JSON objects are skipped. So [{"pid":"1","pName":"A"}, 5]
                // yields a one-item list, and an array holding only such elements yields an empty,
                // non-null list.
                if (null != jsProduct) {
                    Product product = new Product();
                    product.setPID(jsProduct.optString(JSON_FLAG_PAY_PID));
                    product.setpName(jsProduct.optString(JSON_FLAG_PAY_PNAME));
                    mPayProducts.add(product);
                }
            }
        }
        return mPayProducts;
    }
}
