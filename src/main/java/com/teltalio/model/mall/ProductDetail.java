/*
 * Holds one spec combination of a product: its DetailPID, price, stock amount and ordered list of
 * specs. It is either parsed from a Details entry or built empty for editing.
 * Product.getProductDetailUpLoadString reads it through the getters, and toString joins its spec
 * values into a short text.
 */
package com.teltalio.model.mall;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商品的一个规格组合：价格、库存和各规格值
 */
public class ProductDetail implements Serializable {

	private String detailPid;
	private String prcie;
	private String amount;
	/**
	 * Starts empty, so a detail from either constructor can be iterated without a null check;
	 * setSpecs can still replace it.
	 */
	private List<ProductSpec> specs = new ArrayList<ProductSpec>();

	/**
	 * Leaves detailPid null, which the upload string sends as 0.
	 */
	public ProductDetail() {
	}

	public ProductDetail(JSONObject json) {
		detailPid = json.optString("DetailPID");
		prcie = json.optString("Price");
		amount = json.optString("Amount");
		JSONArray array = json.optJSONArray("Specs");
		// A missing Specs array leaves specs empty.
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject obj = array.optJSONObject(i);
			ProductSpec spec = new ProductSpec();
			spec.setSpecId(obj.optString("SpecID"));
			spec.setSpecName(obj.optString("SpecName"));
			spec.setSpecValue(obj.optString("SpecValue"));
			specs.add(spec);
		}
	}

	/**
	 * A null array gives null.
	 */
	public static List<ProductDetail> onParse(JSONArray array) {
		// Unlike Product.onParse, this gives null rather than an empty list for a missing array,
		// so callers must check for null.
		if (array == null) {
			return null;
		}
		List<ProductDetail> list = new ArrayList<ProductDetail>();
		for (int i = 0; i < array.length(); i++) {
			list.add(new ProductDetail(array.optJSONObject(i)));
		}
		return list;
	}

	public String getDetailPid() {
		return detailPid;
	}

	public String getPrcie() {
		return prcie;
	}

	public void setPrcie(String prcie) {
		this.prcie = prcie;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public List<ProductSpec> getSpecs() {
		return specs;
	}

	public void setSpecs(List<ProductSpec> specs) {
		this.specs = specs;
	}

	/**
	 * The spec values joined by spaces, e.g. "红 XL".
	 */
	@Override
	public String toString() {
		String str = "";
		for (ProductSpec spec : specs) {
			str += (str.length() > 0 ? " " : "") + spec.getSpecValue();
		}
		return str;
	}
}
