/*
 * Turns a JSON array of product objects into Product instances, each holding its pid and pName.
 */
package com.teltalio.customer.account;

import com.teltalio.customer.ResponseDate;
import com.teltalio.customer.enty.Product;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取产品的一个封装类
 */
public class ResponseDepositProduct extends ResponseDate {

	private static final String JSON_FLAG_PAY_PID = "pid";
	private static final String JSON_FLAG_PAY_PNAME = "pName";

	/**
	 * 解析产品列表，数组为空时返回null
	 */
	public static List<Product> getProducts(JSONArray jsonArray) {
		// Returns null, not an empty list, for a null or empty array. Entries that are not JSON
		// objects are skipped, so [{"pid":"7","pName":"A"}, 3] gives one Product, and an array of
		// only such entries gives an empty list.
		List<Product> mPayProducts = null;
		if (jsonArray != null && jsonArray.length() > 0) {
			// 创建列表
			mPayProducts = new ArrayList<Product>();
			// 遍历jsonArray
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsProduct = jsonArray.optJSONObject(i);
				if (jsProduct != null) {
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
