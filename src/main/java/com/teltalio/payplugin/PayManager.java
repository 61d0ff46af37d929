package com.teltalio.payplugin;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.view.ViewGroup;

import com.teltalio.model.response.MallResponse;
import com.teltalio.model.response.PayResponse;
import com.teltalio.p2p.base.BaseViewListener;
import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.PayFileUpLoadListener;
import com.teltalio.pay.http.PayInterface;
import com.teltalio.pay.http.Response;
import com.teltalio.payplugin.ui.BaseUiListener;
import com.teltalio.payplugin.ui.SignView;
import com.teltalio.payplugin.ui.pay.AccountRecharge;
import com.teltalio.payplugin.ui.querycardbalance.QueryCardBalance;
import com.teltalio.util.EncrptUtil;
import com.teltalio.util.InputPayPasswd;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * The app's client of the payment server: one method per call, each one request to this
 * manager's url (or to the url the method takes) sent by PayInterface.send. Calls whose callers
 * read Response.FLAG get a model.response.Response, the others a pay.http.Response.
 */
public class PayManager {
	private static final String PREFS = "PayManager";
	private static Map<String, PayManager> instances = new HashMap<String, PayManager>();

	private String url;

	public PayManager(String url) {
		this.url = url;
	}

	/** One manager per url, so that callers on different servers do not change each other's url. */
	public static synchronized PayManager getInstance(String url) {
		PayManager manager = instances.get(url);
		if (manager == null) {
			manager = new PayManager(url);
			instances.put(url, manager);
		}
		return manager;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	private static Response call(String url, String action, Object... fields) throws PayException {
		return PayInterface.toResponse(PayInterface.send(url, action, fields));
	}

	private static <T extends com.teltalio.model.response.Response> T call(T res, String url, String action,
			Object... fields) throws PayException {
		return PayInterface.toResponse(PayInterface.send(url, action, fields), res);
	}

	private static String today() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
	}

	/** Whether the customer's terminal signed in today (kept locally by signIn). */
	public static boolean isSignIn(Context context, String customerID) {
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		return today().equals(sp.getString("signIn" + customerID, null));
	}

	/** The product version the server gave at the customer's last sign-in, "" before one. */
	public static String getCustomerProductVersion(Context context, String customerID) {
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		return sp.getString("productVersion" + customerID, "");
	}

	/**
	 * Signs the customer's terminal in for today; a refusal throws with the server's message.
	 * The answer's data carries the customer's productVersion.
	 */
	public void signIn(Context context, String customerID) throws PayException {
		Response res = call(this.url, "signIn", "customerID", customerID);
		if (res.flag == 0) {
			throw new PayException(res.errorMsg);
		}
		String version = res.data instanceof JSONObject ? ((JSONObject) res.data).optString("productVersion") : "";
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("signIn" + customerID, today())
				.putString("productVersion" + customerID, version).commit();
	}

	/** Sends one step of a product's process; the answer carries the next process. */
	public static com.teltalio.model.response.Response requestProcess(Context context, String url,
			String customerID, String pid, String process) throws PayException {
		return call(new PayResponse(), url, "requestProcess", "customerID", customerID, "pid", pid, "process",
				process);
	}

	/** Uploads a photo (type Customer or BankCard); the answer's data holds the stored name. */
	public void uploadPhoto(Context context, String type, byte[] photo, String tag,
			PayFileUpLoadListener listener) {
		PayInterface.upload(this.url, "uploadPhoto", tag, photo, listener, "type", type);
	}

	/** Uploads a mall product photo; the answer's data holds the stored name. */
	public void UploadFile(Context context, String url, String account, byte[] file, String tag,
			PayFileUpLoadListener listener) throws PayException {
		PayInterface.upload(url, "UploadFile", tag, file, listener, "account", account);
	}

	public Response getSystemConfig(Context context) throws PayException {
		return call(this.url, "getSystemConfig");
	}

	public Response getBanks(Context context) throws PayException {
		return call(this.url, "getBanks");
	}

	public Response getAccountBalance(Context context, String customerID) throws PayException {
		return call(this.url, "getAccountBalance", "customerID", customerID);
	}

	/** data: the customer and its settlement card, as the JSONObject[] that the callers read */
	public Response getCreditInfo(Context context, String customerID) throws PayException {
		Response res = call(this.url, "getCreditInfo", "customerID", customerID);
		if (res.data instanceof org.json.JSONArray) {
			org.json.JSONArray array = (org.json.JSONArray) res.data;
			JSONObject[] items = new JSONObject[array.length()];
			for (int i = 0; i < items.length; i++) {
				items[i] = array.optJSONObject(i);
			}
			res.data = items;
		}
		return res;
	}

	public Response getMerchant_Account_Information(Context context, String customerID) throws PayException {
		return call(this.url, "getMerchant_Account_Information", "customerID", customerID);
	}

	public Response activeCustomer(Context context, String customerID) throws PayException {
		return call(this.url, "activeCustomer", "customerID", customerID);
	}

	public Response getMessage(Context context, String customerID, String type, String lastTime,
			int pageIndex, int pageSize) throws PayException {
		return call(this.url, "getMessage", "customerID", customerID, "type", type, "lastTime", lastTime,
				"pageIndex", pageIndex, "pageSize", pageSize);
	}

	public Response modifyPayPasswd(Context context, String customerID, String oldPasswd,
			String newPasswd) throws PayException {
		return call(this.url, "modifyPayPasswd", "customerID", customerID, "oldPasswd", oldPasswd,
				"newPasswd", newPasswd);
	}

	public Response modifyLoginPasswd(Context context, String customerID, String oldPasswd,
			String newPasswd) throws PayException {
		return call(this.url, "modifyLoginPasswd", "customerID", customerID, "oldPasswd", oldPasswd,
				"newPasswd", newPasswd);
	}

	public Response getCardInfo(Context context, String customerID, String pid) throws PayException {
		return call(this.url, "getCardInfo", "customerID", customerID, "pid", pid);
	}

	public Response deposit(Context context, String customerID, String pid, String payPasswd,
			String amount) throws PayException {
		return call(this.url, "deposit", "customerID", customerID, "pid", pid, "payPasswd", payPasswd,
				"amount", amount);
	}

	public Response getDepositBankcard(Context context, String customerID) throws PayException {
		return call(this.url, "getDepositBankcard", "customerID", customerID);
	}

	public Response getOrderDetail(Context context, String customerID, String orderId) throws PayException {
		return call(this.url, "getOrderDetail", "customerID", customerID, "orderId", orderId);
	}

	public Response getAccountFlowList(Context context, String customerID, String type, int pageIndex,
			int pageSize) throws PayException {
		return call(this.url, "getAccountFlowList", "customerID", customerID, "type", type,
				"pageIndex", pageIndex, "pageSize", pageSize);
	}

	public Response getOrderList(Context context, String customerID, String index, String startTime,
			String endTime, int pageIndex, int pageSize, String consumeType) throws PayException {
		return call(this.url, "getOrderList", "customerID", customerID, "index", index,
				"startTime", startTime, "endTime", endTime, "pageIndex", pageIndex, "pageSize", pageSize,
				"consumeType", consumeType);
	}

	public Response getOrderRecordList(Context context, String customerID, String index, String startTime,
			String endTime, int pageIndex, int pageSize, String consumeType,
			String codes) throws PayException {
		return call(this.url, "getOrderRecordList", "customerID", customerID, "index", index,
				"startTime", startTime, "endTime", endTime, "pageIndex", pageIndex, "pageSize", pageSize,
				"consumeType", consumeType, "codes", codes);
	}

	public Response getTrading_Order(Context context, String customerID, String pageIndex, String pageSize,
			String type, String endTime, String startTime) throws PayException {
		return call(this.url, "getTrading_Order", "customerID", customerID, "pageIndex", pageIndex,
				"pageSize", pageSize, "type", type, "endTime", endTime, "startTime", startTime);
	}

	public Response updateCustomerInfo(Context context, String loginCustomerID, String customerID,
			String customerName, String legalName, String mobilePhone, String IDs, String legalIDsStart,
			String legalIDsEnd, String legalAddress, String holderCardPhoto, String IDsFontPhoto,
			String IDsBackPhoto, String salesmanPhoto, String cardNumber, String holderName,
			String holderIDs, String accountType, String bankMobilePhone, String bankProvince,
			String bankCity, String bankName, String bankAllName, String fenHangName, String zhiHangName,
			String unionNumber, String bankFontPhoto, String bankBackPhoto,
			String holdBankCardPhoto) throws PayException {
		return call(this.url, "updateCustomerInfo", "loginCustomerID", loginCustomerID,
				"customerID", customerID, "customerName", customerName, "legalName", legalName,
				"mobilePhone", mobilePhone, "IDs", IDs, "legalIDsStart", legalIDsStart,
				"legalIDsEnd", legalIDsEnd, "legalAddress", legalAddress, "holderCardPhoto", holderCardPhoto,
				"IDsFontPhoto", IDsFontPhoto, "IDsBackPhoto", IDsBackPhoto, "salesmanPhoto", salesmanPhoto,
				"cardNumber", cardNumber, "holderName", holderName, "holderIDs", holderIDs,
				"accountType", accountType, "bankMobilePhone", bankMobilePhone, "bankProvince", bankProvince,
				"bankCity", bankCity, "bankName", bankName, "bankAllName", bankAllName,
				"fenHangName", fenHangName, "zhiHangName", zhiHangName, "unionNumber", unionNumber,
				"bankFontPhoto", bankFontPhoto, "bankBackPhoto", bankBackPhoto,
				"holdBankCardPhoto", holdBankCardPhoto);
	}

	public Response queryBankName(Context context, String bankName) throws PayException {
		return call(this.url, "queryBankName", "bankName", bankName);
	}

	public Response buyProduct(Context context, String customerID, String target, String pid, int count,
			String payPasswd) throws PayException {
		return call(this.url, "buyProduct", "customerID", customerID, "target", target, "pid", pid,
				"count", count, "payPasswd", payPasswd);
	}

	public Response memberConsumeMakeOrder(Context context, String customerID,
			String amount) throws PayException {
		return call(this.url, "memberConsumeMakeOrder", "customerID", customerID, "amount", amount);
	}

	public Response queryMemberConsumeOrder(Context context, String customerID,
			String orderId) throws PayException {
		return call(this.url, "queryMemberConsumeOrder", "customerID", customerID, "orderId", orderId);
	}

	public Response updateMemberConsumeOrderStatus(Context context, String customerID, String orderId,
			String status) throws PayException {
		return call(this.url, "updateMemberConsumeOrderStatus", "customerID", customerID, "orderId", orderId,
				"status", status);
	}

	public Response fastPaymentMakeOrder(Context context, String customerID, String pid,
			String amount) throws PayException {
		return call(this.url, "fastPaymentMakeOrder", "customerID", customerID, "pid", pid, "amount", amount);
	}

	public Response getFlights(Context context, String customerID, String pid, String fromCity,
			String toCity, String date, String cabinType) throws PayException {
		return call(this.url, "getFlights", "customerID", customerID, "pid", pid, "fromCity", fromCity,
				"toCity", toCity, "date", date, "cabinType", cabinType);
	}

	public Response fligtTicketMakeOrder(Context context, String customerID, String pid, String flightNumber,
			String cabinCode, String arriveName, String arriveTerm, Date arriveTime, String departName,
			String departTerm, Date departTime, Date date, String oilFee, String contactMobile,
			String policyText, String airportFee, String routes, String passengers, String contactName,
			String contactAddress, String facePrice, String isChild, String yPrice, String companyCode,
			String companyNameBref, String miles, String discount, String planType, String planTypeName,
			String departCode, String arriveCode, String isNeedRT, String proxyFee, String priceSource,
			String ticketPrice, String ticketPolicy) throws PayException {
		return call(this.url, "fligtTicketMakeOrder", "customerID", customerID, "pid", pid,
				"flightNumber", flightNumber, "cabinCode", cabinCode, "arriveName", arriveName,
				"arriveTerm", arriveTerm, "arriveTime", arriveTime, "departName", departName,
				"departTerm", departTerm, "departTime", departTime, "date", date, "oilFee", oilFee,
				"contactMobile", contactMobile, "policyText", policyText, "airportFee", airportFee,
				"routes", routes, "passengers", passengers, "contactName", contactName,
				"contactAddress", contactAddress, "facePrice", facePrice, "isChild", isChild,
				"yPrice", yPrice, "companyCode", companyCode, "companyNameBref", companyNameBref,
				"miles", miles, "discount", discount, "planType", planType, "planTypeName", planTypeName,
				"departCode", departCode, "arriveCode", arriveCode, "isNeedRT", isNeedRT,
				"proxyFee", proxyFee, "priceSource", priceSource, "ticketPrice", ticketPrice,
				"ticketPolicy", ticketPolicy);
	}

	public Response fligtTicketPayOrder(Context context, String customerID, String pid, String orderId,
			String payPasswd) throws PayException {
		return call(this.url, "fligtTicketPayOrder", "customerID", customerID, "pid", pid,
				"orderId", orderId, "payPasswd", payPasswd);
	}

	public Response getTicketOrderList(Context context, String user, String code, String startTime,
			String endTime, int pageIndex, int pageSize) throws PayException {
		return call(this.url, "getTicketOrderList", "user", user, "code", code, "startTime", startTime,
				"endTime", endTime, "pageIndex", pageIndex, "pageSize", pageSize);
	}

	public Response getTrainTickets(Context context, String customerID, String pid, String fromStation,
			String toStation, Date date) throws PayException {
		return call(this.url, "getTrainTickets", "customerID", customerID, "pid", pid,
				"fromStation", fromStation, "toStation", toStation, "date", date);
	}

	public Response getTrainTicket(Context context, String customerID, String pid, String trainCode,
			String fromStation, String toStation, Date date) throws PayException {
		return call(this.url, "getTrainTicket", "customerID", customerID, "pid", pid, "trainCode", trainCode,
				"fromStation", fromStation, "toStation", toStation, "date", date);
	}

	public Response trainTicketMakeOrder(Context context, String customerID, String pid, String fromStation,
			Date fromTime, String arriveStation, Date arriveTime, Date date, String trainCode,
			String passengers, String contactName, String mobilePhone, String contactAddress, String remark,
			String seatType, String unitPrice, String total) throws PayException {
		return call(this.url, "trainTicketMakeOrder", "customerID", customerID, "pid", pid,
				"fromStation", fromStation, "fromTime", fromTime, "arriveStation", arriveStation,
				"arriveTime", arriveTime, "date", date, "trainCode", trainCode, "passengers", passengers,
				"contactName", contactName, "mobilePhone", mobilePhone, "contactAddress", contactAddress,
				"remark", remark, "seatType", seatType, "unitPrice", unitPrice, "total", total);
	}

	public Response trainTicketPayOrder(Context context, String customerID, String orderId,
			String payPasswd) throws PayException {
		return call(this.url, "trainTicketPayOrder", "customerID", customerID, "orderId", orderId,
				"payPasswd", payPasswd);
	}

	public Response refundOrder(Context context, String customerID, String orderId,
			String payPasswd) throws PayException {
		return call(this.url, "refundOrder", "customerID", customerID, "orderId", orderId,
				"payPasswd", payPasswd);
	}

	public Response getProvinces(Context context, String customerID, String pid) throws PayException {
		return call(this.url, "getProvinces", "customerID", customerID, "pid", pid);
	}

	public Response getLifeCompanys(Context context, String customerID, String pid, String province,
			String city) throws PayException {
		return call(this.url, "getLifeCompanys", "customerID", customerID, "pid", pid, "province", province,
				"city", city);
	}

	public Response getLifeQueryBills(Context context, String customerID, String pid, String companyCode,
			String target) throws PayException {
		return call(this.url, "getLifeQueryBills", "customerID", customerID, "pid", pid,
				"companyCode", companyCode, "target", target);
	}

	public Response getLifePayOrder(Context context, String customerID, String pid, String orderId,
			String payPasswd, String money) throws PayException {
		return call(this.url, "getLifePayOrder", "customerID", customerID, "pid", pid, "orderId", orderId,
				"payPasswd", payPasswd, "money", money);
	}

	public Response getAgreement(Context context, String type) throws PayException {
		return call(this.url, "getAgreement", "type", type);
	}

	public Response regist(Context context, String userAccount, String customerName, String loginPasswd,
			String mobilePhone, String IDs, String promotionMobilePhone, String holderCardPhoto,
			String IDsFontPhoto, String IDsBackPhoto, String salesmanPhoto, String legalName,
			String legalIDsStart, String legalIDsEnd, String legalAddress, String verifyCode,
			String posSerial) throws PayException {
		return call(this.url, "regist", "userAccount", userAccount, "customerName", customerName,
				"loginPasswd", loginPasswd, "mobilePhone", mobilePhone, "IDs", IDs,
				"promotionMobilePhone", promotionMobilePhone, "holderCardPhoto", holderCardPhoto,
				"IDsFontPhoto", IDsFontPhoto, "IDsBackPhoto", IDsBackPhoto, "salesmanPhoto", salesmanPhoto,
				"legalName", legalName, "legalIDsStart", legalIDsStart, "legalIDsEnd", legalIDsEnd,
				"legalAddress", legalAddress, "verifyCode", verifyCode, "posSerial", posSerial);
	}

	public Response bindBankCard(Context context, String loginCustomerID, String customerID,
			String cardNumber, String holderName, String holderIDs, String accountType,
			String bankMobilePhone, String bankProvince, String bankCity, String bankName,
			String bankAllName, String fenHangName, String zhiHangName, String unionNumber,
			String bankFontPhoto, String bankBackPhoto, String holdBankCardPhoto) throws PayException {
		return call(this.url, "bindBankCard", "loginCustomerID", loginCustomerID, "customerID", customerID,
				"cardNumber", cardNumber, "holderName", holderName, "holderIDs", holderIDs,
				"accountType", accountType, "bankMobilePhone", bankMobilePhone, "bankProvince", bankProvince,
				"bankCity", bankCity, "bankName", bankName, "bankAllName", bankAllName,
				"fenHangName", fenHangName, "zhiHangName", zhiHangName, "unionNumber", unionNumber,
				"bankFontPhoto", bankFontPhoto, "bankBackPhoto", bankBackPhoto,
				"holdBankCardPhoto", holdBankCardPhoto);
	}

	public Response getBankcardAuthenticationList(Context context, String account, String customerID,
			String pageIndex, String pageSize) throws PayException {
		return call(this.url, "getBankcardAuthenticationList", "account", account, "customerID", customerID,
				"pageIndex", pageIndex, "pageSize", pageSize);
	}

	public Response hisenceQueryOrder(Context context, String url, String customerID, String terminalFlowId,
			String dealTime, String flowId) throws PayException {
		Response res = call(url, "hisenceQueryOrder", "customerID", customerID, "terminalFlowId", terminalFlowId,
				"dealTime", dealTime, "flowId", flowId);
		// the answer belongs to the caller's request flowId (ApiManager looks the request up by it)
		res.flowId = flowId;
		return res;
	}

	public Response activecustomer(Context context, String userAccount, String passwd, String amount,
			Object params) throws PayException {
		return call(this.url, "activecustomer", "userAccount", userAccount, "passwd", passwd,
				"amount", amount, "params", params);
	}

	public com.teltalio.model.response.Response getProductList(Context context, String customerID,
			String code, String menuCode) throws PayException {
		return call(new PayResponse(), this.url, "getProductList", "customerID", customerID, "code", code,
				"menuCode", menuCode);
	}

	public com.teltalio.model.response.Response getcustomeractiveinfo(Context context, String account,
			String customerID) throws PayException {
		return call(new PayResponse(), this.url, "getcustomeractiveinfo", "account", account,
				"customerID", customerID);
	}

	public com.teltalio.model.response.Response getbankcardauthentication(Context context, String account,
			String customerID, String cvv2, String phone, String orderId, String name, String IDs,
			String cardNumber, String expiryDate, String verifyCode, String frontPhoto,
			String backPhoto) throws PayException {
		return call(new PayResponse(), this.url, "getbankcardauthentication", "account", account,
				"customerID", customerID, "cvv2", cvv2, "phone", phone, "orderId", orderId, "name", name,
				"IDs", IDs, "cardNumber", cardNumber, "expiryDate", expiryDate, "verifyCode", verifyCode,
				"frontPhoto", frontPhoto, "backPhoto", backPhoto);
	}

	public com.teltalio.model.response.Response getverfycode(Context context, String account,
			String customerID, String phone) throws PayException {
		return call(new PayResponse(), this.url, "getverfycode", "account", account,
				"customerID", customerID, "phone", phone);
	}

	public com.teltalio.model.response.Response getyuebaoratehistory(Context context, String account,
			String customerID, String days) throws PayException {
		return call(new PayResponse(), this.url, "getyuebaoratehistory", "account", account,
				"customerID", customerID, "days", days);
	}

	public com.teltalio.model.response.Response yuebaoaccountinfo(Context context, String account,
			String customerID) throws PayException {
		return call(new PayResponse(), this.url, "yuebaoaccountinfo", "account", account,
				"customerID", customerID);
	}

	public com.teltalio.model.response.Response getyuebaoaccountdetails(Context context, String account,
			String customerID, String count, String types, String day,
			String historyDay) throws PayException {
		return call(new PayResponse(), this.url, "getyuebaoaccountdetails", "account", account,
				"customerID", customerID, "count", count, "types", types, "day", day,
				"historyDay", historyDay);
	}

	public com.teltalio.model.response.Response yuebaoaccountin(Context context, String customerID,
			String payPasswd, String amount) throws PayException {
		return call(new PayResponse(), this.url, "yuebaoaccountin", "customerID", customerID,
				"payPasswd", payPasswd, "amount", amount);
	}

	public com.teltalio.model.response.Response yuebaoaccountout(Context context, String customerID,
			String payPasswd, String amount) throws PayException {
		return call(new PayResponse(), this.url, "yuebaoaccountout", "customerID", customerID,
				"payPasswd", payPasswd, "amount", amount);
	}

	public Response getcustomerinfo(Context context, String url, String account) throws PayException {
		return call(url, "getcustomerinfo", "account", account);
	}

	public com.teltalio.model.response.Response cproductlist(Context context, String url, String account,
			String status, String pageSize, String pageIndex, String sortType,
			String keyword) throws PayException {
		return call(new MallResponse(), url, "cproductlist", "account", account, "status", status,
				"pageSize", pageSize, "pageIndex", pageIndex, "sortType", sortType, "keyword", keyword);
	}

	public com.teltalio.model.response.Response getWXurl(Context context, String url) throws PayException {
		return call(new MallResponse(), url, "getWXurl");
	}

	public Response mallRegist(Context context, String url, String account, String name, String typeID,
			String province, String city, String district, String street, String detailAddress,
			String longitude, String latitude, byte[] photo) throws PayException {
		return call(url, "mallRegist", "account", account, "name", name, "typeID", typeID,
				"province", province, "city", city, "district", district, "street", street,
				"detailAddress", detailAddress, "longitude", longitude, "latitude", latitude,
				"photo", photo == null ? null : Base64.encodeToString(photo, Base64.NO_WRAP));
	}

	public Response updatecustomerinfo(Context context, String url, String account, int type,
			String value) throws PayException {
		return call(url, "updatecustomerinfo", "account", account, "type", type, "value", value);
	}

	public Response updatecustomerpostage(Context context, String url, String account, String postage,
			String amount) throws PayException {
		return call(url, "updatecustomerpostage", "account", account, "postage", postage, "amount", amount);
	}

	public Response UpdateBusinessHourCustomerID(Context context, String url, String account,
			String startTime, String endTime) throws PayException {
		return call(url, "UpdateBusinessHourCustomerID", "account", account, "startTime", startTime,
				"endTime", endTime);
	}

	public Response getcustomerspectemplate(Context context, String url, String account) throws PayException {
		return call(url, "getcustomerspectemplate", "account", account);
	}

	public Response addspectemplate(Context context, String url, String account, String name,
			String specs) throws PayException {
		return call(url, "addspectemplate", "account", account, "name", name, "specs", specs);
	}

	public Response updatespectemplate(Context context, String url, String account, String templateID,
			String name, String specs) throws PayException {
		return call(url, "updatespectemplate", "account", account, "templateID", templateID, "name", name,
				"specs", specs);
	}

	/**
	 * The 6-digit pay-password keypad. Unless setNeedEncrpt(false), the listener gets the password
	 * in the form the server keeps (PayInterface.onEncryptData of its MD5, as the pay-password
	 * change sends it).
	 */
	public InputPayPasswd getInputPayPasswd(final Context context, final String customerID,
			final BaseViewListener listener) {
		final InputPayPasswd keyBoard = new InputPayPasswd(context);
		keyBoard.init();
		keyBoard.setBaseViewListener(new BaseViewListener() {
			public void onCompelete(Object data) {
				listener.onCompelete(keyBoard.isNeedEncrpt() ? PayInterface.onEncryptData(context, customerID,
						EncrptUtil.getMd5String(data.toString())) : data);
			}

			public void onError(Object data) {
				listener.onError(data);
			}

			public void onCancel(Object data) {
				listener.onCancel(data);
			}
		});
		return keyBoard;
	}

	/** The signature pad; the listener's onCompelete gets the drawn Bitmap. */
	public SignView getSignView(Context context, BaseViewListener listener) {
		SignView view = new SignView(context);
		view.init();
		view.setBaseViewListener(listener);
		return view;
	}

	/** A card payment of a swiped card; params holds the card's data. */
	public Response accountRecharge(Context context, String customerID, String pid, String passwd, String amount,
			Object params) throws PayException {
		return call(this.url, "accountRecharge", "customerID", customerID, "pid", pid, "passwd", passwd, "amount",
				amount, "params", params);
	}

	/** The balance of a swiped card; params holds the card's data, the answer's data the balance. */
	public Response queryCardBalance(Context context, String customerID, String pid, String passwd, Object params)
			throws PayException {
		return call(this.url, "queryCardBalance", "customerID", customerID, "pid", pid, "passwd", passwd, "params",
				params);
	}

	/** Uploads an order's e-receipt photo; the answer's data holds the order, msgCode and failInfo. */
	public void uploadSmallTicket(Context context, String customerID, String orderId, byte[] photo, String tag,
			PayFileUpLoadListener listener) {
		PayInterface.upload(this.url, "uploadSmallTicket", tag, photo, listener, "customerID", customerID, "orderId",
				orderId);
	}

	/** The card-payment view, built into contentView; it reads the card at once. */
	public AccountRecharge startAccountRecharge(Context context, ViewGroup contentView, String customerName,
			String customerID, String pid, String amount, String snid, String deviceModel, String pName, String flowId,
			BaseUiListener listener) {
		AccountRecharge view = new AccountRecharge(context, this.url, contentView, listener, customerID, amount,
				customerName, deviceModel, snid, pName, flowId);
		view.setPid(pid);
		return view;
	}

	/** The card-balance view, built into contentView; it reads the card at once. */
	public QueryCardBalance startQueryCardBanalce(Context context, ViewGroup contentView, String customerName,
			String customerID, String pid, String snid, String deviceModel, String pName, String extra,
			BaseUiListener listener) {
		QueryCardBalance view = new QueryCardBalance(context, this.url, contentView, listener, customerID,
				customerName, deviceModel, snid, pName, extra);
		view.setPid(pid);
		return view;
	}
}
