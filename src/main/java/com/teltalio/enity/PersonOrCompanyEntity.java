/*
 * Supplies a set of display labels for a member's profile fields from the app's string resources,
 * chosen by member type. getName fills all eight fields from either the company or the person
 * resources, and the getters hand those texts to callers. The type codes match the MIType values
 * carried by MemberInformationEnity and LoginEnity.
 */
package com.teltalio.enity;

import android.content.Context;

import com.teltalio.p2p.R;

public class PersonOrCompanyEntity {

	/**
	 * Type codes are compared as strings, and only MITYPE_COMPANEY changes the outcome of getName.
	 */
	public static final String MITYPE_PERSON = "1";
	public static final String MITYPE_COMPANEY = "2";

	private String AccountName;
	private String phoneNumber;
	private String Province;
	private String City;
	private String IncomeMoney;
	private String RealName;
	private String UserAccountID;
	private String Birthday;

	/**
	 * context must be non-null. Calling equals on the constant lets type be null: null, "1" or any
	 * unknown text such as "3" all fall to the person labels, and only "2" picks the company ones.
	 * Each call creates a new entity.
	 */
	public static PersonOrCompanyEntity getName(Context context, String type) {

		PersonOrCompanyEntity entity = new PersonOrCompanyEntity();
		if (MITYPE_COMPANEY.equals(type)) {

			entity.AccountName = context.getString(R.string.info_company_name);
			entity.phoneNumber = context
					.getString(R.string.info_company_phone);
			entity.Province = context
					.getString(R.string.info_company_province);
			entity.City = context.getString(R.string.info_company_city);
			entity.IncomeMoney = context
					.getString(R.string.info_company_income_money);
			entity.RealName = context
					.getString(R.string.info_company_real_name);
			entity.UserAccountID = context.getString(R.string.info_company_id);
			entity.Birthday = context
					.getString(R.string.info_company_birthday);

		} else {

			entity.AccountName = context.getString(R.string.info_person_name);
			entity.phoneNumber = context.getString(R.string.info_person_phone);
			entity.Province = context
					.getString(R.string.info_person_province);
			entity.City = context.getString(R.string.info_person_city);
			entity.IncomeMoney = context
					.getString(R.string.info_person_income_money);
			entity.RealName = context.getString(R.string.info_person_real_name);
			entity.UserAccountID = context.getString(R.string.info_person_id);
			entity.Birthday = context.getString(R.string.info_person_birthday);
		}

		return entity;

	}

	/**
	 * Returns a label from resources, not the member's own account name.
	 */
	public String getAccountName() {
		return AccountName;
	}

	public void setAccountName(String accountName) {
		AccountName = accountName;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getProvince() {
		return Province;
	}

	public void setProvince(String province) {
		Province = province;
	}

	public String getCity() {
		return City;
	}

	public void setCity(String city) {
		City = city;
	}

	public String getIncomeMoney() {
		return IncomeMoney;
	}

	public void setIncomeMoney(String incomeMoney) {
		IncomeMoney = incomeMoney;
	}

	public String getRealName() {
		return RealName;
	}

	public void setRealName(String realName) {
		RealName = realName;
	}

	public String getUserAccountID() {
		return UserAccountID;
	}

	public void setUserAccountID(String userAccountID) {
		UserAccountID = userAccountID;
	}

	public String getBirthday() {
		return Birthday;
	}

	public void setBirthday(String birthday) {
		Birthday = birthday;
	}

}
