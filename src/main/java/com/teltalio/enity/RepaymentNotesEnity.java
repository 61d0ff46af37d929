/*
 * Holds one repayment record that onParseResponse copies from a JSON object, reading each key with
 * optString into a String field; the rest of the class is getters and setters. Amounts, rates and
 * times stay as the server's text, so callers do any number or date parsing.
 */
package com.teltalio.enity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Serializable lets an instance go through Java serialization as a whole; every field is a String,
 * so all of its state goes with it.
 */
public class RepaymentNotesEnity implements Serializable{
	private String loanId;
	private String name;
	private String memberId;
	private String loanMoney;
	private String loanExpect;
	private String currentTerm;
	private String reMoney;
	private String reAccrual;
	private String reAddAccrual;
	private String reTime;
//	已还本金
	private String uReMoney;
//	已还利息
	private String uReAccrual;
	/**
	 * Read from the key uReAddAccrual, the u-prefixed partner of reAddAccrual, in the same way
	 * that uReMoney and uReAccrual pair with reMoney and reAccrual.
	 */
	private String uReAddAccrual;
	private String submitTime;
	private String lastTime;
	private String loanRate;
	public String getuReMoney() {
		return uReMoney;
	}
	public void setuReMoney(String uReMoney) {
		this.uReMoney = uReMoney;
	}
	public String getuReAccrual() {
		return uReAccrual;
	}
	public void setuReAccrual(String uReAccrual) {
		this.uReAccrual = uReAccrual;
	}
	public String getuReAddAccrual() {
		return uReAddAccrual;
	}
	public void setuReAddAccrual(String uReAddAccrual) {
		this.uReAddAccrual = uReAddAccrual;
	}
	public String getSubmitTime() {
		return submitTime;
	}
	public void setSubmitTime(String submitTime) {
		this.submitTime = submitTime;
	}
	public String getLastTime() {
		return lastTime;
	}
	public void setLastTime(String lastTime) {
		this.lastTime = lastTime;
	}
	public String getLoanRate() {
		return loanRate;
	}
	public void setLoanRate(String loanRate) {
		this.loanRate = loanRate;
	}
	/**
	 * Returns null for a null argument. Otherwise every field is filled, and absent keys give
	 * empty strings, so a partial response still yields a complete object.
	 */
	public static RepaymentNotesEnity onParseResponse(JSONObject json){
		if(json == null){
			return null;
		}
		RepaymentNotesEnity repaymentNotes = new RepaymentNotesEnity();

		repaymentNotes.loanId = json.optString("LoanId");
		repaymentNotes.name = json.optString("Name");
		repaymentNotes.memberId = json.optString("MemberId");
		repaymentNotes.loanMoney = json.optString("LoanMoney");
		repaymentNotes.loanExpect = json.optString("LoanExpect");
		repaymentNotes.currentTerm = json.optString("CurrentTerm");
		repaymentNotes.reMoney = json.optString("ReMoney");
		repaymentNotes.reAccrual = json.optString("ReAccrual");
		repaymentNotes.reAddAccrual = json.optString("ReAddAccrual");
		repaymentNotes.reTime = json.optString("ReTime");
		// These three keys start with a lowercase u. org.json keys are case-sensitive, so the
		// response must use exactly that spelling or the fields come back empty.
		repaymentNotes.uReMoney = json.optString("uReMoney");
		repaymentNotes.uReAccrual = json.optString("uReAccrual");
		repaymentNotes.uReAddAccrual = json.optString("uReAddAccrual");
		repaymentNotes.submitTime = json.optString("SubmitTime");
		
		// Unlike the other keys, this one starts lowercase; a response sending LastTime would
		// leave the field empty.
		repaymentNotes.lastTime = json.optString("lastTime");
		repaymentNotes.loanRate = json.optString("LoanRate");
		
		return repaymentNotes;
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
	public String getMemberId() {
		return memberId;
	}
	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}
	public String getLoanMoney() {
		return loanMoney;
	}
	public void setLoanMoney(String loanMoney) {
		this.loanMoney = loanMoney;
	}
	public String getLoanExpect() {
		return loanExpect;
	}
	public void setLoanExpect(String loanExpect) {
		this.loanExpect = loanExpect;
	}
	public String getCurrentTerm() {
		return currentTerm;
	}
	public void setCurrentTerm(String currentTerm) {
		this.currentTerm = currentTerm;
	}
	public String getReMoney() {
		return reMoney;
	}
	public void setReMoney(String reMoney) {
		this.reMoney = reMoney;
	}
	public String getReAccrual() {
		return reAccrual;
	}
	public void setReAccrual(String reAccrual) {
		this.reAccrual = reAccrual;
	}
	public String getReAddAccrual() {
		return reAddAccrual;
	}
	public void setReAddAccrual(String reAddAccrual) {
		this.reAddAccrual = reAddAccrual;
	}
	public String getReTime() {
		return reTime;
	}
	public void setReTime(String reTime) {
		this.reTime = reTime;
	}
}
