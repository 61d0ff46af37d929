/*
 * Each server action of the P2P module is one static method whose name matches the action string
 * it sends. Arguments other than context and url go out as fields keyed by the parameter's own
 * name, in parameter order. Every method passes through call, which hands the action and a flat
 * name/value list to PayInterface.send and turns the reply into a Response with
 * PayInterface.toResponse. No state is kept between calls, and each method returns only once the
 * parsed reply is in hand.
 */
package com.teltalio.pay.http;

import android.content.Context;

/**
 * Calls of the P2P module to P2PApplication.baseUrl (/P2PServiceHandel.ashx), sent as PayInterface
 * sends every call.
 */
public class P2PNetworkInterface {

	/**
	 * fields alternates name and value. P2PLogin, for example, passes "account", account,
	 * "password", password, which is four entries. Nothing here catches or retries a PayException,
	 * so it goes straight to the caller of the public method.
	 */
	private static Response call(String url, String action, Object... fields) throws PayException {
		return PayInterface.toResponse(PayInterface.send(url, action, fields));
	}

	public static Response P2PMemberInformation(Context context, String url,
			String memberId) throws PayException {
		return call(url, "P2PMemberInformation", "memberId", memberId);
	}

	public static Response P2PLogin(Context context, String url, String account,
			String password) throws PayException {
		// account and password go out exactly as passed. No hashing, trimming or empty check
		// happens in this class.
		return call(url, "P2PLogin", "account", account, "password", password);
	}

	public static Response P2PRegist(Context context, String url, String customerID, String accountType,
			String memberName, String password, String passwordAgain, String phoneNumber,
			String verificationCode, String province, String city, String industry, String isMarried,
			String incomeOfYear, String realName, String idNumber, String birthday, String registNumber,
			String MIType) throws PayException {
		// Seventeen fields make 34 entries in the name/value list. Both password and passwordAgain
		// are sent, and they are not compared with each other here.
		return call(url, "P2PRegist", "customerID", customerID, "accountType", accountType,
				"memberName", memberName, "password", password, "passwordAgain", passwordAgain,
				"phoneNumber", phoneNumber, "verificationCode", verificationCode, "province", province,
				"city", city, "industry", industry, "isMarried", isMarried, "incomeOfYear", incomeOfYear,
				"realName", realName, "idNumber", idNumber, "birthday", birthday,
				"registNumber", registNumber, "MIType", MIType);
	}

	public static Response P2PGetVerificationCode(Context context, String url,
			String phoneNumber) throws PayException {
		return call(url, "P2PGetVerificationCode", "phoneNumber", phoneNumber);
	}

	public static Response P2PRealNameCheck(Context context, String url,
			String memberId) throws PayException {
		return call(url, "P2PRealNameCheck", "memberId", memberId);
	}

	public static Response P2PAccountBalance(Context context, String url,
			String memberId) throws PayException {
		return call(url, "P2PAccountBalance", "memberId", memberId);
	}

	public static Response P2PAccountCapital(Context context, String url,
			String memberId) throws PayException {
		return call(url, "P2PAccountCapital", "memberId", memberId);
	}

	public static Response P2PInvestDetail(Context context, String url, String memberId, String type,
			String pageIndex, String pageSize) throws PayException {
		// pageIndex and pageSize are strings passed through unchanged. Whether page numbering
		// starts at 0 or 1 is not decided in this class.
		return call(url, "P2PInvestDetail", "memberId", memberId, "type", type, "pageIndex", pageIndex,
				"pageSize", pageSize);
	}

	public static Response P2PInvestNotes(Context context, String url, String memberId, String pageIndex,
			String pageSize, String status) throws PayException {
		// status is the last field, after the paging pair, and is sent even when empty or null.
		return call(url, "P2PInvestNotes", "memberId", memberId, "pageIndex", pageIndex,
				"pageSize", pageSize, "status", status);
	}

	public static Response P2PCapitalIn(Context context, String url, String memberId, String money,
			String payPassword) throws PayException {
		// money and payPassword are forwarded as given, with no amount parsing or formatting here.
		return call(url, "P2PCapitalIn", "memberId", memberId, "money", money, "payPassword", payPassword);
	}

	public static Response P2PCapitalOut(Context context, String url, String memberId, String money,
			String payPassword) throws PayException {
		// This call has the same field shape as P2PCapitalIn and differs only in the action
		// string.
		return call(url, "P2PCapitalOut", "memberId", memberId, "money", money, "payPassword", payPassword);
	}

	public static Response P2PGetBankCard(Context context, String url, String memberId,
			String type) throws PayException {
		return call(url, "P2PGetBankCard", "memberId", memberId, "type", type);
	}

	public static Response P2PDelBankCard(Context context, String url, String memberId,
			String bankCardID) throws PayException {
		return call(url, "P2PDelBankCard", "memberId", memberId, "bankCardID", bankCardID);
	}

	public static Response P2PPlaceAnOrder(Context context, String url, String memberId, String bankCardID,
			String money) throws PayException {
		// The order is placed against a bankCardID and money. The returned Response is the only
		// place any order identifier could come back.
		return call(url, "P2PPlaceAnOrder", "memberId", memberId, "bankCardID", bankCardID, "money", money);
	}

	public static Response P2PPay(Context context, String url, String memberId, String orderID,
			String verificationCode, String payPassword) throws PayException {
		// orderID, verificationCode and payPassword go out together in one request, after
		// memberId.
		return call(url, "P2PPay", "memberId", memberId, "orderID", orderID,
				"verificationCode", verificationCode, "payPassword", payPassword);
	}

	public static Response P2PGetCode(Context context, String url, String memberId,
			String orderID) throws PayException {
		return call(url, "P2PGetCode", "memberId", memberId, "orderID", orderID);
	}

	public static Response P2PGetMoney(Context context, String url, String memberId, String bankCardID,
			String money, String payPassword) throws PayException {
		// This call is like P2PCapitalOut but also names the bankCardID, sent between memberId and
		// money.
		return call(url, "P2PGetMoney", "memberId", memberId, "bankCardID", bankCardID, "money", money,
				"payPassword", payPassword);
	}

	public static Response P2PGetAutomaticBid(Context context, String url,
			String memberId) throws PayException {
		return call(url, "P2PGetAutomaticBid", "memberId", memberId);
	}

	public static Response P2PSaveAutomaticBid(Context context, String url, String memberId,
			String balanceSet, String rate, String repaymentWay, String minMoney, String maxMoney,
			String maxTerm, String status, String maxRate) throws PayException {
		// memberId and eight settings make 18 entries. No value is range-checked here, so a
		// minMoney above maxMoney reaches the server as passed.
		return call(url, "P2PSaveAutomaticBid", "memberId", memberId, "balanceSet", balanceSet, "rate", rate,
				"repaymentWay", repaymentWay, "minMoney", minMoney, "maxMoney", maxMoney, "maxTerm", maxTerm,
				"status", status, "maxRate", maxRate);
	}

	public static Response P2PSetOneselfInformation(Context context, String url, String memberId,
			String registNumber, String birthday, String province, String city, String industry,
			String isMarried, String incomeOfYear, String realName, String idNumber, String education,
			String originProvince) throws PayException {
		// memberId and twelve profile fields are sent. Here education and originProvince come
		// last, where P2PRegist has no such fields.
		return call(url, "P2PSetOneselfInformation", "memberId", memberId, "registNumber", registNumber,
				"birthday", birthday, "province", province, "city", city, "industry", industry,
				"isMarried", isMarried, "incomeOfYear", incomeOfYear, "realName", realName,
				"idNumber", idNumber, "education", education, "originProvince", originProvince);
	}

	public static Response P2PChangePassword(Context context, String url, String memberId, String memberName,
			String oldPassword, String newPassword, String newPasswordAgain) throws PayException {
		// memberName is sent alongside memberId, and newPassword and newPasswordAgain are not
		// compared in this class.
		return call(url, "P2PChangePassword", "memberId", memberId, "memberName", memberName,
				"oldPassword", oldPassword, "newPassword", newPassword, "newPasswordAgain", newPasswordAgain);
	}

	public static Response P2PVerfiCodeM(Context context, String url, String memberId) throws PayException {
		return call(url, "P2PVerfiCodeM", "memberId", memberId);
	}

	public static Response P2PRePayPWD(Context context, String url, String memberId, String verificationCode,
			String newPayPassword) throws PayException {
		// This call sends a verificationCode, not the old payment password, together with the new
		// one.
		return call(url, "P2PRePayPWD", "memberId", memberId, "verificationCode", verificationCode,
				"newPayPassword", newPayPassword);
	}

	public static Response P2PRepayment(Context context, String url, String memberId, String loanId,
			String currentTerm, String amount) throws PayException {
		// currentTerm and amount are strings forwarded unchanged, so the term numbering is
		// whatever the caller supplies.
		return call(url, "P2PRepayment", "memberId", memberId, "loanId", loanId, "currentTerm", currentTerm,
				"amount", amount);
	}

	public static Response P2PCertainBid(Context context, String url, String memberId, String productID,
			String money, String payPassword) throws PayException {
		return call(url, "P2PCertainBid", "memberId", memberId, "productID", productID, "money", money,
				"payPassword", payPassword);
	}

	public static Response P2PGetLoanMemberInfo(Context context, String url,
			String productID) throws PayException {
		return call(url, "P2PGetLoanMemberInfo", "productID", productID);
	}

	public static Response P2PLoanNotesV194(Context context, String url, String memberId, String pageIndex,
			String pageSize) throws PayException {
		// The string that is sent carries the suffix V194, and it is that string, not the method
		// name, that reaches the server. Renaming the method must keep the string.
		return call(url, "P2PLoanNotesV194", "memberId", memberId, "pageIndex", pageIndex,
				"pageSize", pageSize);
	}

	public static Response P2PGetRejectReason(Context context, String url,
			String loanID) throws PayException {
		return call(url, "P2PGetRejectReason", "loanID", loanID);
	}

	public static Response P2PgetAgreement(Context context, String url) throws PayException {
		// The field list is empty, so only the action string goes out with the url.
		return call(url, "P2PgetAgreement");
	}

	public static Response P2PGetSiteStatistic(Context context, String url) throws PayException {
		// As with P2PgetAgreement, no fields follow the action string.
		return call(url, "P2PGetSiteStatistic");
	}

	public static Response P2PGetProductList(Context context, String url, String pageIndex,
			String pageSize) throws PayException {
		// This is the only paged call here that sends no memberId.
		return call(url, "P2PGetProductList", "pageIndex", pageIndex, "pageSize", pageSize);
	}

	public static Response P2PGetProductDetail(Context context, String url,
			String productID) throws PayException {
		return call(url, "P2PGetProductDetail", "productID", productID);
	}

	public static Response P2PBidNotes(Context context, String url, String productID) throws PayException {
		return call(url, "P2PBidNotes", "productID", productID);
	}

	public static Response P2PRepaymentNotes(Context context, String url, String memberId,
			String status) throws PayException {
		return call(url, "P2PRepaymentNotes", "memberId", memberId, "status", status);
	}

	public static Response P2PAddBankCard(Context context, String url, String memberId, String bankCode,
			String bankName, String cardNumber, String cardHolder, String idNumber, String mobile,
			String payPassword) throws PayException {
		// Card and identity data go out in one request with payPassword, eight fields in parameter
		// order, none of them masked here.
		return call(url, "P2PAddBankCard", "memberId", memberId, "bankCode", bankCode, "bankName", bankName,
				"cardNumber", cardNumber, "cardHolder", cardHolder, "idNumber", idNumber, "mobile", mobile,
				"payPassword", payPassword);
	}
}
