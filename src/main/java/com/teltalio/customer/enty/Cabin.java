/*
 * Wraps one cabin fare offer, parsed from a JSON object into string fields, and keeps the source
 * JSON text beside them. That text is the only thing written to a Parcel. CREATOR rebuilds a Cabin
 * by parsing the text again through the JSONObject constructor, so a parcel round trip reproduces
 * the parsed values, not later setter changes. nameFormCode maps the cabin type letter to a
 * display label.
 */
package com.teltalio.customer.enty;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class Cabin implements Parcelable {
	
	/**
	 * 票面价
	 */
	private String facePrice;
	
	/**
	 * 折扣
	 */
	private String discount;
	
	/**
	 * 返点
	 */
	private String rebate;
	
	/**
	 * 仓位
	 */
	private String cabinCode;
	/**
	 * 舱位类型
	 */
	private String cabinType;
	
	/**
	 * 是否接受儿童
	 */
	private String allowChild;
	
	/**
	 * 余舱
	 */
	private String leftSeats;
	
	/**
	 * 退改政策
	 */
	private String policyText;
	
	/**
	 * 供应商
	 */
	private String supplierName;
	
	/**
	 * 返点来源
	 */
	private String priceSource;
	
	/**
	 * 产品类别
	 */
	private String productCate;
	
	private String isNeedRT;
	
	/**
	 * 服务费
	 */
	private String serviceFee;
	
	/**
	 * 代理费
	 */
	private String proxyFee;
	
	/**
	 * 交付价格
	 */
	private String deliverPrice;
	
	/**
	 * 唯一标识
	 */
	private String hashCode;
	
	/**
	 * Source JSON text. Changing it through setJsonString changes what is parceled, but none of
	 * the parsed fields.
	 */
	private String jsonString;
	
	/**
	 * Parses the text first, so malformed JSON throws JSONException before any field is set.
	 */
	public Cabin(String jsonString) throws JSONException{
		this(new JSONObject(jsonString));
	}
	
	/**
	 * A null object leaves every field null, jsonString included. Missing keys become empty
	 * strings through optString.
	 */
	public Cabin(JSONObject jsonObject){
		
		if (jsonObject != null) {
			
			this.facePrice = jsonObject.optString("Price");
			this.discount = jsonObject.optString("Discount");
			this.rebate = jsonObject.optString("Rebate");
			this.cabinCode = jsonObject.optString("Code");
			this.cabinType = jsonObject.optString("CabinType");
			this.allowChild = jsonObject.optString("AllowChild");
			// Every A in the seat count is replaced by 10, so "A" becomes "10" while a value such
			// as "9" stays "9".
			this.leftSeats = jsonObject.optString("LeftSeats").replace("A", "10");
			this.policyText = jsonObject.optString("PolicyText");
			this.supplierName = jsonObject.optString("SupplierName");
			this.priceSource = jsonObject.optString("PriceSource");
			this.productCate = jsonObject.optString("ProductCate");
			this.isNeedRT = jsonObject.optString("IsNeedRT");
			this.serviceFee = jsonObject.optString("ServiceFee");
			this.proxyFee = jsonObject.optString("ProxyFee");
			this.deliverPrice = jsonObject.optString("DeliverPrice");
			this.hashCode = jsonObject.optString("HashCode");
			// This snapshot is what writeToParcel sends. LeftSeats inside it keeps its raw value,
			// and the replacement above is redone when the parcel is read.
			this.jsonString = jsonObject.toString();
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// Only the JSON text goes into the parcel. The flags argument is ignored, and
		// describeContents reports no special contents.
		parcel.writeString(this.jsonString);
	}
	
	public static final Creator<Cabin> CREATOR = new Creator<Cabin>(){

		@Override
		public Cabin createFromParcel(Parcel source) {
			
			// Stays null if the text cannot be parsed. Any exception is printed and swallowed, so
			// code reading a parcelled Cabin must handle a null result.
			Cabin cabin = null;
			String jsonString = source.readString();
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				cabin = new Cabin(jsonObject);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return cabin;

		}

		@Override
		public Cabin[] newArray(int size) {
			return new Cabin[size];
		}
	};
	
	/**
	 * Checks the cabinType letter. A, F or P give the first-class label, C or D give the business
	 * label, and anything else, including an empty string, falls through to the economy default.
	 * cabinType must be non-null, which holds for any Cabin built from a non-null object.
	 */
	public String nameFormCode(){
		String cabinName = "经济舱";
		
		if(this.cabinType.equals("A") || this.cabinType.equals("F") || this.cabinType.equals("P")){
			cabinName = "头等舱";
		}else if(this.cabinType.equals("C") || this.cabinType.equals("D")){
			cabinName = "公务舱";
		}
		
		return cabinName;
	}

	public String getJsonString() {
		return jsonString;
	}

	public void setJsonString(String jsonString) {
		this.jsonString = jsonString;
	}

	public String getFacePrice() {
		return facePrice;
	}

	public void setFacePrice(String facePrice) {
		this.facePrice = facePrice;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getRebate() {
		return rebate;
	}

	public void setRebate(String rebate) {
		this.rebate = rebate;
	}

	public String getCabinCode() {
		return cabinCode;
	}

	public void setCabinCode(String cabinCode) {
		this.cabinCode = cabinCode;
	}

	public String getCabinType() {
		return cabinType;
	}

	public void setCabinType(String cabinType) {
		this.cabinType = cabinType;
	}

	public String getAllowChild() {
		return allowChild;
	}

	public void setAllowChild(String allowChild) {
		this.allowChild = allowChild;
	}

	public String getLeftSeats() {
		return leftSeats;
	}

	public void setLeftSeats(String leftSeats) {
		this.leftSeats = leftSeats;
	}

	public String getPolicyText() {
		return policyText;
	}

	public void setPolicyText(String policyText) {
		this.policyText = policyText;
	}

	public String getSupplierName() {
		return supplierName;
	}

	public void setSupplierName(String supplierName) {
		this.supplierName = supplierName;
	}

	public String getPriceSource() {
		return priceSource;
	}

	public void setPriceSource(String priceSource) {
		this.priceSource = priceSource;
	}

	public String getProductCate() {
		return productCate;
	}

	public void setProductCate(String productCate) {
		this.productCate = productCate;
	}

	public String getIsNeedRT() {
		return isNeedRT;
	}

	public void setIsNeedRT(String isNeedRT) {
		this.isNeedRT = isNeedRT;
	}

	public String getServiceFee() {
		return serviceFee;
	}

	public void setServiceFee(String serviceFee) {
		this.serviceFee = serviceFee;
	}

	public String getProxyFee() {
		return proxyFee;
	}

	public void setProxyFee(String proxyFee) {
		this.proxyFee = proxyFee;
	}

	public String getDeliverPrice() {
		return deliverPrice;
	}

	public void setDeliverPrice(String deliverPrice) {
		this.deliverPrice = deliverPrice;
	}

	public String getHashCode() {
		return hashCode;
	}

	public void setHashCode(String hashCode) {
		this.hashCode = hashCode;
	}
}
