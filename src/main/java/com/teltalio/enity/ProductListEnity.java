/*
 * Turns loan-listing JSON from the server into ProductListEnity objects for display.
 * onParseResponse4List reads the array under the "List" key and passes each element to
 * onParseResponse. onParseResponse copies most values with optString and turns the numeric
 * LoanType, FangKuan and PendStatus codes into Chinese labels through the private helpers. For two
 * of those labels, LoanTypeCode and PendStatusCode keep the raw codes alongside, so callers can
 * both show and compare them. The rest are plain accessors, and no mutable state is shared between
 * instances.
 */
package com.teltalio.enity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductListEnity {
	public static final int XIN_BIAO = 0;//信标
	/**
	 * getFangKuan compares the FangKuan key with this value; any other number, or an absent key,
	 * counts as not yet paid out.
	 */
	public static final int Fang_Kuan = 1;//已放款
	public static final int MATTER_TYPE_CAR = 2;//车
	private String name;//标的别名
	private String mainImage;//主图
	private String loanMoney;//借款金额
	private String loanAccrualRate;//借款年利率(额外收益率+收益率)
	private String loanExpect;//借款期限
	private String arLoanMoney;//审核借款金额
	private String status;//借款状态 0未满；1已满；2补满
	private String loanID;//借款ID
	private String TPName;//投标渠道(01WEB网站投标 05APP_IOS 06APP_AND)
	private String memberId;//投资者账号
	/**
	 * Read with optInt, so an absent or non-numeric MatterType becomes 0.
	 */
	private int MatterType;//是否是车标,2为车标
	private int ReNew;//是否是信标0为信标
	private String PendStatus;//审核状态 -1：驳回 0:待审核 1:初审通过 2：复审通过 3终审通过
	private String PendStatusCode;//审核状态编号
	private String LoanType;//标的类型名称
	/**
	 * Raw LoanType value as text, kept next to the label that getLoanTypeName puts in LoanType.
	 */
	private String LoanTypeCode;
	private String InvestStatus;//标状态 0未满 1已满 2补满
	private String FangKuan;//0未放款，1已放款
	private String submitTime;
	private String yieldRate;
	
	public String getSubmitTime() {
		return submitTime;
	}
	public void setSubmitTime(String submitTime) {
		this.submitTime = submitTime;
	}
	/**
	 * Returns null only for a null argument, and a missing "List" key gives an empty list. If an
	 * element is not a JSON object, getJSONObject throws, the exception is printed and that
	 * element is skipped, so the result can be shorter than the array.
	 */
	public static List<ProductListEnity> onParseResponse4List(JSONObject json) {
		if (json == null) {
			return null;
		}
		List<ProductListEnity> entitys = new ArrayList<ProductListEnity>();
		ProductListEnity entity = null;
		JSONArray array = (JSONArray) json.opt("List");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				try {
					entity = onParseResponse(array.getJSONObject(i));
					entitys.add(entity);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return entitys;
	}
	/**
	 * Values come from optString or optInt, so no key is required and absent keys become empty
	 * strings or 0. PendStatus is the one field here that can end up null, for codes outside -1 to
	 * 3.
	 */
	public static ProductListEnity onParseResponse(JSONObject json){
		if(json == null){
			return null;
		}
		ProductListEnity productList = new ProductListEnity();

		productList.name = json.optString("Name");
		productList.mainImage = json.optString("MainImage");
		productList.loanMoney = json.optString("LoanMoney");
		productList.loanAccrualRate = json.optString("LoanAccrualRate");
		productList.yieldRate = json.optString("YieldRate");
		productList.loanExpect = json.optString("LoanExpect");
		productList.arLoanMoney = json.optString("ArLoanMoney");
		productList.status = json.optString("Status");
		productList.loanID = json.optString("LoanID");
		productList.memberId = json.optString("MemberId");
		productList.TPName = json.optString("TPName");
		productList.MatterType = json.optInt("MatterType");
		productList.submitTime = json.optString("SubmitTime");
		// LoanType is read twice, once as text for the code and once as an int for the label; a
		// value of 3 gives LoanTypeCode "3" and LoanType "流水贷".
		productList.LoanTypeCode = json.optString("LoanType");
		productList.LoanType = getLoanTypeName(json.optInt("LoanType"));
		productList.FangKuan = getFangKuan(json);
		productList.ReNew = json.optInt("ReNew");
		// An absent PendStatus key gives an empty code here but the label 待审核 below, because
		// optInt falls back to 0.
		productList.PendStatusCode = json.optString("PendStatus");//-1,0,1,2,3
		productList.PendStatus = getPendStatus(json);//审核状态 -1：驳回 0:待审核 1:初审通过 2：复审通过 3终审通过
		// Kept as the raw code string and not turned into a label.
		productList.InvestStatus = json.optString("InvestStatus");//标状态 0未满 1已满 2补满
		return productList;
	}
	
	/**
	 * Codes 3 and 4 get their own names. Code 1 and every other value, including 0 from an absent
	 * key, fall back to 抵押贷 with its trailing space, so a caller comparing the label must include
	 * that space.
	 */
	private static String getLoanTypeName(int LoanType){
		String LoanTypeN = "抵押贷 ";
		switch (LoanType) {
		case 1:
			LoanTypeN = "抵押贷 ";
			break;
		case 3:
			LoanTypeN = "流水贷";
			break;
		case 4:
			LoanTypeN = "信用贷";
			break;
		default:
			break;
		}
		return LoanTypeN;
	}
	
	private static String getFangKuan(JSONObject json){
//		0未放款，1已放款
		if(json.optInt("FangKuan") == Fang_Kuan){
			return "已放款";
		}else{
			return "未放款";
		}
	}
	
	/**
	 * Maps 0, 1 and 2 to labels and returns null for any other code; an absent key reads as 0 and
	 * gives 未满.
	 */
	private static String getInvestStatus(JSONObject json){//当前标的状态 标状态 0未满 1已满 2补满
		String InvestStatus = null;
		switch (json.optInt("InvestStatus")) {
		case 0:
			InvestStatus = "未满";
			break;
		case 1:
			InvestStatus = "已满";
			break;
		case 2:
			InvestStatus = "补满";
			break;
		default:
			break;
		}
		return InvestStatus;
	}
	
	/**
	 * Codes -1 through 3 get labels and others return null, so a caller showing PendStatus should
	 * expect null. Example: PendStatus 2 gives 复审通过.
	 */
	private static String getPendStatus(JSONObject json){//审核状态 -1：驳回 0:待审核 1:初审通过 2：复审通过 3终审通过
		String ReNew = null;
		switch (json.optInt("PendStatus")) {
		case -1:
			ReNew = "驳回";
			break;
		case 0:
			ReNew = "待审核";
			break;
		case 1:
			ReNew = "初审通过";
			break;
		case 2:
			ReNew = "复审通过";
			break;
		case 3:
			ReNew = "终审通过";
			break;
		default:
			break;
		}
		return ReNew;
	}

	public String getPendStatusCode() {
		return PendStatusCode;
	}
	public void setPendStatusCode(String pendStatusCode) {
		PendStatusCode = pendStatusCode;
	}
	public String getLoanType() {
		return LoanType;
	}
	
	public String getYieldRate() {
		return yieldRate;
	}
	public void setYieldRate(String yieldRate) {
		this.yieldRate = yieldRate;
	}
	public void setLoanType(String loanType) {
		LoanType = loanType;
	}
	public String getLoanTypeCode() {
		return LoanTypeCode;
	}
	public void setLoanTypeCode(String loanTypeCode) {
		LoanTypeCode = loanTypeCode;
	}
	public String getTPName() {
		return TPName;
	}
	
	public void setTPName(String tPName) {
		TPName = tPName;
	}
	
	public int getMatterType() {
		return MatterType;
	}
	public void setMatterType(int matterType) {
		MatterType = matterType;
	}
	public String getFangKuan() {
		return FangKuan;
	}
	public void setFangKuan(String fangKuan) {
		FangKuan = fangKuan;
	}
	public int getReNew() {
		return ReNew;
	}
	public void setReNew(int reNew) {
		ReNew = reNew;
	}
	public String getPendStatus() {
		return PendStatus;
	}
	public void setPendStatus(String pendStatus) {
		PendStatus = pendStatus;
	}
	public String getInvestStatus() {
		return InvestStatus;
	}
	public void setInvestStatus(String investStatus) {
		InvestStatus = investStatus;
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
	public String getMainImage() {
		return mainImage;
	}
	public void setMainImage(String mainImage) {
		this.mainImage = mainImage;
	}
	public String getLoanMoney() {
		return loanMoney;
	}
	public void setLoanMoney(String loanMoney) {
		this.loanMoney = loanMoney;
	}
	public String getLoanAccrualRate() {
		return loanAccrualRate;
	}
	public void setLoanAccrualRate(String loanAccrualRate) {
		this.loanAccrualRate = loanAccrualRate;
	}
	public String getLoanExpect() {
		return loanExpect;
	}
	public void setLoanExpect(String loanExpect) {
		this.loanExpect = loanExpect;
	}
	public String getArLoanMoney() {
		return arLoanMoney;
	}
	public void setArLoanMoney(String arLoanMoney) {
		this.arLoanMoney = arLoanMoney;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getLoanID() {
		return loanID;
	}
	public void setLoanID(String loanID) {
		this.loanID = loanID;
	}
	
}
