package stubserver;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the server stand-in (see StubServer): it stands in for the app's real server.
 *
 * The calls of the device, activation, QR and WeChat payment, bank-card authentication and Hisense
 * parts: merchant activation and its fee (refused until a test's own store.setActivated), bank
 * cards debited with their PIN, SMS codes and real-name card authentication, the merchant orders
 * (list "orders", shared with the account part) of QR payments found by their query code and of
 * WeChat micropay paid from the payer's pay code, the Hisense order query, and the files of the
 * downloadable plugins.
 */
public class DeviceHandlers {
	public static void register(Registry r) {
		r.on("/Deal.ashx", "getcustomeractiveinfo", DeviceHandlers::getcustomeractiveinfo);
		// replaces the core's plain refusal: the fee is taken only once a test has set the merchant activated
		r.on("/Deal.ashx", "activecustomer", DeviceHandlers::activecustomer);
		r.on("/Deal.ashx", "getBankcardAuthenticationList", DeviceHandlers::getBankcardAuthenticationList);
		r.on("/Deal.ashx", "getverfycode", DeviceHandlers::getverfycode);
		r.on("/Deal.ashx", "getbankcardauthentication", DeviceHandlers::getbankcardauthentication);
		r.on("/ScanCodePayHandle.ashx", "QRCodeQuery", DeviceHandlers::QRCodeQuery);
		r.on("/Deal.ashx", "micropay", DeviceHandlers::micropay);
		r.on("/Deal.ashx", "queryMicropay", DeviceHandlers::queryMicropay);
		r.on("/Deal.ashx", "hisenceQueryOrder", DeviceHandlers::hisenceQueryOrder);
		r.onPrefix("/plugins/", DeviceHandlers::plugin);
	}

	private static String now(String pattern, int addYears) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.YEAR, addYears);
		return new SimpleDateFormat(pattern).format(c.getTime());
	}

	private static BigDecimal money(String s) {
		try {
			return new BigDecimal(s.trim());
		} catch (RuntimeException e) {
			return BigDecimal.ZERO;
		}
	}

	private static String text(BigDecimal m) {
		return m.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	/** What Store.setActivated marks: activated, activation fee paid. */
	private static boolean activated(JSONObject m) {
		return "4".equals(m.optString("ActiveStatus"));
	}

	/** ActiveStatus 1 (not activated, with the fee) until the merchant is activated (4), and the fee orders. */
	static Answer getcustomeractiveinfo(Call c) throws Exception {
		JSONObject m = c.store.merchant(c.get("customerID"));
		if (m == null) {
			return Answer.fail("商户不存在");
		}
		JSONArray orders = new JSONArray();
		List<JSONObject> own = c.store.all("activeOrders", "customerID", c.get("customerID"));
		for (int i = own.size() - 1; i >= 0; i--) {
			orders.put(own.get(i));
		}
		return Answer.ok(new JSONObject().put("ActiveStatus", activated(m) ? 4 : 1)
				.put("ActiveMoney", c.store.object("activation").optString("ActiveMoney")).put("ActiveOrders", orders));
	}

	/**
	 * The activation fee paid by card (params: the card's data, passwd: its PIN). Unpaid while the
	 * merchant is not activated; then the card is checked and debited and the fee order kept.
	 */
	static Answer activecustomer(Call c) throws Exception {
		JSONObject m = c.store.merchant(c.get("userAccount"));
		if (m == null) {
			return Answer.fail("商户不存在");
		}
		if (!activated(m)) {
			return Answer.fail("激活费未支付成功");
		}
		JSONObject params = new JSONObject(c.get("params").length() == 0 ? "{}" : c.get("params"));
		JSONObject card = c.store.find("bankCards", "cardNo", params.optString("cardNo"));
		if (card == null) {
			return Answer.fail("无效的银行卡");
		}
		if (!card.optString("pin").equals(c.get("passwd"))) {
			return Answer.fail("银行卡密码错误");
		}
		BigDecimal fee = money(c.store.object("activation").optString("ActiveMoney"));
		BigDecimal amount = money(c.get("amount"));
		if (amount.compareTo(fee) != 0) {
			return Answer.fail("激活费金额不符");
		}
		BigDecimal balance = money(card.optString("balance"));
		if (balance.compareTo(amount) < 0) {
			return Answer.fail("卡内余额不足");
		}
		card.put("balance", text(balance.subtract(amount)));
		String id = c.store.newId("AC");
		JSONObject order = new JSONObject().put("customerID", m.optString("customerID")).put("OrderID", id)
				.put("orderId", id).put("ActiveMoney", text(amount)).put("EntryTime", now("yyyy-MM-dd HH:mm:ss", 0))
				.put("BankCardNumber", card.optString("cardNo")).put("Status", 2);
		c.store.list("activeOrders").put(order);
		return Answer.ok(order, "扣款成功");
	}

	/** The merchant's authenticated cards, newest first, a page at a time: {Total, List}. */
	static Answer getBankcardAuthenticationList(Call c) throws Exception {
		List<JSONObject> cards = new ArrayList<JSONObject>(c.store.all("authCards", "customerID", c.get("customerID")));
		Collections.reverse(cards);
		int size = Math.max(1, c.getInt("pageSize", 10));
		int from = (Math.max(1, c.getInt("pageIndex", 1)) - 1) * size;
		JSONArray page = new JSONArray();
		for (int i = from; i < cards.size() && i < from + size; i++) {
			page.put(cards.get(i));
		}
		return Answer.ok(new JSONObject().put("Total", cards.size()).put("List", page));
	}

	/** Sends a 6-digit code to the phone (kept in smsCodes under customerID:phone). */
	static Answer getverfycode(Call c) throws Exception {
		if (c.store.merchant(c.get("customerID")) == null) {
			return Answer.fail("商户不存在");
		}
		if (!c.get("phone").matches("1[3-9]\\d{9}")) {
			return Answer.fail("手机号码错误");
		}
		String code = String.format("%06d", new Random().nextInt(1000000));
		c.store.object("smsCodes").put(c.get("customerID") + ":" + c.get("phone"), code);
		return Answer.ok(null, "验证码已发送");
	}

	/**
	 * Real-name authentication of a bank card: the SMS code sent to the phone, both card photos
	 * uploaded, and name, ID number and phone as the bank holds them for the card. The card is
	 * authenticated for a year.
	 */
	static Answer getbankcardauthentication(Call c) throws Exception {
		if (c.store.merchant(c.get("customerID")) == null) {
			return Answer.fail("商户不存在");
		}
		JSONObject codes = c.store.object("smsCodes");
		String key = c.get("customerID") + ":" + c.get("phone");
		if (!codes.has(key) || !codes.optString(key).equals(c.get("verifyCode"))) {
			return Answer.fail("1001", "短信验证码错误");
		}
		if (c.store.file(c.get("frontPhoto")) == null || c.store.file(c.get("backPhoto")) == null) {
			return Answer.fail("1002", "银行卡照片未上传");
		}
		JSONObject card = c.store.find("bankCards", "cardNo", c.get("cardNumber"));
		if (card == null) {
			return Answer.fail("1003", "银行卡不存在");
		}
		if (!card.optString("holder").equals(c.get("name")) || !card.optString("idNo").equalsIgnoreCase(c.get("IDs"))
				|| !card.optString("phone").equals(c.get("phone"))) {
			return Answer.fail("1004", "持卡人信息与银行预留信息不符");
		}
		codes.remove(key);
		JSONArray list = c.store.list("authCards");
		for (int i = list.length() - 1; i >= 0; i--) {
			JSONObject old = list.getJSONObject(i);
			if (old.optString("customerID").equals(c.get("customerID"))
					&& old.optString("BankCardNumber").equals(c.get("cardNumber"))) {
				list.remove(i);
			}
		}
		JSONObject entry = new JSONObject().put("customerID", c.get("customerID")).put("ActivedTime", now("yyyyMMdd", 0))
				.put("BankCardNumber", c.get("cardNumber")).put("EndTime", now("yyyyMMdd", 1))
				.put("UserName", c.get("name")).put("MobilePhone", c.get("phone"));
		list.put(entry);
		return Answer.ok(entry, "认证成功");
	}

	/** The merchant's order that the payer's 6-character query code (queryCode) names, as the QR query reads it. */
	static Answer QRCodeQuery(Call c) throws Exception {
		for (JSONObject o : c.store.all("orders", "queryCode", c.get("code"))) {
			if (o.optString("customerID").equals(c.get("customerID"))) {
				return Answer.ok(new JSONObject().put("data", new JSONObject().put("State", o.optString("status"))
						.put("RechTarget", o.optString("target")).put("customerId", o.optString("customerID"))
						.put("customerName", o.optString("customerName")).put("OrderID", o.optString("orderId"))
						.put("paName", o.optString("orderName")).put("ShouXu", o.optString("fee"))
						.put("Money", o.optString("money")).put("orderTime", o.optString("orderTime"))));
			}
		}
		return Answer.fail("查询码无效");
	}

	/** A micropay order as micropay and queryMicropay answer it. */
	private static JSONObject micropayView(JSONObject o) throws Exception {
		return new JSONObject().put("OrderNum", o.optString("orderId")).put("Money", o.optString("money"))
				.put("OrderTime", o.optString("orderTime")).put("State", o.optString("status"));
	}

	/** The caller's order with the id, or null. */
	private static JSONObject order(Call c, String orderId) {
		for (JSONObject o : c.store.all("orders", "orderId", orderId)) {
			if (o.optString("customerID").equals(c.get("customerID"))) {
				return o;
			}
		}
		return null;
	}

	/** Moves the money from the payer to the merchant: status 4, or 3 when the payer has too little. */
	private static void settle(Call c, JSONObject order) throws Exception {
		JSONObject payer = c.store.find("wxPayers", "payCode", order.optString("payCode"));
		BigDecimal amount = money(order.optString("money"));
		BigDecimal balance = money(payer.optString("balance"));
		if (balance.compareTo(amount) < 0) {
			order.put("status", "3");
			return;
		}
		payer.put("balance", text(balance.subtract(amount)));
		JSONObject m = c.store.merchant(order.optString("customerID"));
		m.put("balance", text(money(m.optString("balance")).add(amount)));
		order.put("status", "4");
		PushHandlers.paid(c.store, order);
	}

	/**
	 * Collects money with the payer's WeChat pay code into a merchant order. Up to the payer's
	 * password-free limit it is paid at once (status 4); above it the payer must confirm on the
	 * phone, and the order stays in progress (status 8) until queried.
	 */
	static Answer micropay(Call c) throws Exception {
		JSONObject m = c.store.merchant(c.get("customerID"));
		if (m == null) {
			return Answer.fail("商户不存在");
		}
		JSONObject product = c.store.find("products", "pid", c.get("pid"));
		JSONArray products = m.optJSONArray("products");
		boolean own = false;
		for (int i = 0; products != null && i < products.length(); i++) {
			own |= products.optString(i).equals(c.get("pid"));
		}
		if (!own || product == null) {
			return Answer.fail("商户未开通该产品");
		}
		BigDecimal amount = money(c.get("money"));
		if (amount.signum() <= 0) {
			return Answer.fail("收款金额错误");
		}
		JSONObject payer = c.store.find("wxPayers", "payCode", c.get("barCode").trim());
		if (payer == null) {
			return Answer.fail("付款码无效,请让顾客刷新付款码");
		}
		if (money(payer.optString("balance")).compareTo(amount) < 0) {
			return Answer.fail("顾客零钱余额不足");
		}
		JSONObject order = new JSONObject().put("customerID", m.optString("customerID"))
				.put("customerName", m.optString("customerName")).put("orderId", c.store.newId("WX"))
				.put("code", product.optString("code")).put("pid", c.get("pid")).put("orderName", product.optString("pName"))
				.put("orderTime", now("yyyy-MM-dd HH:mm:ss", 0)).put("money", text(amount)).put("inputMoney", text(amount))
				.put("fee", "0.00").put("status", "8").put("payCode", payer.optString("payCode"));
		if (amount.compareTo(money(payer.optString("pwdAbove"))) <= 0) {
			settle(c, order);
		}
		c.store.list("orders").put(order);
		return Answer.ok(micropayView(order));
	}

	/** The micropay order; one in progress is settled, the payer having confirmed meanwhile. */
	static Answer queryMicropay(Call c) throws Exception {
		JSONObject o = order(c, c.get("orderNum"));
		if (o == null || !o.has("payCode")) {
			return Answer.fail("订单不存在");
		}
		if ("8".equals(o.optString("status"))) {
			settle(c, o);
		}
		return Answer.ok(micropayView(o));
	}

	/** The Hisense cashier's query of the order that a pay request gave back (terminalFlowId = its order id). */
	static Answer hisenceQueryOrder(Call c) throws Exception {
		JSONObject o = order(c, c.get("terminalFlowId"));
		return o == null ? Answer.fail("订单不存在") : Answer.ok(micropayView(o));
	}

	/** /plugins/NAME: the file of a listed plugin, a jar whose manifest names its launch class. */
	static byte[] plugin(Call c) throws Exception {
		JSONArray plugins = c.store.list("plugins");
		for (int i = 0; i < plugins.length(); i++) {
			JSONObject p = plugins.getJSONObject(i);
			if (c.path.equalsIgnoreCase(p.optString("url"))) {
				Manifest manifest = new Manifest();
				manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
				manifest.getMainAttributes().put(Attributes.Name.MAIN_CLASS, p.optString("lanuch"));
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				new JarOutputStream(out, manifest).close();
				return out.toByteArray();
			}
		}
		return null;
	}
}
