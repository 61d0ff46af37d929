/*
 * Holds the full detail of one loan product for display, parsed from a JSON object by
 * onParseResponse. Besides copying each key as text, the parser turns the numeric LoanType into a
 * readable name through getLoanTypeName. The object therefore keeps both the raw code in
 * LoanTypeCode and the name in LoanType. Collateral fields such as brand, mileage and purchase
 * date, and the image paths, are copied the same way.
 */
package com.teltalio.enity;

import org.json.JSONObject;

public class ProductDetailEnity {
	private String name;
	private String loanId;// 借款id
	private String tenderTime;// 借款时长
	private String loanMoney;
	private String yieldRate;// 借款利率
	private String loanExpect;
	private String repaymentType;
	private String arLoanMoney;
	private String memberId;
	private String status;
	private String InvestStatus;
	private String MatterType;
	private String MarketValue;
	private String BuyDate;// 出厂日期
	private String HAddress;// 户籍所在地
	private String HSize;// 有无户籍
	private String Brand;// 品牌
	private String Nodel;// 车型
	private String Mieage;// 里程
	private String LoanTypeCode;
	private String LoanType;
	private String AuditProject;
	private String Imgs;
	private String BImgPath;
	private String SImgPath;

	/**
	 * Always returns a new object, even for a null json, in which case every field stays null.
	 * Callers that test the result for null, as with the other parsers, will not see that case.
	 * Otherwise optString gives an empty string for any missing key.
	 */
	public static ProductDetailEnity onParseResponse(JSONObject json) {
		ProductDetailEnity productDetailEnity = new ProductDetailEnity();
		if (json != null) {
			productDetailEnity.name = json.optString("Name");
			productDetailEnity.loanId = json.optString("LoanId");
			productDetailEnity.tenderTime = json.optString("TenderTime");
			productDetailEnity.loanMoney = json.optString("LoanMoney");
			productDetailEnity.yieldRate = json.optString("YieldRate");
			productDetailEnity.loanExpect = json.optString("LoanExpect");
			productDetailEnity.repaymentType = json.optString("RepaymentType");
			productDetailEnity.arLoanMoney = json.optString("ArLoanMoney");
			productDetailEnity.memberId = json.optString("MemberId");
			productDetailEnity.status = json.optString("Status");
			productDetailEnity.InvestStatus = json.optString("InvestStatus");
			
			
			productDetailEnity.MatterType = json.optString("MatterType");
			productDetailEnity.MarketValue = json.optString("MarketValue");
			productDetailEnity.BuyDate = json.optString("BuyDate");
			productDetailEnity.HAddress = json.optString("HAddress");
			productDetailEnity.HSize = json.optString("HSize");
			productDetailEnity.Brand = json.optString("Brand");
			// The JSON keys Mileage and Model feed the fields spelled Mieage and Nodel, and the
			// getters keep those spellings.
			productDetailEnity.Mieage = json.optString("Mileage");
			productDetailEnity.Nodel = json.optString("Model");
			// LoanType is read twice: once as text for the code, and once with optInt for the
			// name. optInt converts a numeric string like "3" to 3 and gives 0 for a missing or
			// non-numeric value.
			productDetailEnity.LoanTypeCode = json.optString("LoanType");
			productDetailEnity.LoanType = getLoanTypeName(json.optInt("LoanType"));
			
			productDetailEnity.AuditProject = json.optString("AuditProject");
			
			productDetailEnity.Imgs = json.optString("Images");
			productDetailEnity.BImgPath = json.optString("BImgPath");
			productDetailEnity.SImgPath = json.optString("SImgPath");
		}
		return productDetailEnity;
	}

	/**
	 * Maps a loan type code to its display name. Codes 1 and 3 match LOAN_DIYA and LOAN_FLOW in
	 * PaybackSchemeEntity, and 4 has its own name. Every other code, including 0 from a missing
	 * key, returns the same text as 1, so the name alone cannot tell code 1 from an unknown code;
	 * compare LoanTypeCode for that.
	 */
	private static String getLoanTypeName(int code){
		String LoanTypeN;
		switch (code) {
		case 1:
			// Keeps its trailing space; the default case returns the identical string.
			LoanTypeN = "抵押贷 ";
			break;
		case 3:
			LoanTypeN = "流水贷";
			break;
		case 4:
			LoanTypeN = "信用贷";
			break;
		default:
			LoanTypeN = "抵押贷 ";
			break;
		}
		return LoanTypeN;
	}
	/**
	 * Returns the display name from getLoanTypeName, not the server code.
	 */
	public String getLoanType() {
		return LoanType;
	}

	public void setLoanType(String loanType) {
		LoanType = loanType;
	}

	/**
	 * Returns the raw LoanType text, e.g. "3", which can be compared with the PaybackSchemeEntity
	 * constants.
	 */
	public String getLoanTypeCode() {
		return LoanTypeCode;
	}

	public void setLoanTypeCode(String loanTypeCode) {
		LoanTypeCode = loanTypeCode;
	}

	public String getAuditProject() {
		return AuditProject;
	}

	public void setAuditProject(String auditProject) {
		AuditProject = auditProject;
	}

	public String getImgs() {
		return Imgs;
	}

	public void setImgs(String imgs) {
		Imgs = imgs;
	}

	public String getBImgPath() {
		return BImgPath;
	}

	public void setBImgPath(String bImgPath) {
		BImgPath = bImgPath;
	}

	public String getSImgPath() {
		return SImgPath;
	}

	public void setSImgPath(String sImgPath) {
		SImgPath = sImgPath;
	}

	public String getInvestStatus() {
		return InvestStatus;
	}

	public void setInvestStatus(String investStatus) {
		InvestStatus = investStatus;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLoanId() {
		return loanId;
	}

	public void setLoanId(String loanId) {
		this.loanId = loanId;
	}

	public String getTenderTime() {
		return tenderTime;
	}

	public void setTenderTime(String tenderTime) {
		this.tenderTime = tenderTime;
	}

	public String getLoanMoney() {
		return loanMoney;
	}

	public void setLoanMoney(String loanMoney) {
		this.loanMoney = loanMoney;
	}

	public String getYieldRate() {
		return yieldRate;
	}

	public void setYieldRate(String yieldRate) {
		this.yieldRate = yieldRate;
	}

	public String getLoanExpect() {
		return loanExpect;
	}

	public void setLoanExpect(String loanExpect) {
		this.loanExpect = loanExpect;
	}

	public String getRepaymentType() {
		return repaymentType;
	}

	public void setRepaymentType(String repaymentType) {
		this.repaymentType = repaymentType;
	}

	/**
	 * Kept as the text from ArLoanMoney; no arithmetic is done on it here.
	 */
	public String getArLoanMoney() {
		return arLoanMoney;
	}

	public void setArLoanMoney(String arLoanMoney) {
		this.arLoanMoney = arLoanMoney;
	}

	public String getMatterType() {
		return MatterType;
	}

	public void setMatterType(String matterType) {
		MatterType = matterType;
	}

	public String getMarketValue() {
		return MarketValue;
	}

	public void setMarketValue(String marketValue) {
		MarketValue = marketValue;
	}

	public String getBuyDate() {
		return BuyDate;
	}

	public void setBuyDate(String buyDate) {
		BuyDate = buyDate;
	}

	public String getHAddress() {
		return HAddress;
	}

	public void setHAddress(String hAddress) {
		HAddress = hAddress;
	}

	public String getHSize() {
		return HSize;
	}

	public void setHSize(String hSize) {
		HSize = hSize;
	}

	public String getBrand() {
		return Brand;
	}

	public void setBrand(String brand) {
		Brand = brand;
	}

	public String getMieage() {
		return Mieage;
	}

	public void setMieage(String mieage) {
		Mieage = mieage;
	}

	public String getNodel() {
		return Nodel;
	}

	public void setNodel(String nodel) {
		Nodel = nodel;
	}
}
