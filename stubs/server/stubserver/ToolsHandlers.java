/*
 * Routes the tool actions of "/Deal.ashx", plus two path prefixes (the fast-pay notify call and
 * the agreement texts), to static handlers that read their parameters from the Call, change JSON
 * records in the shared Store and reply with an Answer. Amounts are parsed and written as
 * two-decimal BigDecimal strings, and money() gives null on text it cannot parse. The paying
 * handlers check the merchant and pay password through checkPay, compare the balance with the
 * total, move the money and then record the order through newOrder. An order's status moves from
 * "1" (open) to "4" (done) or "5" (cancelled). A ticket's ticketStatus moves from "0" to "2" once
 * paid and to "7" once refunded.
 */
package stubserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the server stand-in (see StubServer): it stands in for the app's real server.
 *
 * The tools' calls (top-ups, card payment and balance, face-to-face and quick-pay orders, flight and
 * train tickets, bills, e-receipt, balance fund, registration). Order detail and the inbox's
 * messages are the account's calls (AccountHandlers); this area's messages are in its seed.
 * Orders of every kind go into the list "orders" under the keys BaseOrder and its subclasses read
 * (orderId, code, customerID, orderName, orderTime, money, fee, status, ...); money moves on the
 * merchant's "balance", on the swiped card's "balance" (list "bankCards") and on the merchant's
 * balance-fund account (object "yuebao", keyed by customer ID).
 */
public class ToolsHandlers {
	private static final String D = "/Deal.ashx";

	public static void register(Registry r) {
		r.on(D, "buyProduct", ToolsHandlers::buyProduct);
		r.on(D, "accountRecharge", ToolsHandlers::accountRecharge);
		r.on(D, "queryCardBalance", ToolsHandlers::queryCardBalance);
		r.on(D, "memberConsumeMakeOrder", ToolsHandlers::memberConsumeMakeOrder);
		r.on(D, "queryMemberConsumeOrder", ToolsHandlers::queryMemberConsumeOrder);
		r.on(D, "updateMemberConsumeOrderStatus", ToolsHandlers::updateMemberConsumeOrderStatus);
		r.on(D, "fastPaymentMakeOrder", ToolsHandlers::fastPaymentMakeOrder);
		r.onPrefix("/fastpay/notify", c -> (fastPaymentPaid(c.store, fastPayment(c.store, c.get("orderno"))) ? "success" : "fail")
				.getBytes("UTF-8"));
		r.on(D, "getFlights", ToolsHandlers::getFlights);
		r.on(D, "fligtTicketMakeOrder", ToolsHandlers::fligtTicketMakeOrder);
		r.on(D, "fligtTicketPayOrder", c -> payTicket(c, "1", null));
		r.on(D, "getTrainTickets", ToolsHandlers::getTrainTickets);
		r.on(D, "getTrainTicket", ToolsHandlers::getTrainTicket);
		r.on(D, "trainTicketMakeOrder", ToolsHandlers::trainTicketMakeOrder);
		r.on(D, "trainTicketPayOrder", c -> payTicket(c, "0", "0"));
		r.on(D, "refundOrder", ToolsHandlers::refundOrder);
		r.on(D, "getTicketOrderList", ToolsHandlers::getTicketOrderList);
		r.on(D, "getProvinces", ToolsHandlers::getProvinces);
		r.on(D, "getLifeCompanys", ToolsHandlers::getLifeCompanys);
		r.on(D, "getLifeQueryBills", ToolsHandlers::getLifeQueryBills);
		r.on(D, "getLifePayOrder", ToolsHandlers::getLifePayOrder);
		r.on(D, "uploadSmallTicket", ToolsHandlers::uploadSmallTicket);
		r.on(D, "getyuebaoratehistory", ToolsHandlers::getyuebaoratehistory);
		r.on(D, "yuebaoaccountinfo", ToolsHandlers::yuebaoaccountinfo);
		r.on(D, "getyuebaoaccountdetails", ToolsHandlers::getyuebaoaccountdetails);
		r.on(D, "yuebaoaccountin", c -> yuebaoMove(c, true));
		r.on(D, "yuebaoaccountout", c -> yuebaoMove(c, false));
		r.on(D, "getAgreement", c -> Answer.ok(c.url("/agreement/" + (c.get("type").length() == 0 ? "regist" : c.get("type")))));
		r.onPrefix("/agreement/", ToolsHandlers::agreement);
		r.on(D, "regist", ToolsHandlers::regist);
		r.on(D, "bindBankCard", ToolsHandlers::bindBankCard);
	}

	// ---- helpers

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** today plus days, yyyy-MM-dd */
	static String day(int days) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, days);
		return new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
	}

	static List<JSONObject> objects(JSONArray a) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (int i = 0; a != null && i < a.length(); i++) {
			out.add(a.optJSONObject(i));
		}
		return out;
	}

	static List<String> strings(JSONArray a) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; a != null && i < a.length(); i++) {
			out.add(a.optString(i));
		}
		return out;
	}

	static BigDecimal money(String s) {
		try {
			return new BigDecimal(s.trim()).setScale(2, RoundingMode.HALF_UP);
		} catch (Exception e) {
			return null;
		}
	}

	static String fmt(BigDecimal m) {
		return m.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/** the merchant's balance after adding delta (negative to take) */
	static void addBalance(JSONObject m, BigDecimal delta) throws Exception {
		m.put("balance", fmt(money(m.optString("balance", "0")).add(delta)));
	}

	/** The refusal for a wrong merchant or pay password, or null when both are right. */
	static Answer checkPay(Call c, JSONObject m) throws Exception {
		if (m == null) {
			return Answer.fail("商户不存在");
		}
		if (!CoreHandlers.payPwdMatches(m, c.get("payPasswd"))) {
			return Answer.fail("支付密码错误");
		}
		return null;
	}

	/** A new order of the merchant, stored in "orders". */
	static JSONObject newOrder(Call c, JSONObject m, String code, String name, BigDecimal money, String status)
			throws Exception {
		JSONObject o = new JSONObject().put("orderId", c.store.newId(code.equals("19") ? "M" : "T"))
				.put("code", code).put("pid", c.get("pid")).put("customerID", m.optString("customerID"))
				.put("customerName", m.optString("customerName")).put("orderName", name)
				.put("orderTime", now()).put("money", fmt(money)).put("inputMoney", fmt(money)).put("fee", "0.00").put("status", status);
		c.store.list("orders").put(o);
		return o;
	}

	/** the caller's order with that id, or null */
	static JSONObject order(Call c, String orderId) {
		for (JSONObject o : c.store.all("orders", "orderId", orderId)) {
			if (o.optString("customerID").equals(c.get("customerID"))) {
				return o;
			}
		}
		return null;
	}

	static JSONObject product(Call c, JSONObject m) {
		JSONObject p = c.store.find("products", "pid", c.get("pid"));
		JSONArray own = m.optJSONArray("products");
		return p != null && own != null && strings(own).contains(p.optString("pid")) ? p : null;
	}

	// ---- top-ups and card payments

	/** Phone and game top-up: the product's price times count, paid from the balance. */
	static Answer buyProduct(Call c) throws Exception {
		JSONObject m = c.store.merchant(c.get("customerID"));
		Answer refused = checkPay(c, m);
		if (refused != null) {
			return refused;
		}
		JSONObject p = product(c, m);
		if (p == null) {
			return Answer.fail("商户未开通该产品");
		}
		String target = c.get("target").trim();
		if ("4".equals(p.optString("code")) ? !target.matches("1\\d{10}") : target.length() == 0) {
			return Answer.fail("充值账号不正确");
		}
		BigDecimal total = money(p.optString("price", "0")).multiply(new BigDecimal(c.getInt("count", 1)));
		if (money(m.optString("balance", "0")).compareTo(total) < 0) {
			return Answer.fail("账户余额不足");
		}
		addBalance(m, total.negate());
		JSONObject o = newOrder(c, m, p.optString("code"), p.optString("pName"), total, "4").put("target", target);
		return Answer.ok(new JSONObject().put("customerName", m.optString("customerName"))
				.put("createTime", o.optString("orderTime")).put("money", o.optString("money")).put("target", target)
				.put("dealType", p.optString("pName")).put("customerID", m.optString("customerID"))
				.put("flowId", o.optString("orderId")));
	}

	/** The swiped card (params: the card's data as JSON) if its PIN is passwd, else null. */
	static JSONObject card(Call c) {
		try {
			JSONObject card = c.store.find("bankCards", "cardNo", new JSONObject(c.get("params")).optString("cardNo"));
			return card != null && card.optString("pin").equals(c.get("passwd")) ? card : null;
		} catch (Exception e) {
			return null;
		}
	}

	/** Card payment: the amount goes from the card to the merchant's balance. */
	static Answer accountRecharge(Call c) throws Exception {
		JSONObject m = c.store.merchant(c.get("customerID"));
		JSONObject p = m == null ? null : product(c, m);
		if (p == null) {
			return Answer.fail("商户未开通该产品");
		}
		JSONObject card = card(c);
		if (card == null) {
			return Answer.fail("55", "密码错误");
		}
		BigDecimal amount = money(c.get("amount"));
		if (amount == null || amount.signum() <= 0) {
			return Answer.fail("交易金额不正确");
		}
		if (money(card.optString("balance")).compareTo(amount) < 0) {
			return Answer.fail("51", "余额不足");
		}
		card.put("balance", fmt(money(card.optString("balance")).subtract(amount)));
		addBalance(m, amount);
		String no = card.optString("cardNo");
		JSONObject o = newOrder(c, m, p.optString("code"), p.optString("pName"), amount, "4")
				.put("cardNumber", no.substring(0, 6) + "******" + no.substring(no.length() - 4));
		PushHandlers.paid(c.store, o);
		return Answer.ok(new JSONObject().put("orderId", o.optString("orderId")));
	}

	static Answer queryCardBalance(Call c) throws Exception {
		JSONObject card = card(c);
		return card == null ? Answer.fail("55", "密码错误") : Answer.ok(new JSONObject().put("balance", card.optString("balance")));
	}

	// ---- face-to-face collection and quick top-up orders

	static Answer memberConsumeMakeOrder(Call c) throws Exception {
		JSONObject m = c.store.merchant(c.get("customerID"));
		BigDecimal amount = money(c.get("amount"));
		if (m == null || amount == null || amount.signum() <= 0) {
			return Answer.fail(m == null ? "商户不存在" : "金额必须大于0");
		}
		JSONObject o = newOrder(c, m, "19", "当面收", amount, "1").put("dueMoney", fmt(amount)).put("paidMoney", "0.00");
		return Answer.ok(o);
	}

	static Answer queryMemberConsumeOrder(Call c) throws Exception {
		JSONObject o = order(c, c.get("orderId"));
		return o == null ? Answer.fail("订单不存在") : Answer.ok(o);
	}

	/** "4" completes an open order (what was paid goes to the balance and is pushed), "5" cancels it. */
	static Answer updateMemberConsumeOrderStatus(Call c) throws Exception {
		JSONObject o = order(c, c.get("orderId"));
		String status = c.get("status");
		if (o == null) {
			return Answer.fail("订单不存在");
		}
		if (!"1".equals(o.optString("status"))) {
			return Answer.fail("订单已" + ("4".equals(o.optString("status")) ? "完成" : "取消"));
		}
		if (!"4".equals(status) && !"5".equals(status)) {
			return Answer.fail("订单状态不正确");
		}
		BigDecimal paid = money(o.optString("paidMoney"));
		if ("4".equals(status)) {
			addBalance(c.store.merchant(c.get("customerID")), paid);
		}
		o.put("status", status);
		if ("4".equals(status) && paid.signum() > 0) {
			PushHandlers.paid(c.store, new JSONObject(o.toString()).put("money", fmt(paid)));
		}
		return Answer.ok(o);
	}

	/**
	 * An unpaid top-up order with the payment channel's parameters (store "fastPayment"). The
	 * channel pays it through the in-app screens (P2PPay with its id) or calls the notify URL
	 * (BackUrl, field orderno): then it is paid (fastPaymentPaid).
	 */
	static Answer fastPaymentMakeOrder(Call c) throws Exception {
		JSONObject m = c.store.merchant(c.get("customerID"));
		JSONObject p = m == null ? null : product(c, m);
		BigDecimal amount = money(c.get("amount"));
		if (p == null || amount == null || amount.signum() <= 0) {
			return Answer.fail(p == null ? "商户未开通该产品" : "金额必须大于0");
		}
		JSONObject o = newOrder(c, m, p.optString("code"), p.optString("pName"), amount, "1").put("fastPayment", true);
		JSONObject member = c.store.find("p2pMembers", "MemberId", m.optString("P2PAccountID"));
		if (member != null) {
			// its in-app channel takes the SMS code at once, as for a P2P recharge order
			P2PHandlers.sendCode(c, "order:" + o.optString("orderId"), member.optString("PhoneNumber"), "");
		}
		JSONObject channel = c.store.object("fastPayment");
		JSONObject data = new JSONObject(o.toString());
		for (java.util.Iterator<String> it = channel.keys(); it.hasNext();) {
			String key = it.next();
			data.put(key, key.endsWith("Url") ? c.url(channel.optString(key)) : channel.get(key));
		}
		return Answer.ok(data.put("BackOrderID", o.optString("orderId")).put("Verfify", m.optString("customerID")));
	}

	/** the unpaid fast-payment order with the id, or null */
	static JSONObject fastPayment(Store store, String orderId) {
		JSONObject o = store.find("orders", "orderId", orderId);
		return o != null && o.optBoolean("fastPayment") && "1".equals(o.optString("status")) ? o : null;
	}

	/** Marks the fast-payment order paid, credits its merchant and tells it; false when o is null. */
	static boolean fastPaymentPaid(Store store, JSONObject o) throws Exception {
		if (o == null) {
			return false;
		}
		addBalance(store.merchant(o.optString("customerID")), money(o.optString("money")));
		o.put("status", "4");
		PushHandlers.paid(store, o);
		return true;
	}

	// ---- flights

	static Answer getFlights(Call c) throws Exception {
		String type = c.get("cabinType");
		String types = "1".equals(type) ? "CD" : "2".equals(type) ? "AFP" : null;
		JSONArray flights = new JSONArray();
		JSONArray all = c.store.list("flights");
		for (int i = 0; i < all.length(); i++) {
			JSONObject f = all.getJSONObject(i);
			if (!f.optString("DepartCity").equals(c.get("fromCity")) || !f.optString("ArriveCity").equals(c.get("toCity"))) {
				continue;
			}
			JSONArray cabins = new JSONArray();
			for (JSONObject o : objects(f.getJSONArray("Cabins"))) {
				String t = o.optString("CabinType");
				if (types == null ? !"ACDFP".contains(t) : types.contains(t)) {
					cabins.put(o);
				}
			}
			if (cabins.length() > 0) {
				flights.put(new JSONObject(f.toString()).put("Cabins", cabins).put("DepartDate", c.get("date"))
						.put("ArriveDate", c.get("date")));
			}
		}
		return Answer.ok(new JSONObject().put("flights", flights));
	}

	/** Passengers as the ticket screens send them: "0|type|name|idsType|ids| $0|..." */
	static JSONArray passengers(String s) throws Exception {
		JSONArray out = new JSONArray();
		for (String entry : s.split("\\$")) {
			String[] f = entry.trim().split("\\|");
			if (f.length >= 5) {
				out.put(new JSONObject().put("type", f[1]).put("name", f[2]).put("idsType", f[3]).put("ids", f[4]));
			}
		}
		return out;
	}

	/** A flight order for the cabin, unpaid; the price is the seed's, times the passengers. */
	static Answer fligtTicketMakeOrder(Call c) throws Exception {
		JSONObject m = c.store.merchant(c.get("customerID"));
		JSONObject flight = c.store.find("flights", "FlightNumber", c.get("flightNumber"));
		JSONObject cabin = null;
		for (int i = 0; flight != null && i < flight.getJSONArray("Cabins").length(); i++) {
			if (flight.getJSONArray("Cabins").getJSONObject(i).optString("Code").equals(c.get("cabinCode"))) {
				cabin = flight.getJSONArray("Cabins").getJSONObject(i);
			}
		}
		JSONArray passengers = passengers(c.get("passengers"));
		if (m == null || cabin == null) {
			return Answer.fail("航班或舱位不存在");
		}
		String left = cabin.optString("LeftSeats").replace("A", "10");
		if (passengers.length() == 0 || passengers.length() > Integer.parseInt(left)) {
			return Answer.fail(passengers.length() == 0 ? "请选择乘客" : "余票不足");
		}
		BigDecimal one = money(cabin.optString("Price")).add(money(flight.optString("AirportFee")))
				.add(money(flight.optString("OilFee")));
		JSONObject o = newOrder(c, m, "14", flight.optString("CompanyNameBref") + flight.optString("FlightNumber") + "机票",
				one.multiply(new BigDecimal(passengers.length())), "1");
		o.put("orderNum", o.optString("orderId")).put("flightNo", c.get("flightNumber")).put("cabinType", c.get("cabinCode"))
				.put("companyNameBref", flight.optString("CompanyNameBref")).put("departPort", c.get("departName"))
				.put("arrivePort", c.get("arriveName")).put("departTerm", c.get("departTerm"))
				.put("arriveTerm", c.get("arriveTerm")).put("departTime", c.get("departTime"))
				.put("arriveTime", c.get("arriveTime")).put("departDate", c.get("date").split(" ")[0])
				.put("contactPhone", c.get("contactMobile")).put("policyText", cabin.optString("PolicyText"))
				.put("passengers", passengers).put("ticketStatus", "0");
		if (!cabin.optString("LeftSeats").equals("A")) {
			cabin.put("LeftSeats", String.valueOf(Integer.parseInt(left) - passengers.length()));
		}
		return Answer.ok(o);
	}

	/** Pays an unpaid ticket order (status as given) from the balance; the ticket is then issued. */
	static Answer payTicket(Call c, String unpaid, String unpaidTicket) throws Exception {
		JSONObject m = c.store.merchant(c.get("customerID"));
		Answer refused = checkPay(c, m);
		if (refused != null) {
			return refused;
		}
		JSONObject o = order(c, c.get("orderId"));
		if (o == null || !unpaid.equals(o.optString("status"))
				|| unpaidTicket != null && !unpaidTicket.equals(o.optString("ticketStatus"))) {
			return Answer.fail(o == null ? "订单不存在" : "订单已支付");
		}
		BigDecimal total = money(o.optString("money")).add(money(o.optString("fee")));
		if (money(m.optString("balance", "0")).compareTo(total) < 0) {
			return Answer.fail("账户余额不足");
		}
		addBalance(m, total.negate());
		o.put("status", "4").put("ticketStatus", "2").put("payTime", now());
		return Answer.ok(o, "支付成功");
	}

	// ---- trains

	/** The train's run from one station to another on the date, or null when it has no such run. */
	static JSONObject trainRun(JSONObject train, String from, String to) throws Exception {
		JSONArray stations = train.getJSONArray("Stations");
		int a = -1, b = -1;
		for (int i = 0; i < stations.length(); i++) {
			String name = stations.getJSONObject(i).optString("Name");
			a = name.equals(from) ? i : a;
			b = name.equals(to) && a >= 0 ? i : b;
		}
		if (a < 0 || b <= a) {
			return null;
		}
		JSONObject first = stations.getJSONObject(0), last = stations.getJSONObject(stations.length() - 1);
		JSONObject dep = stations.getJSONObject(a), arr = stations.getJSONObject(b);
		double part = (arr.optDouble("Km") - dep.optDouble("Km")) / last.optDouble("Km");
		JSONArray seats = new JSONArray();
		for (JSONObject s : objects(train.getJSONArray("Seats"))) {
			JSONArray prices = new JSONArray();
			for (String p : strings(s.getJSONArray("Prices"))) {
				prices.put(String.valueOf(Math.round(Double.parseDouble(p) * part * 2) / 2.0));
			}
			seats.put(new JSONObject(s.toString()).put("Prices", prices));
		}
		JSONArray stops = new JSONArray();
		for (int i = 0; i < stations.length(); i++) {
			JSONObject s = stations.getJSONObject(i);
			stops.put(new JSONObject().put("No", i + 1).put("Name", s.optString("Name"))
					.put("ArriveTime", s.optString("ArriveTime")).put("StartTime", s.optString("StartTime"))
					.put("Interval", i == 0 || i == stations.length() - 1 ? ""
							: minutes(s.optString("ArriveTime"), s.optString("StartTime")) + "分钟"));
		}
		int cost = minutes(dep.optString("StartTime"), arr.optString("ArriveTime"));
		return new JSONObject().put("Code", train.optString("Code")).put("StartStation", first.optString("Name"))
				.put("StartTime", first.optString("StartTime")).put("EndStation", last.optString("Name"))
				.put("EndTime", last.optString("ArriveTime")).put("FromStation", dep.optString("Name"))
				.put("FromTime", dep.optString("StartTime")).put("ArriveStation", arr.optString("Name"))
				.put("ArriveTime", arr.optString("ArriveTime")).put("CostTime", String.valueOf(cost))
				.put("Seats", seats).put("Stations", stops);
	}

	/** minutes from one HH:mm to the next (over midnight too); 0 when either is empty */
	static int minutes(String from, String to) {
		if (from.length() < 5 || to.length() < 5) {
			return 0;
		}
		int d = Integer.parseInt(to.substring(0, 2)) * 60 + Integer.parseInt(to.substring(3, 5))
				- Integer.parseInt(from.substring(0, 2)) * 60 - Integer.parseInt(from.substring(3, 5));
		return d < 0 ? d + 24 * 60 : d;
	}

	static Answer getTrainTickets(Call c) throws Exception {
		JSONArray runs = new JSONArray();
		JSONArray trains = c.store.list("trains");
		for (int i = 0; i < trains.length(); i++) {
			JSONObject run = trainRun(trains.getJSONObject(i), c.get("fromStation"), c.get("toStation"));
			if (run != null) {
				runs.put(run);
			}
		}
		return runs.length() == 0 ? Answer.fail("没有从" + c.get("fromStation") + "到" + c.get("toStation") + "的车次")
				: Answer.ok(runs);
	}

	static Answer getTrainTicket(Call c) throws Exception {
		JSONObject train = c.store.find("trains", "Code", c.get("trainCode"));
		JSONObject run = train == null ? null : trainRun(train, c.get("fromStation"), c.get("toStation"));
		return run == null ? Answer.fail("车次不存在") : Answer.ok(run);
	}

	/** An unpaid train order; the seat's price must be the run's, and enough seats must be left. */
	static Answer trainTicketMakeOrder(Call c) throws Exception {
		JSONObject m = c.store.merchant(c.get("customerID"));
		JSONObject train = c.store.find("trains", "Code", c.get("trainCode"));
		JSONObject run = train == null ? null : trainRun(train, c.get("fromStation"), c.get("arriveStation"));
		JSONArray passengers = passengers(c.get("passengers"));
		if (m == null || run == null || passengers.length() == 0) {
			return Answer.fail(passengers.length() == 0 ? "请选择乘客" : "车次不存在");
		}
		JSONObject seat = null, runSeat = null;
		for (int i = 0; i < run.getJSONArray("Seats").length(); i++) {
			if (run.getJSONArray("Seats").getJSONObject(i).optString("Type").equals(c.get("seatType"))) {
				seat = train.getJSONArray("Seats").getJSONObject(i);
				runSeat = run.getJSONArray("Seats").getJSONObject(i);
			}
		}
		if (seat == null || seat.optInt("More") < passengers.length()) {
			return Answer.fail("余票不足");
		}
		BigDecimal unit = money(c.get("unitPrice"));
		boolean priced = false;
		for (String p : strings(runSeat.getJSONArray("Prices"))) {
			priced |= unit != null && unit.compareTo(money(p)) == 0;
		}
		if (!priced) {
			return Answer.fail("票价已变化，请重新查询");
		}
		seat.put("More", String.valueOf(seat.optInt("More") - passengers.length()));
		JSONObject o = newOrder(c, m, "15", run.optString("Code") + "次火车票",
				unit.multiply(new BigDecimal(passengers.length())), "0");
		o.put("trainCode", run.optString("Code")).put("date", c.get("date").split(" ")[0])
				.put("dptStation", run.optString("FromStation")).put("dptTime", run.optString("FromTime"))
				.put("arrStation", run.optString("ArriveStation")).put("arrTime", run.optString("ArriveTime"))
				.put("seatType", c.get("seatType")).put("passengers", passengers).put("passengerType", "成人票")
				.put("contactMobile", c.get("mobilePhone")).put("contactName", c.get("contactName")).put("ticketStatus", "0");
		return Answer.ok(o);
	}

	/** Refunds an issued ticket: the money goes back to the balance. */
	static Answer refundOrder(Call c) throws Exception {
		JSONObject m = c.store.merchant(c.get("customerID"));
		Answer refused = checkPay(c, m);
		if (refused != null) {
			return refused;
		}
		JSONObject o = order(c, c.get("orderId"));
		if (o == null || !"2".equals(o.optString("ticketStatus"))) {
			return Answer.fail(o == null ? "订单不存在" : "该订单不能退票");
		}
		addBalance(m, money(o.optString("money")));
		o.put("ticketStatus", "7");
		return Answer.ok(o);
	}

	/** The user's orders of a code, newest first, within the times if given, one page: {total, list}. */
	static Answer getTicketOrderList(Call c) throws Exception {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject o : c.store.all("orders", "customerID", c.get("user"))) {
			String t = o.optString("orderTime");
			if (o.optString("code").equals(c.get("code")) && t.compareTo(c.get("startTime")) >= 0
					&& (c.get("endTime").length() == 0 || t.compareTo(c.get("endTime")) <= 0)) {
				found.add(0, o);
			}
		}
		int size = c.getInt("pageSize", 10), from = (c.getInt("pageIndex", 1) - 1) * size;
		JSONArray page = new JSONArray(found.subList(Math.min(from, found.size()), Math.min(from + size, found.size())));
		return Answer.ok(new JSONObject().put("total", found.size()).put("list", page));
	}

	// ---- utility bills

	static Answer getProvinces(Call c) throws Exception {
		JSONArray provinces = new JSONArray();
		JSONArray companies = c.store.list("lifeCompanies");
		for (int i = 0; i < companies.length(); i++) {
			JSONObject co = companies.getJSONObject(i), province = null;
			for (JSONObject p : objects(provinces)) {
				province = p.optString("name").equals(co.optString("province")) ? p : province;
			}
			if (province == null) {
				provinces.put(province = new JSONObject().put("name", co.optString("province")).put("citys", new JSONArray()));
			}
			if (!province.getJSONArray("citys").toString().contains("\"" + co.optString("city") + "\"")) {
				province.getJSONArray("citys").put(new JSONObject().put("name", co.optString("city")));
			}
		}
		return Answer.ok(provinces);
	}

	static Answer getLifeCompanys(Call c) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject co : c.store.all("lifeCompanies", "city", c.get("city"))) {
			if (co.optString("province").equals(c.get("province"))) {
				out.put(new JSONObject().put("name", co.optString("name")).put("code", co.optString("code")));
			}
		}
		return out.length() == 0 ? Answer.fail("暂不支持该地区") : Answer.ok(out);
	}

	/** The customer number's bill; its order id stays the same until it is paid. */
	static Answer getLifeQueryBills(Call c) throws Exception {
		JSONObject bill = null;
		for (JSONObject b : c.store.all("lifeBills", "companyCode", c.get("companyCode"))) {
			bill = b.optString("target").equals(c.get("target").trim()) ? b : bill;
		}
		if (bill == null) {
			return Answer.fail("未查询到该客户编号的账单");
		}
		if (bill.optString("orderId").length() == 0) {
			bill.put("orderId", c.store.newId("B"));
		}
		return Answer.ok(new JSONObject().put("orderId", bill.optString("orderId")).put("RechargeTargetName", bill.optString("name"))
				.put("BillDate", bill.optString("billDate")).put("BillMoney", bill.optString("billMoney")));
	}

	/** Pays the money towards the bill from the balance; the bill owes that much less. */
	static Answer getLifePayOrder(Call c) throws Exception {
		JSONObject m = c.store.merchant(c.get("customerID"));
		Answer refused = checkPay(c, m);
		if (refused != null) {
			return refused;
		}
		JSONObject bill = c.store.find("lifeBills", "orderId", c.get("orderId"));
		BigDecimal amount = money(c.get("money"));
		if (bill == null || amount == null || amount.signum() <= 0) {
			return Answer.fail(bill == null ? "账单不存在" : "缴费金额不正确");
		}
		if (money(m.optString("balance", "0")).compareTo(amount) < 0) {
			return Answer.fail("账户余额不足");
		}
		addBalance(m, amount.negate());
		bill.put("billMoney", fmt(money(bill.optString("billMoney")).subtract(amount).max(BigDecimal.ZERO))).put("orderId", "");
		JSONObject company = c.store.find("lifeCompanies", "code", bill.optString("companyCode"));
		JSONObject o = newOrder(c, m, "11", company.optString("name") + "缴费", amount, "4").put("target", bill.optString("target"));
		return Answer.ok(o, "缴费成功");
	}

	// ---- e-receipt

	/** Keeps the receipt photo as the order's signUrl. */
	static Answer uploadSmallTicket(Call c) throws Exception {
		JSONObject o = order(c, c.get("orderId"));
		if (o == null || c.file == null || c.file.length == 0) {
			return Answer.fail(o == null ? "订单不存在" : "没有收到文件");
		}
		String name = c.store.newId("ticket") + ".jpg";
		c.store.putFile(name, c.file);
		o.put("signUrl", c.url("/images/" + name));
		return Answer.ok(new JSONObject().put("order", o).put("msgCode", "0").put("failInfo", "电子小票上传成功"));
	}

	// ---- balance fund

	/** the customer's fund account, with its dated rows */
	static JSONObject fund(Call c) throws Exception {
		JSONObject all = c.store.object("yuebao");
		String id = c.get("customerID");
		if (c.store.merchant(id) == null) {
			return null;
		}
		if (!all.has(id)) {
			all.put(id, new JSONObject().put("Balance", "0.00").put("Profit", "0.00").put("YesterDayProfit", "0.00"));
		}
		JSONObject fund = all.getJSONObject(id);
		if (!fund.has("details")) {
			fund.put("details", new JSONArray());
		}
		for (JSONObject r : objects(fund.getJSONArray("details"))) {
			if (r.has("DaysAgo")) {
				r.put("EntryTime", day(-r.getInt("DaysAgo"))).remove("DaysAgo");
			}
		}
		return fund;
	}

	/** The last days' rates, newest first, each dated. */
	static Answer getyuebaoratehistory(Call c) throws Exception {
		JSONArray rates = c.store.list("yuebaoRates"), out = new JSONArray();
		for (int i = 0; i < rates.length() && i < c.getInt("days", 7); i++) {
			out.put(new JSONObject(rates.getJSONObject(i).toString()).put("EntryTime", day(-i)));
		}
		return Answer.ok(new JSONObject().put("retLt", out));
	}

	static Answer yuebaoaccountinfo(Call c) throws Exception {
		JSONObject fund = fund(c);
		return fund == null ? Answer.fail("商户不存在") : Answer.ok(new JSONObject().put("Balance", fund.optString("Balance"))
				.put("Profit", fund.optString("Profit")).put("YesterDayProfit", fund.optString("YesterDayProfit")));
	}

	/** Rows of the types ("8,9"), newest first, of the last historyDay days (-1: all), count at most (-1: all). */
	static Answer getyuebaoaccountdetails(Call c) throws Exception {
		JSONObject fund = fund(c);
		if (fund == null) {
			return Answer.fail("商户不存在");
		}
		List<String> types = java.util.Arrays.asList(c.get("types").split(","));
		int days = c.getInt("historyDay", -1), count = c.getInt("count", -1);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject r : objects(fund.getJSONArray("details"))) {
			if (types.contains(r.optString("Type")) && (days < 0 || r.optString("EntryTime").compareTo(day(-days)) >= 0)) {
				rows.add(r);
			}
		}
		rows.sort((a, b) -> b.optString("EntryTime").compareTo(a.optString("EntryTime")));
		return Answer.ok(new JSONObject().put("retLt", new JSONArray(count < 0 ? rows : rows.subList(0, Math.min(count, rows.size())))));
	}

	/** Transfer in (balance to fund) or out (fund to balance). */
	static Answer yuebaoMove(Call c, boolean in) throws Exception {
		JSONObject m = c.store.merchant(c.get("customerID"));
		Answer refused = checkPay(c, m);
		if (refused != null) {
			return refused;
		}
		JSONObject fund = fund(c);
		BigDecimal amount = money(c.get("amount"));
		if (amount == null || amount.signum() <= 0) {
			return Answer.fail("金额必须大于0");
		}
		BigDecimal from = money(in ? m.optString("balance", "0") : fund.optString("Balance"));
		if (from.compareTo(amount) < 0) {
			return Answer.fail(in ? "转入金额大于账户余额" : "转出金额大于余额宝余额");
		}
		addBalance(m, in ? amount.negate() : amount);
		fund.put("Balance", fmt(money(fund.optString("Balance")).add(in ? amount : amount.negate())));
		fund.getJSONArray("details").put(new JSONObject().put("Type", in ? "8" : "9").put("Name", in ? "转入" : "转出")
				.put("Money", fmt(amount)).put("EntryTime", day(0)));
		return Answer.ok(new JSONObject().put("failInfo", in ? "转入成功" : "转出成功").put("CountProfitTime", day(1))
				.put("GetProfitTime", day(2)));
	}

	// ---- registration

	static byte[] agreement(Call c) throws Exception {
		String text = c.store.object("agreements").optString(c.path.substring("/agreement/".length()), null);
		return text == null ? null : text.getBytes("UTF-8");
	}

	/**
	 * A new merchant, not activated. The verify code must be the one sent to the phone (object
	 * "verifyCodes", by phone): CheckActCode sends none, as it refuses every code.
	 */
	static Answer regist(Call c) throws Exception {
		String phone = c.get("mobilePhone");
		String code = c.store.object("verifyCodes").optString(phone);
		if (code.length() == 0 || !code.equals(c.get("verifyCode"))) {
			return Answer.fail("验证码错误");
		}
		String id = c.store.newId("C");
		JSONObject m = new JSONObject().put("customerID", id).put("customerName", c.get("customerName"))
				.put("mobilePhone", phone).put("loginPwd", c.get("loginPasswd")).put("payPwd", "").put("balance", "0.00")
				.put("ids", c.get("IDs")).put("idName", c.get("legalName")).put("SNID", c.get("posSerial"))
				.put("status", "1").put("ActiveStatus", "1").put("products", new JSONArray()).put("ResginTime", now());
		c.store.list("merchants").put(m);
		c.store.object("verifyCodes").remove(phone);
		return Answer.ok(new JSONObject().put("CustomerID", id).put("CustomerName", c.get("customerName"))
				.put("MobilePhone", phone).put("IDs", c.get("IDs")).put("LegalName", c.get("legalName"))
				.put("LegalContactAddress", c.get("legalAddress")).put("StartDate", c.get("legalIDsStart"))
				.put("EndDate", c.get("legalIDsEnd")).put("HoldIDsPhoto", c.get("holderCardPhoto"))
				.put("IDsFontPhoto", c.get("IDsFontPhoto")).put("IDsBackPhoto", c.get("IDsBackPhoto"))
				.put("TogetherPhoto", c.get("salesmanPhoto")).put("Status", "1").put("ActiveStatu", "1"), "注册成功");
	}

	/** The merchant's settlement card. */
	static Answer bindBankCard(Call c) throws Exception {
		JSONObject m = c.store.merchant(c.get("customerID"));
		if (m == null || !c.get("cardNumber").replace(" ", "").matches("\\d{16,19}")) {
			return Answer.fail(m == null ? "商户不存在" : "银行卡号不正确");
		}
		JSONObject card = new JSONObject();
		for (String key : new String[] { "cardNumber", "holderName", "holderIDs", "accountType", "bankMobilePhone",
				"bankProvince", "bankCity", "bankName", "bankAllName", "fenHangName", "zhiHangName", "unionNumber",
				"bankFontPhoto", "bankBackPhoto", "holdBankCardPhoto" }) {
			card.put(key, c.get(key));
		}
		m.put("bankCard", card);
		return Answer.ok(null, "绑定成功");
	}
}
