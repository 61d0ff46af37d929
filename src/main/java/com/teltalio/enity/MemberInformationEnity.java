/*
 * Carries a member's full profile and loan counters as strings, built from a server JSON object by
 * onParseResponse and read or overwritten through getters and setters. The parser maps each JSON
 * key to one field and does no conversion, so dates, amounts and flags stay as text and callers
 * parse them when needed. MIType uses the same codes as MITYPE_PERSON and MITYPE_COMPANEY in
 * PersonOrCompanyEntity, so its value lines up with the label choice made by
 * PersonOrCompanyEntity.getName.
 */
package com.teltalio.enity;

import org.json.JSONObject;

public class MemberInformationEnity {
	private String memberId;// 会员id
	private String memberName;// 会员名
	private String age;// 年龄
	private String isMarried;// 是否已婚
	private String provice;// 省级行政区
	private String city;// 市级行政区
	private String industry;// 从事行业
	private String incomeOfYear;// 年收入
	private String phoneNumber;// 手机号码
	private String total;// 借款总额
	private String faBu;// 已发布(已投资的)
	private String fangKuan;// 已放款
	private String complate;// 已还清
	private String yuQi;// 逾期
	private String CreditLevel;// 授用额度等级
	private String Assets;// 资产
	private String realName;// 真实姓名
	private String userAccountID;// 证件号码

	private String education;// 学历
	private String originProvince; // 户籍所属地
	private String RegeditComplate;// 是否注册完成
	private String MIType; // 会员信息类型（1：个人信息，2：企业信息）
	private String RegistNumber;// 企业注册号

	/**
	 * Returns null when json is null. Otherwise every field is assigned, and optString turns a
	 * missing key into an empty string, so after a parse no getter returns null. Keys and fields
	 * do not always share names: age reads Birthday, provice reads Province, and the five loan
	 * counters read keys prefixed with Loan, e.g. faBu comes from LoanFaBu.
	 */
	public static MemberInformationEnity onParseResponse(JSONObject json) {
		MemberInformationEnity member = null;
		if (json != null) {
			member = new MemberInformationEnity();
			member.memberId = json.optString("MemberId");
			member.memberName = json.optString("MemberName");
			member.age = json.optString("Birthday");
			member.isMarried = json.optString("IsMarried");
			member.provice = json.optString("Province");
			member.city = json.optString("City");
			member.industry = json.optString("Industry");
			member.incomeOfYear = json.optString("IncomeOfYear");
			member.phoneNumber = json.optString("PhoneNumber");
			member.total = json.optString("LoanTotal");
			member.faBu = json.optString("LoanFaBu");
			member.fangKuan = json.optString("LoanFangKuan");
			member.complate = json.optString("LoanComplate");
			member.yuQi = json.optString("LoanYuQi");
			member.CreditLevel = json.optString("CreditLevel");
			member.Assets = json.optString("Assets");
			member.realName = json.optString("RealName");
			member.userAccountID = json.optString("UserAccountID");

			// Each assignment is independent of the others, so the order of these reads does not
			// matter and a new key can be added anywhere in this block.
			member.education = json.optString("Education");
			member.originProvince = json.optString("OriginProvince");
			member.RegeditComplate = json.optString("RegeditComplate");
			member.MIType = json.optString("MIType");
			member.RegistNumber = json.optString("RegistNumber");

		}
		return member;
	}

	public String getRegistNumber() {
		return RegistNumber;
	}

	public void setRegistNumber(String registNumber) {
		RegistNumber = registNumber;
	}

	/**
	 * PersonOrCompanyEntity.getName treats only "2" as company, so any other text returned here,
	 * including an empty string, leads to the person labels there.
	 */
	public String getMIType() {
		return MIType;
	}

	public void setMIType(String mIType) {
		MIType = mIType;
	}

	public String getRegeditComplate() {
		return RegeditComplate;
	}

	public void setRegeditComplate(String regeditComplate) {
		RegeditComplate = regeditComplate;
	}

	public String getEducation() {
		return education;
	}

	public void setEducation(String education) {
		this.education = education;
	}

	public String getOriginProvince() {
		return originProvince;
	}

	public void setOriginProvince(String originProvince) {
		this.originProvince = originProvince;
	}

	public String getAssets() {
		return Assets;
	}

	public void setAssets(String assets) {
		Assets = assets;
	}

	public String getCreditLevel() {
		return CreditLevel;
	}

	public void setCreditLevel(String creditLevel) {
		CreditLevel = creditLevel;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getFaBu() {
		return faBu;
	}

	public void setFaBu(String faBu) {
		this.faBu = faBu;
	}

	public String getFangKuan() {
		return fangKuan;
	}

	public void setFangKuan(String fangKuan) {
		this.fangKuan = fangKuan;
	}

	public String getComplate() {
		return complate;
	}

	public void setComplate(String complate) {
		this.complate = complate;
	}

	public String getYuQi() {
		return yuQi;
	}

	public void setYuQi(String yuQi) {
		this.yuQi = yuQi;
	}

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	/**
	 * Returns the Birthday text, not a number of years.
	 */
	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getIsMarried() {
		return isMarried;
	}

	public void setIsMarried(String isMarried) {
		this.isMarried = isMarried;
	}

	/**
	 * Spelled provice here but filled from the Province key, so renaming the accessor changes
	 * callers but not parsing.
	 */
	public String getProvice() {
		return provice;
	}

	public void setProvice(String provice) {
		this.provice = provice;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getIndustry() {
		return industry;
	}

	public void setIndustry(String industry) {
		this.industry = industry;
	}

	/**
	 * Holds the same IncomeOfYear key that LoginEnity stores in its wage field.
	 */
	public String getIncomeOfYear() {
		return incomeOfYear;
	}

	public void setIncomeOfYear(String incomeOfYear) {
		this.incomeOfYear = incomeOfYear;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getUserAccountID() {
		return userAccountID;
	}

	public void setUserAccountID(String userAccountID) {
		this.userAccountID = userAccountID;
	}

}
