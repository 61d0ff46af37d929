/*
 * Describes one repayment scheme parsed from JSON by Purse, with string fields for name, limit,
 * payment type and term, rate and loan type. Unlike the optString parsers elsewhere, Purse uses
 * getString, so a missing key stops parsing. toString yields the scheme name, so anything that
 * renders the object as text shows that name.
 */
package com.teltalio.enity;

import com.teltalio.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PaybackSchemeEntity {

	private static final String TAG = "PaybackSchemeEntity";

	/**
	 * 抵押贷LoanType=1；流水贷LoanType=3
	 * */
	public final static String LOAN_DIYA = "1";
	/**
	 * LoanType values are strings, so compare with equals against these constants, e.g.
	 * LOAN_FLOW.equals(entity.getLoanType()).
	 */
	public final static String LOAN_FLOW = "3";
	
	private String schemeId;
	private String SchemeName;
	/** 融资额度 */
	private String FinancelLimit;
	/** 回款方式 */
	private String PaymentType;
	/** 回款期限 */
	private String PaymentTerm;

	private String LoanRate;
	
	private String LoanType;
	

	public String getLoanType() {
		return LoanType;
	}

	public void setLoanType(String loanType) {
		LoanType = loanType;
	}

	public String getLoanRate() {
		return LoanRate;
	}

	public void setLoanRate(String loanRate) {
		LoanRate = loanRate;
	}

	/**
	 * jsonObject must be non-null. Fields are read in order, and a missing key makes getString
	 * throw. The exception is logged and the partly filled entity is still returned: if LoanRate
	 * is absent, LoanRate and LoanType stay null while the earlier five are set.
	 */
	public static PaybackSchemeEntity Purse(JSONObject jsonObject) {
		PaybackSchemeEntity entity = new PaybackSchemeEntity();

		try {
			entity.schemeId = jsonObject.getString("SchemeID");
			entity.SchemeName = jsonObject.getString("SchemeName");
			entity.FinancelLimit = jsonObject.getString("FinancelLimit");
			entity.PaymentType = jsonObject.getString("PaymentType");
			entity.PaymentTerm = jsonObject.getString("PaymentTerm");
			entity.LoanRate = jsonObject.getString("LoanRate");
			entity.LoanType = jsonObject.getString("LoanType");
		} catch (JSONException e) {
			e.printStackTrace();
			LogUtil.log(TAG, "JSON 解析出错——————");
		}
		return entity;

	}

	public String getSchemeId() {
		return schemeId;
	}

	public void setSchemeId(String schemeId) {
		this.schemeId = schemeId;
	}

	public String getSchemeName() {
		return SchemeName;
	}

	public void setSchemeName(String schemeName) {
		SchemeName = schemeName;
	}

	public String getFinancelLimit() {
		return FinancelLimit;
	}

	public void setFinancelLimit(String financelLimit) {
		FinancelLimit = financelLimit;
	}

	public String getPaymentType() {
		return PaymentType;
	}

	public void setPaymentType(String paymentType) {
		PaymentType = paymentType;
	}

	public String getPaymentTerm() {
		return PaymentTerm;
	}

	public void setPaymentTerm(String paymentTerm) {
		PaymentTerm = paymentTerm;
	}

	@Override
	public String toString() {

		return SchemeName;
	}

}
