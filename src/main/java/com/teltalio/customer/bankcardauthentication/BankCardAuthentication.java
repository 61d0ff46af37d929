/*
 * A Serializable record of the details gathered when adding a bank card, including the card and ID
 * numbers, card photo paths, expiry date and CVV. The constructor fills every field through its
 * setter. Each accessor reads or writes one String with no checks, so null or empty values pass
 * through unchanged.
 */
package com.teltalio.customer.bankcardauthentication;

import java.io.Serializable;

/**
 *  银行卡认证支付类（添加银行卡功能）
 *
 */
@SuppressWarnings("serial")
public class BankCardAuthentication implements Serializable{
	/**
	 * Default serialization writes these String fields. With no declared serialVersionUID,
	 * renaming or adding fields can stop older serialized copies from being read.
	 */
	private String userPhone; //电话
	private String userName; //用户名
	private String userCardNum; //卡号
	private String userID; //身份证号
	private String cardFontPath; //银行卡正面照片路径
	private String cardBackPath; //银行卡反面照片路径
	private String carddate;      //银行卡有效期
	private String cardCvv;       //cvv
	private String negativepath;
	private String positivepath;
	
	/**
	 * Argument order differs from field order: the expiry date and CVV come after the two card
	 * photo paths, and positivepath comes before negativepath. Swapped strings still compile but
	 * land in the wrong fields.
	 */
	public BankCardAuthentication(String userPhone,String userName, String userCardNum,
			String userID, String cardFontPath, String cardBackPath,
			String carddate, String cardcvv,String positivepath,String negativepath) {
		super();
		this.setUserCardNum(userCardNum);
		this.setUserID(userID);
		this.setUserName(userName);
		this.setUserPhone(userPhone);
		this.setCardBackPath(cardBackPath);
		this.setCardFontPath(cardFontPath);
		this.setCarddate(carddate);
		this.setCardCvv(cardcvv);
		this.setPositivepath(positivepath);
		this.setNegativepath(negativepath);
	}
	
	
	
	public String getPositivepath() {
		return positivepath;
	}



	public void setPositivepath(String positivepath) {
		this.positivepath = positivepath;
	}



	public String getNegativepath() {
		return negativepath;
	}



	public void setNegativepath(String negativepath) {
		this.negativepath = negativepath;
	}



	public String getCarddate() {
		return carddate;
	}
	public void setCarddate(String carddate) {
		this.carddate = carddate;
	}
	public String getCardCvv() {
		return cardCvv;
	}
	public void setCardCvv(String cardCvv) {
		this.cardCvv = cardCvv;
	}
	public String getUserPhone() {
		return userPhone;
	}
	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUserCardNum() {
		return userCardNum;
	}
	public void setUserCardNum(String userCardNum) {
		this.userCardNum = userCardNum;
	}
	public String getUserID() {
		return userID;
	}
	public void setUserID(String userID) {
		this.userID = userID;
	}
	public String getCardFontPath() {
		return cardFontPath;
	}
	public void setCardFontPath(String cardFontPath) {
		this.cardFontPath = cardFontPath;
	}
	public String getCardBackPath() {
		return cardBackPath;
	}
	public void setCardBackPath(String cardBackPath) {
		this.cardBackPath = cardBackPath;
	}
	
	
}
