/*
 * Turns a user's investment records from JSON into UserInvestEnity objects. onParseResponse4List
 * walks the array under "List" and hands each element to onParseResponse, which copies each value
 * as text with optString. The remaining members are accessors over those fields.
 */
package com.teltalio.enity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInvestEnity {
	private String loanId;
	private String name;
	private String INVID;
	private String investMoney;
	private String status;
	private String investTime;
	private String footMoney;
	private String loanMoney;//总投资额
	private String interestMoney;//收益
	private String yearRate;//年利率
	private String footTime;
	private String needFootTime;//计划完成时间
	private String term;//期限

	public String getTerm() {
		return term;
	}

	public void setTerm(String term) {
		this.term = term;
	}

	public String getLoanMoney() {
		return loanMoney;
	}

	public void setLoanMoney(String loanMoney) {
		this.loanMoney = loanMoney;
	}

	public String getInterestMoney() {
		return interestMoney;
	}

	public void setInterestMoney(String interestMoney) {
		this.interestMoney = interestMoney;
	}

	public String getYearRate() {
		return yearRate;
	}

	public void setYearRate(String yearRate) {
		this.yearRate = yearRate;
	}

	public String getFootTime() {
		return footTime;
	}

	public void setFootTime(String footTime) {
		this.footTime = footTime;
	}

	public String getNeedFootTime() {
		return needFootTime;
	}

	public void setNeedFootTime(String needFootTime) {
		this.needFootTime = needFootTime;
	}

	public String getFootMoney() {
		return footMoney;
	}

	public void setFootMoney(String footMoney) {
		this.footMoney = footMoney;
	}

	/**
	 * Works the same way as the product list parser. Null input gives null, and a missing "List"
	 * key gives an empty list. Elements that are not JSON objects are printed and skipped, so
	 * positions in the result need not match the array.
	 */
	public static List<UserInvestEnity> onParseResponse4List(JSONObject json) {
		if (json == null) {
			return null;
		}
		List<UserInvestEnity> entitys = new ArrayList<>();
		UserInvestEnity entity = null;
		// A "List" value that is not an array fails this cast with a ClassCastException, which is
		// outside the try and leaves the method.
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
	 * Returns null for null input. Otherwise absent keys become empty strings, so every field of
	 * the result is non-null.
	 */
	public static UserInvestEnity onParseResponse(JSONObject json){
		if(json == null){
			return null;
		}
		UserInvestEnity bidNotes = new UserInvestEnity();

		bidNotes.loanId = json.optString("LoanId");
		bidNotes.name = json.optString("Name");
		bidNotes.INVID = json.optString("INVID");
		bidNotes.investMoney = json.optString("InvestMoney");
		bidNotes.status = json.optString("Status");
		bidNotes.investTime = json.optString("InvestTime");
		bidNotes.footMoney = json.optString("FootMoney");
		bidNotes.loanMoney = json.optString("LoanMoney");
		// The key names differ from the field names here: Interest fills interestMoney and
		// YieldRate fills yearRate. Renaming either side must keep this mapping.
		bidNotes.interestMoney = json.optString("Interest");
		bidNotes.yearRate = json.optString("YieldRate");
		bidNotes.footTime = json.optString("FootTime");
		bidNotes.needFootTime = json.optString("NeedFootTime");
		bidNotes.term = json.optString("Term");
		return bidNotes;
	}
	
	public String getLoanId() {
		return loanId;
	}
	public void setLoanId(String loanId) {
		this.loanId = loanId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getINVID() {
		return INVID;
	}
	public void setINVID(String iNVID) {
		INVID = iNVID;
	}
	public String getInvestMoney() {
		return investMoney;
	}
	public void setInvestMoney(String investMoney) {
		this.investMoney = investMoney;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getInvestTime() {
		return investTime;
	}
	public void setInvestTime(String investTime) {
		this.investTime = investTime;
	}
}
