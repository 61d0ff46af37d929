/*
 * Registers the lending actions with the Registry; those registered through on are wrapped by
 * refusing, so any helper that throws Refusal deep in a call makes the handler return Answer.fail
 * with the refusal's code and message rather than an exception. Every handler reads and changes
 * the shared lists and objects in c.store, so balances, frozen money, bids and ledger entries
 * written by one call are what later calls see. Some flows need their calls in order. A code from
 * sendCode is kept under a key such as "order:" plus the order id, and checkCode removes it only
 * once it matches, so P2PPlaceAnOrder or P2PGetCode has to come before P2PPay. A bid that exactly
 * fills a loan moves the frozen bids to the borrower. After that, P2PRepayment pays one term at a
 * time and splits its principal and interest among the bids by each bid's share of LoanMoney.
 */
package stubserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the server stand-in (see StubServer): it stands in for the app's real server.
 *
 * The P2P lending platform's calls (/P2PServiceHandel.ashx, and the agreement on
 * /JoinCustomer.ashx), on the store's lists from seed_p2p.json: p2pMembers (login and pay
 * passwords, balance, frozen money, real-name data), p2pBankCards, p2pLedger (every money move),
 * p2pOrders (recharges and withdrawals), p2pLoans (products: amount, amount bid, rate, term,
 * status, terms repaid, rejection reason), p2pBids, p2pAutoBids and p2pBanks (the banks a card
 * may be bound with). The merchant's account (the
 * "balance" of its entry in merchants) is where transfers in come from and transfers out go.
 * SMS codes are random; the stand-in sends no SMS but prints each code and keeps it in p2pCodes.
 * P2PGetCode and P2PPay also take a merchant's unpaid fast-payment order (the in-app channel).
 */
public class P2PHandlers {
	private static final String P = "/P2PServiceHandel.ashx";
	private static final BigDecimal WITHDRAW_FEE = new BigDecimal("2.00");
	private static final Random RANDOM = new Random();

	public static void register(Registry r) {
		on(r, "P2PGetVerificationCode", P2PHandlers::getVerificationCode);
		on(r, "P2PRegist", P2PHandlers::regist);
		on(r, "P2PLogin", P2PHandlers::login);
		on(r, "P2PMemberInformation", c -> Answer.ok(memberInfo(c, member(c))));
		on(r, "P2PSetOneselfInformation", P2PHandlers::setOneselfInformation);
		on(r, "P2PRealNameCheck", P2PHandlers::realNameCheck);
		on(r, "P2PAccountBalance", P2PHandlers::accountBalance);
		on(r, "P2PAccountCapital", P2PHandlers::accountCapital);
		on(r, "P2PInvestDetail", P2PHandlers::investDetail);
		on(r, "P2PCapitalIn", c -> transfer(c, true));
		on(r, "P2PCapitalOut", c -> transfer(c, false));
		on(r, "P2PGetBankCard", P2PHandlers::getBankCard);
		on(r, "P2PAddBankCard", P2PHandlers::addBankCard);
		on(r, "P2PDelBankCard", P2PHandlers::delBankCard);
		on(r, "P2PPlaceAnOrder", P2PHandlers::placeAnOrder);
		on(r, "P2PGetCode", P2PHandlers::getCode);
		on(r, "P2PPay", P2PHandlers::pay);
		on(r, "P2PGetMoney", P2PHandlers::getMoney);
		on(r, "P2PGetAutomaticBid", P2PHandlers::getAutomaticBid);
		on(r, "P2PSaveAutomaticBid", P2PHandlers::saveAutomaticBid);
		on(r, "P2PChangePassword", P2PHandlers::changePassword);
		on(r, "P2PVerfiCodeM", c -> sendCode(c, "member:" + member(c).getString("MemberId"),
				member(c).getString("PhoneNumber"), "验证码已发送"));
		on(r, "P2PRePayPWD", P2PHandlers::rePayPassword);
		on(r, "P2PGetSiteStatistic", P2PHandlers::siteStatistic);
		on(r, "P2PGetProductList", P2PHandlers::productList);
		on(r, "P2PGetProductDetail", c -> Answer.ok(loan(c, c.get("productID"))));
		on(r, "P2PBidNotes", P2PHandlers::bidNotes);
		on(r, "P2PGetLoanMemberInfo", P2PHandlers::loanMemberInfo);
		on(r, "P2PCertainBid", P2PHandlers::certainBid);
		on(r, "P2PInvestNotes", P2PHandlers::investNotes);
		on(r, "P2PLoanNotesV194", c -> Answer.ok(page(c, c.store.all("p2pLoans", "MemberId", member(c).getString("MemberId")))));
		on(r, "P2PGetRejectReason", c -> Answer.ok(new JSONObject().put("Reason", loan(c, c.get("loanID")).optString("Reason"))));
		on(r, "P2PRepaymentNotes", P2PHandlers::repaymentNotes);
		on(r, "P2PRepayment", P2PHandlers::repayment);
		// the banks a P2P card may be bound with (SupportBankActivity, through PayManager.getBanks)
		r.on("/Deal.ashx", "getBanks", c -> Answer.ok(c.store.list("p2pBanks")));
		r.on("/JoinCustomer.ashx", "P2PgetAgreement", c -> Answer.ok(c.url("/p2pagreement")));
		r.onPrefix("/p2pagreement", c -> ("<html><body><h3>" + ("2".equals(c.get("stype")) ? "投资协议" : "注册协议")
				+ "</h3><p>出借人通过本平台向借款人出借资金，借款人按约定的期限和利率还本付息。</p></body></html>").getBytes("UTF-8"));
	}

	private static void on(Registry r, String action, Registry.Action a) {
		r.on(P, action, refusing(a));
	}

	/** A refusal that the handler's answer carries: flag 0 with its message (and error code). */
	static class Refusal extends Exception {
		final String code;

		Refusal(String msg) {
			this("", msg);
		}

		Refusal(String code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	private static Registry.Action refusing(Registry.Action a) {
		return c -> {
			try {
				return a.handle(c);
			} catch (Refusal e) {
				return Answer.fail(e.code, e.getMessage());
			}
		};
	}

	// ---- helpers

	private static JSONObject member(Call c) throws Refusal {
		JSONObject m = c.store.find("p2pMembers", "MemberId", c.get("memberId"));
		if (m == null) {
			throw new Refusal("会员不存在");
		}
		return m;
	}

	private static JSONObject loan(Call c, String id) throws Refusal {
		JSONObject l = c.store.find("p2pLoans", "LoanID", id);
		if (l == null) {
			throw new Refusal("借款标不存在");
		}
		return l;
	}

	private static BigDecimal num(String s) {
		try {
			return new BigDecimal(s.trim());
		} catch (Exception e) {
			return BigDecimal.ZERO;
		}
	}

	/** a positive amount with at most 2 decimals, or the refusal */
	private static BigDecimal amount(String s, String refusal) throws Refusal {
		BigDecimal a = num(s);
		if (a.signum() <= 0 || a.scale() > 2) {
			throw new Refusal(refusal);
		}
		return a;
	}

	private static String fmt(BigDecimal b) {
		return b.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	private static void add(JSONObject o, String key, BigDecimal by) throws Exception {
		o.put(key, fmt(num(o.optString(key)).add(by)));
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static void checkPayPassword(JSONObject member, String pwd, String code) throws Refusal {
		if (!member.optString("PayPwd").equals(pwd)) {
			throw new Refusal(code, "支付密码错误");
		}
	}

	/** a ledger entry: MoneyType 0 收入 1 支出 2 冻结 3 解冻; OrderType 0 借款 1 投资 ... 9 流标退款 */
	private static String ledger(Call c, JSONObject member, BigDecimal money, int moneyType, int orderType)
			throws Exception {
		String id = c.store.newId("P2PO");
		c.store.list("p2pLedger").put(new JSONObject().put("MemberId", member.getString("MemberId"))
				.put("Account", member.getString("MemberName")).put("OrderID", id).put("MoneyCount", fmt(money))
				.put("Entrytime", now()).put("MoneyType", "" + moneyType).put("OrderType", "" + orderType));
		return id;
	}

	/** {PageCount, List} of one page (pageIndex from 1) */
	private static JSONObject page(Call c, List<JSONObject> all) throws Exception {
		int size = Math.max(1, c.getInt("pageSize", 10));
		int index = Math.max(1, c.getInt("pageIndex", 1));
		JSONArray list = new JSONArray();
		for (int i = (index - 1) * size; i < all.size() && i < index * size; i++) {
			list.put(all.get(i));
		}
		return new JSONObject().put("PageCount", "" + Math.max(1, (all.size() + size - 1) / size)).put("List", list);
	}

	private static List<JSONObject> entries(Call c, String list) {
		List<JSONObject> all = new ArrayList<JSONObject>();
		JSONArray a = c.store.list(list);
		for (int i = 0; i < a.length(); i++) {
			all.add(a.optJSONObject(i));
		}
		return all;
	}

	static Answer sendCode(Call c, String key, String phone, String msg) throws Exception {
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		c.store.object("p2pCodes").put(key, code);
		System.out.println("P2P SMS to " + phone + ": " + code);
		return Answer.ok(null, msg);
	}

	private static void checkCode(Call c, String key, String code, String errorCode) throws Refusal {
		String sent = c.store.object("p2pCodes").optString(key);
		if (sent.length() == 0 || !sent.equals(code)) {
			throw new Refusal(errorCode, "验证码错误");
		}
		c.store.object("p2pCodes").remove(key);
	}

	// ---- members

	private static Answer getVerificationCode(Call c) throws Exception {
		String phone = c.get("phoneNumber");
		if (!phone.matches("1[3-9]\\d{9}")) {
			return Answer.fail("请输入正确的手机号码");
		}
		return sendCode(c, "phone:" + phone, phone, "验证码已发送");
	}

	private static Answer regist(Call c) throws Exception {
		String name = c.get("memberName").trim();
		String pwd = c.get("password");
		if (name.length() == 0) {
			return Answer.fail("请输入昵称");
		}
		if (c.store.find("p2pMembers", "MemberName", name) != null) {
			return Answer.fail("昵称已被使用");
		}
		if (pwd.length() < 6) {
			return Answer.fail("密码不能少于6位");
		}
		if (!pwd.equals(c.get("passwordAgain"))) {
			return Answer.fail("两次输入的密码不一致");
		}
		if ("2".equals(c.get("MIType")) && c.get("registNumber").length() == 0) {
			return Answer.fail("请填写注册号");
		}
		checkCode(c, "phone:" + c.get("phoneNumber"), c.get("verificationCode"), "");
		String id = c.store.newId("P");
		JSONObject m = new JSONObject().put("MemberId", id).put("MemberName", name).put("LoginPwd", pwd)
				.put("PayPwd", pwd).put("PhoneNumber", c.get("phoneNumber")).put("customerID", c.get("customerID"))
				.put("accountType", c.get("accountType")).put("MIType", c.get("MIType").length() == 0 ? "1" : c.get("MIType"))
				.put("RealName", c.get("realName")).put("UserAccountID", c.get("idNumber")).put("Birthday", c.get("birthday"))
				.put("RegistNumber", c.get("registNumber")).put("RegeditComplate", "0").put("CR", "0")
				.put("Balance", "0.00").put("Freeze", "0.00").put("CreditLevel", "3");
		c.store.list("p2pMembers").put(m);
		if (c.get("realName").length() > 0 && c.get("idNumber").length() > 0) {
			verifyRealName(m);
		}
		JSONObject merchant = c.store.merchant(c.get("customerID"));
		if (merchant != null) {
			merchant.put("P2PAccountID", id);
		}
		return Answer.ok(new JSONObject().put("P2PMemberID", id), "注册成功");
	}

	private static Answer login(Call c) throws Exception {
		String account = c.get("account");
		JSONObject m = c.store.find("p2pMembers", "MemberName", account);
		if (m == null) {
			m = c.store.find("p2pMembers", "PhoneNumber", account);
		}
		if (m == null || !m.optString("LoginPwd").equals(c.get("password"))) {
			return Answer.fail("账号或密码错误");
		}
		return Answer.ok(memberInfo(c, m));
	}

	/** what MemberInformationEnity and LoginEnity read: the member without passwords, with its loan counters */
	private static JSONObject memberInfo(Call c, JSONObject m) throws Exception {
		JSONObject info = new JSONObject();
		for (String key : new String[] { "MemberId", "MemberName", "Birthday", "IsMarried", "Province", "City",
				"Industry", "IncomeOfYear", "PhoneNumber", "CreditLevel", "Assets", "RealName", "UserAccountID",
				"Education", "OriginProvince", "RegeditComplate", "MIType", "RegistNumber" }) {
			info.put(key, m.optString(key));
		}
		int total = 0, faBu = 0, fangKuan = 0, complate = 0, yuQi = 0;
		for (JSONObject l : c.store.all("p2pLoans", "MemberId", m.getString("MemberId"))) {
			total++;
			faBu += "1".equals(l.optString("Status")) ? 1 : 0;
			fangKuan += "1".equals(l.optString("FangKuan")) ? 1 : 0;
			complate += "2".equals(l.optString("Status")) ? 1 : 0;
			yuQi += "3".equals(l.optString("Status")) ? 1 : 0;
		}
		return info.put("LoanTotal", "" + total).put("LoanFaBu", "" + faBu).put("LoanFangKuan", "" + fangKuan)
				.put("LoanComplate", "" + complate).put("LoanYuQi", "" + yuQi);
	}

	private static Answer setOneselfInformation(Call c) throws Exception {
		JSONObject m = member(c);
		String realName = c.get("realName").trim();
		String id = c.get("idNumber").trim();
		if ("1".equals(m.optString("RegeditComplate"))
				&& (!realName.equals(m.optString("RealName")) || !id.equals(m.optString("UserAccountID")))) {
			return Answer.fail("实名信息已认证，不能修改");
		}
		if (realName.length() == 0 || id.length() == 0) {
			return Answer.fail("真实姓名和身份证号不能为空");
		}
		m.put("RealName", realName).put("UserAccountID", id).put("RegistNumber", c.get("registNumber"))
				.put("Birthday", c.get("birthday")).put("Province", c.get("province")).put("City", c.get("city"))
				.put("Industry", c.get("industry")).put("IsMarried", c.get("isMarried"))
				.put("IncomeOfYear", c.get("incomeOfYear")).put("Education", c.get("education"))
				.put("OriginProvince", c.get("originProvince"));
		verifyRealName(m);
		return Answer.ok(null, "保存成功");
	}

	/** CR 1 verified, 2 pending, 0 none, 3 refused */
	private static Answer realNameCheck(Call c) throws Exception {
		return Answer.ok(new JSONObject().put("CR", member(c).optString("CR", "0")));
	}

	/**
	 * The real-name check: the ID number must carry the birthday given and a right check
	 * character.
	 */
	private static void verifyRealName(JSONObject m) throws Exception {
		String id = m.optString("UserAccountID");
		boolean ok = id.matches("\\d{17}[0-9X]") && id.charAt(17) == checkChar(id)
				&& m.optString("Birthday").replace("-", "").equals(id.substring(6, 14));
		m.put("CR", ok ? "1" : "3").put("RegeditComplate", ok ? "1" : "0");
	}

	private static char checkChar(String id) {
		int[] w = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * w[i];
		}
		return "10X98765432".charAt(sum % 11);
	}

	private static Answer changePassword(Call c) throws Exception {
		JSONObject m = member(c);
		if (!m.optString("LoginPwd").equals(c.get("oldPassword"))) {
			return Answer.fail("原密码错误");
		}
		if (c.get("newPassword").length() < 6) {
			return Answer.fail("新密码不能少于6位");
		}
		if (!c.get("newPassword").equals(c.get("newPasswordAgain"))) {
			return Answer.fail("两次输入的新密码不一致");
		}
		m.put("LoginPwd", c.get("newPassword"));
		return Answer.ok(null, "密码修改成功");
	}

	private static Answer rePayPassword(Call c) throws Exception {
		JSONObject m = member(c);
		checkCode(c, "member:" + m.getString("MemberId"), c.get("verificationCode"), "");
		if (!c.get("newPayPassword").matches("\\d{6}")) {
			return Answer.fail("支付密码为6位数字");
		}
		m.put("PayPwd", c.get("newPayPassword"));
		return Answer.ok(null, "支付密码重置成功");
	}

	// ---- money

	private static String saBalance(Call c, JSONObject m) {
		JSONObject merchant = c.store.merchant(m.optString("customerID"));
		return merchant == null ? "0.00" : fmt(num(merchant.optString("balance")));
	}

	private static Answer accountBalance(Call c) throws Exception {
		JSONObject m = member(c);
		return Answer.ok(new JSONObject().put("MemberId", m.getString("MemberId")).put("MemberName", m.getString("MemberName"))
				.put("Balance", m.optString("Balance")).put("SABalance", saBalance(c, m))
				.put("NCRN", m.optString("UserAccountID").length() > 0 ? "1" : "0").put("RNRCC", m.optString("CR", "0")));
	}

	private static Answer accountCapital(Call c) throws Exception {
		JSONObject m = member(c);
		String id = m.getString("MemberId");
		BigDecimal foot = BigDecimal.ZERO, accrual = BigDecimal.ZERO, invest = BigDecimal.ZERO, repaying = BigDecimal.ZERO;
		BigDecimal settleFoot = BigDecimal.ZERO, settleInvest = BigDecimal.ZERO, settleAccrual = BigDecimal.ZERO;
		for (JSONObject b : c.store.all("p2pBids", "MemberId", id)) {
			BigDecimal money = num(b.optString("InvestMoney"));
			invest = invest.add(money);
			settleFoot = settleFoot.add(num(b.optString("FootMoney")));
			settleAccrual = settleAccrual.add(num(b.optString("FootAccrual")));
			if ("2".equals(b.optString("Status"))) {
				settleInvest = settleInvest.add(money);
			} else {
				foot = foot.add(money.subtract(num(b.optString("FootMoney"))));
				repaying = "1".equals(b.optString("Status")) ? repaying.add(money.subtract(num(b.optString("FootMoney")))) : repaying;
				accrual = accrual.add(num(b.optString("Interest")).subtract(num(b.optString("FootAccrual"))));
			}
		}
		BigDecimal loanTotal = BigDecimal.ZERO, loanLeft = BigDecimal.ZERO, loanAccrual = BigDecimal.ZERO;
		for (JSONObject l : c.store.all("p2pLoans", "MemberId", id)) {
			if ("1".equals(l.optString("FangKuan"))) {
				int left = l.optInt("LoanExpect") - l.optInt("PaidTerms");
				loanTotal = loanTotal.add(num(l.optString("LoanMoney")));
				loanLeft = loanLeft.add(principal(l).multiply(new BigDecimal(left)));
				loanAccrual = loanAccrual.add(interest(l).multiply(new BigDecimal(left)));
			}
		}
		BigDecimal balance = num(m.optString("Balance")), freeze = num(m.optString("Freeze"));
		return Answer.ok(new JSONObject().put("Total", fmt(balance.add(freeze).add(repaying)))
				.put("Balance", fmt(balance)).put("Freeze", fmt(freeze)).put("FootMoney", fmt(foot))
				.put("InvestMoney", fmt(invest)).put("Accrual", fmt(accrual)).put("SettleFootMoney", fmt(settleFoot))
				.put("SettleInvestMoney", fmt(settleInvest)).put("SettleAccrual", fmt(settleAccrual))
				.put("TotalLoanMoney", fmt(loanTotal)).put("LoanAccrual", fmt(loanAccrual)).put("LoanMoney", fmt(loanLeft)));
	}

	/** type "1" income, "2" expense, any other all entries; newest first */
	private static Answer investDetail(Call c) throws Exception {
		JSONObject m = member(c);
		String type = c.get("type");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject e : c.store.all("p2pLedger", "MemberId", m.getString("MemberId"))) {
			if ((!"1".equals(type) && !"2".equals(type))
					|| e.optString("MoneyType").equals("1".equals(type) ? "0" : "1")) {
				found.add(e);
			}
		}
		Collections.reverse(found);
		return Answer.ok(page(c, found));
	}

	/** in: from the merchant's account into the P2P balance; out: back */
	private static Answer transfer(Call c, boolean in) throws Exception {
		JSONObject m = member(c);
		BigDecimal money = amount(c.get("money"), "请输入正确的金额");
		checkPayPassword(m, c.get("payPassword"), "");
		JSONObject merchant = c.store.merchant(m.optString("customerID"));
		if (merchant == null) {
			return Answer.fail("未关联商户账户");
		}
		BigDecimal from = num(in ? merchant.optString("balance") : m.optString("Balance"));
		if (from.compareTo(money) < 0) {
			return Answer.fail(in ? "商户账户余额不足" : "账户余额不足");
		}
		add(merchant, "balance", in ? money.negate() : money);
		add(m, "Balance", in ? money : money.negate());
		ledger(c, m, money, in ? 0 : 1, in ? 3 : 4);
		return Answer.ok(new JSONObject().put("AccountMoney", m.getString("Balance")), in ? "资金划入成功" : "资金转出成功");
	}

	private static JSONObject card(Call c, JSONObject m) throws Refusal {
		for (JSONObject card : c.store.all("p2pBankCards", "BankCardID", c.get("bankCardID"))) {
			if (card.optString("MemberId").equals(m.optString("MemberId"))) {
				return card;
			}
		}
		throw new Refusal("请选择银行卡");
	}

	private static Answer getBankCard(Call c) throws Exception {
		JSONArray cards = new JSONArray();
		for (JSONObject card : c.store.all("p2pBankCards", "MemberId", member(c).getString("MemberId"))) {
			cards.put(card);
		}
		return Answer.ok(new JSONObject().put("Cards", cards));
	}

	private static Answer addBankCard(Call c) throws Exception {
		JSONObject m = member(c);
		String number = c.get("cardNumber").replace(" ", "");
		if (c.get("bankName").length() == 0) {
			return Answer.fail("请选择开户银行");
		}
		if (!number.matches("\\d{12,19}")) {
			return Answer.fail("请输入正确的银行卡号");
		}
		if (c.get("cardHolder").trim().length() == 0) {
			return Answer.fail("请输入持卡人姓名");
		}
		if (!c.get("mobile").matches("1[3-9]\\d{9}")) {
			return Answer.fail("请输入正确的手机号码");
		}
		checkPayPassword(m, c.get("payPassword"), "");
		for (JSONObject card : c.store.all("p2pBankCards", "MemberId", m.getString("MemberId"))) {
			if (number.equals(card.optString("BankCardNumber"))) {
				return Answer.fail("该银行卡已绑定");
			}
		}
		c.store.list("p2pBankCards").put(new JSONObject().put("BankCardID", c.store.newId("BC"))
				.put("MemberId", m.getString("MemberId")).put("AccountType", "1").put("BankCode", c.get("bankCode"))
				.put("BankName", c.get("bankName")).put("BankCardNumber", number).put("AccountName", c.get("cardHolder"))
				.put("AccountUserID", c.get("idNumber")).put("MobileNumber", c.get("mobile")).put("EntryTime", now()));
		return Answer.ok(null, "银行卡绑定成功");
	}

	private static Answer delBankCard(Call c) throws Exception {
		JSONObject card = card(c, member(c));
		JSONArray cards = c.store.list("p2pBankCards");
		for (int i = 0; i < cards.length(); i++) {
			if (cards.get(i) == card) {
				cards.remove(i);
				break;
			}
		}
		return Answer.ok(null, "解绑成功");
	}

	/** a recharge order; its SMS code goes to the card's phone */
	private static Answer placeAnOrder(Call c) throws Exception {
		JSONObject m = member(c);
		JSONObject card = card(c, m);
		BigDecimal money = amount(c.get("money"), "请输入正确的充值金额");
		JSONObject order = new JSONObject().put("OrderID", c.store.newId("R")).put("MID", m.getString("MemberId"))
				.put("BankCardID", card.getString("BankCardID")).put("Money", fmt(money)).put("Shouxu", "0.00")
				.put("DateTime", now()).put("Kind", "recharge").put("OrderStatus", "0");
		c.store.list("p2pOrders").put(order);
		sendCode(c, "order:" + order.getString("OrderID"), card.optString("MobileNumber"), "");
		return Answer.ok(order, "下单成功，验证码已发送");
	}

	private static JSONObject order(Call c, JSONObject m) throws Refusal {
		for (JSONObject o : c.store.all("p2pOrders", "OrderID", c.get("orderID"))) {
			if (o.optString("MID").equals(m.optString("MemberId")) && "recharge".equals(o.optString("Kind"))) {
				return o;
			}
		}
		throw new Refusal("订单不存在");
	}

	private static Answer getCode(Call c) throws Exception {
		JSONObject m = member(c);
		if (ToolsHandlers.fastPayment(c.store, c.get("orderID")) != null) {
			return sendCode(c, "order:" + c.get("orderID"), m.optString("PhoneNumber"), "验证码已发送");
		}
		JSONObject o = order(c, m);
		JSONObject card = c.store.find("p2pBankCards", "BankCardID", o.optString("BankCardID"));
		return sendCode(c, "order:" + o.getString("OrderID"), card == null ? "" : card.optString("MobileNumber"), "验证码已发送");
	}

	/** A wrong code or pay password answers errorCode 0007: the order stays open for another try. */
	private static Answer pay(Call c) throws Exception {
		JSONObject m = member(c);
		JSONObject fast = ToolsHandlers.fastPayment(c.store, c.get("orderID"));
		if (fast != null) {
			// a merchant's fast payment, paid by the member through the in-app channel
			checkPayPassword(m, c.get("payPassword"), "0007");
			checkCode(c, "order:" + c.get("orderID"), c.get("verificationCode"), "0007");
			ToolsHandlers.fastPaymentPaid(c.store, fast);
			return Answer.ok(new JSONObject().put("OrderStatus", "2").put("AccountMoney", m.getString("Balance")), "充值成功");
		}
		JSONObject o = order(c, m);
		if (!"0".equals(o.optString("OrderStatus"))) {
			return Answer.fail("订单已支付");
		}
		checkPayPassword(m, c.get("payPassword"), "0007");
		checkCode(c, "order:" + o.getString("OrderID"), c.get("verificationCode"), "0007");
		BigDecimal money = num(o.optString("Money"));
		add(m, "Balance", money);
		o.put("OrderStatus", "2");
		ledger(c, m, money, 0, 5);
		return Answer.ok(new JSONObject().put("OrderStatus", "2").put("AccountMoney", m.getString("Balance")), "充值成功");
	}

	private static Answer getMoney(Call c) throws Exception {
		JSONObject m = member(c);
		JSONObject card = card(c, m);
		BigDecimal money = amount(c.get("money"), "请输入正确的提现金额");
		checkPayPassword(m, c.get("payPassword"), "");
		if (num(m.optString("Balance")).compareTo(money.add(WITHDRAW_FEE)) < 0) {
			return Answer.fail("账户余额不足（手续费" + fmt(WITHDRAW_FEE) + "元）");
		}
		add(m, "Balance", money.add(WITHDRAW_FEE).negate());
		String id = ledger(c, m, money.add(WITHDRAW_FEE), 1, 6);
		JSONObject order = new JSONObject().put("OrderID", id).put("MID", m.getString("MemberId"))
				.put("BankCardID", card.getString("BankCardID")).put("Money", fmt(money)).put("Shouxu", fmt(WITHDRAW_FEE))
				.put("DateTime", now()).put("Kind", "withdraw").put("AccountMoney", m.getString("Balance"));
		c.store.list("p2pOrders").put(order);
		return Answer.ok(order, "提现申请已提交");
	}

	// ---- auto-bid

	private static Answer getAutomaticBid(Call c) throws Exception {
		String id = member(c).getString("MemberId");
		JSONObject a = c.store.find("p2pAutoBids", "mid", id);
		if (a == null) {
			a = new JSONObject().put("mid", id).put("Status", "2").put("Account", "0").put("mr", "0.1").put("mar", "0.24")
					.put("rt", "1").put("Minlimit", "50").put("Maxlimit", "10000").put("Mrt", "12");
		}
		return Answer.ok(a);
	}

	private static Answer saveAutomaticBid(Call c) throws Exception {
		String id = member(c).getString("MemberId");
		BigDecimal min = num(c.get("minMoney")), max = num(c.get("maxMoney"));
		BigDecimal rate = num(c.get("rate")), maxRate = num(c.get("maxRate"));
		if (min.signum() <= 0 || max.compareTo(min) < 0) {
			return Answer.fail("最低投标金额须大于0且不大于最高投标金额");
		}
		if (maxRate.signum() > 0 && rate.compareTo(maxRate) > 0) {
			return Answer.fail("最低年利率不能大于最高年利率");
		}
		if (c.getInt("maxTerm", 0) <= 0) {
			return Answer.fail("请输入最长借款期限");
		}
		JSONObject a = c.store.find("p2pAutoBids", "mid", id);
		if (a == null) {
			a = new JSONObject().put("mid", id);
			c.store.list("p2pAutoBids").put(a);
		}
		a.put("Account", fmt(num(c.get("balanceSet")))).put("mr", c.get("rate")).put("mar", c.get("maxRate"))
				.put("rt", c.get("repaymentWay")).put("Minlimit", fmt(min)).put("Maxlimit", fmt(max))
				.put("Mrt", c.get("maxTerm")).put("Status", "1".equals(c.get("status")) ? "1" : "2");
		return Answer.ok(null, "自动投标设置已保存");
	}

	// ---- products and bids

	private static Answer siteStatistic(Call c) throws Exception {
		String[] names = { "Today", "Yesterday", "Month", "LastMonth", "Year", "History" };
		String[] starts = new String[6];
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		starts[0] = day.format(cal.getTime());
		cal.add(Calendar.DATE, -1);
		starts[1] = day.format(cal.getTime());
		starts[2] = starts[0].substring(0, 7);
		cal = Calendar.getInstance();
		cal.add(Calendar.MONTH, -1);
		starts[3] = day.format(cal.getTime()).substring(0, 7);
		starts[4] = starts[0].substring(0, 4);
		starts[5] = "";
		JSONObject s = new JSONObject();
		for (int i = 0; i < names.length; i++) {
			BigDecimal money = BigDecimal.ZERO;
			int count = 0;
			for (JSONObject b : entries(c, "p2pBids")) {
				if (b.optString("InvestTime").startsWith(starts[i])) {
					money = money.add(num(b.optString("InvestMoney")));
					count++;
				}
			}
			s.put(names[i] + "Money", fmt(money)).put(names[i] + "Count", "" + count);
		}
		return Answer.ok(s);
	}

	/** published loans still open for bids, newest first */
	private static Answer productList(Call c) throws Exception {
		List<JSONObject> open = new ArrayList<JSONObject>();
		for (JSONObject l : entries(c, "p2pLoans")) {
			if ("1".equals(l.optString("Status")) && "0".equals(l.optString("InvestStatus"))) {
				open.add(l);
			}
		}
		Collections.reverse(open);
		return Answer.ok(page(c, open));
	}

	private static Answer bidNotes(Call c) throws Exception {
		String loanId = loan(c, c.get("productID")).getString("LoanID");
		JSONArray list = new JSONArray();
		for (JSONObject b : c.store.all("p2pBids", "LoanId", loanId)) {
			JSONObject m = c.store.find("p2pMembers", "MemberId", b.optString("MemberId"));
			list.put(new JSONObject().put("MemberName", m == null ? "" : m.optString("MemberName"))
					.put("InvestMoney", b.optString("InvestMoney")).put("InvestTime", b.optString("InvestTime")));
		}
		return Answer.ok(new JSONObject().put("List", list));
	}

	/** the borrower of the loan, with the loan counters */
	private static Answer loanMemberInfo(Call c) throws Exception {
		JSONObject borrower = c.store.find("p2pMembers", "MemberId", loan(c, c.get("productID")).optString("MemberId"));
		if (borrower == null) {
			return Answer.fail("借款人不存在");
		}
		return Answer.ok(memberInfo(c, borrower));
	}

	/**
	 * Freezes the amount out of the balance. The bid that fills the loan releases it: the frozen
	 * bids go to the borrower and start being repaid.
	 */
	private static Answer certainBid(Call c) throws Exception {
		JSONObject m = member(c);
		JSONObject l = loan(c, c.get("productID"));
		BigDecimal money = amount(c.get("money"), "请输入正确的投标金额");
		checkPayPassword(m, c.get("payPassword"), "");
		if (!"1".equals(l.optString("Status")) || !"0".equals(l.optString("InvestStatus"))) {
			return Answer.fail("该标已满或已结束，不能投标");
		}
		if (l.optString("MemberId").equals(m.getString("MemberId"))) {
			return Answer.fail("不能投自己的借款标");
		}
		BigDecimal left = num(l.optString("LoanMoney")).subtract(num(l.optString("ArLoanMoney")));
		if (money.compareTo(left) > 0) {
			return Answer.fail("投标金额不能大于可投金额" + fmt(left) + "元");
		}
		if (num(m.optString("Balance")).compareTo(money) < 0) {
			return Answer.fail("账户余额不足，请先充值");
		}
		add(m, "Balance", money.negate());
		add(m, "Freeze", money);
		add(l, "ArLoanMoney", money);
		ledger(c, m, money, 2, 1);
		BigDecimal interest = money.multiply(num(l.optString("YieldRate"))).multiply(new BigDecimal(l.optInt("LoanExpect")))
				.divide(new BigDecimal(12), 2, RoundingMode.HALF_UP);
		c.store.list("p2pBids").put(new JSONObject().put("INVID", c.store.newId("B")).put("LoanId", l.getString("LoanID"))
				.put("MemberId", m.getString("MemberId")).put("InvestMoney", fmt(money)).put("InvestTime", now())
				.put("Interest", fmt(interest)).put("FootMoney", "0.00").put("FootAccrual", "0.00").put("Status", "0"));
		if (money.compareTo(left) == 0) {
			l.put("InvestStatus", "1").put("FangKuan", "1").put("PaidTerms", 0).put("SubmitTime", now());
			for (JSONObject b : c.store.all("p2pBids", "LoanId", l.getString("LoanID"))) {
				JSONObject investor = c.store.find("p2pMembers", "MemberId", b.optString("MemberId"));
				add(investor, "Freeze", num(b.optString("InvestMoney")).negate());
				ledger(c, investor, num(b.optString("InvestMoney")), 3, 7);
				b.put("Status", "1");
			}
			JSONObject borrower = c.store.find("p2pMembers", "MemberId", l.optString("MemberId"));
			if (borrower != null) {
				add(borrower, "Balance", num(l.optString("LoanMoney")));
				ledger(c, borrower, num(l.optString("LoanMoney")), 0, 0);
			}
		}
		return Answer.ok(null, "投标成功");
	}

	/** status "0" bidding, "1" being repaid, "2" done */
	private static Answer investNotes(Call c) throws Exception {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject b : c.store.all("p2pBids", "MemberId", member(c).getString("MemberId"))) {
			if (b.optString("Status").equals(c.get("status"))) {
				JSONObject l = c.store.find("p2pLoans", "LoanID", b.optString("LoanId"));
				found.add(new JSONObject(b.toString()).put("Name", l.optString("Name"))
						.put("LoanMoney", l.optString("LoanMoney")).put("YieldRate", l.optString("YieldRate"))
						.put("Term", "" + l.optInt("PaidTerms")).put("FootTime", due(l, l.optInt("PaidTerms") + 1))
						.put("NeedFootTime", due(l, l.optInt("LoanExpect"))));
			}
		}
		Collections.reverse(found);
		return Answer.ok(page(c, found));
	}

	// ---- repayment of a member's own loans: equal principal each month, interest on the whole amount

	private static BigDecimal principal(JSONObject l) {
		return num(l.optString("LoanMoney")).divide(new BigDecimal(Math.max(1, l.optInt("LoanExpect"))), 2, RoundingMode.HALF_UP);
	}

	private static BigDecimal interest(JSONObject l) {
		return num(l.optString("LoanMoney")).multiply(num(l.optString("YieldRate"))).divide(new BigDecimal(12), 2,
				RoundingMode.HALF_UP);
	}

	/** the date term is due: one month per term after the loan was released */
	private static String due(JSONObject l, int term) {
		try {
			Calendar cal = Calendar.getInstance();
			cal.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(l.optString("SubmitTime")));
			cal.add(Calendar.MONTH, term);
			return new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
		} catch (Exception e) {
			return "";
		}
	}

	private static long overdueDays(JSONObject l, int term) {
		try {
			long d = new Date().getTime() - new SimpleDateFormat("yyyy-MM-dd").parse(due(l, term)).getTime();
			return Math.max(0, d / 86400000L);
		} catch (Exception e) {
			return 0;
		}
	}

	/** penalty: 0.05% of the term's money a day overdue */
	private static BigDecimal penalty(JSONObject l, int term) {
		return principal(l).add(interest(l)).multiply(new BigDecimal("0.0005")).multiply(new BigDecimal(overdueDays(l, term)))
				.setScale(2, RoundingMode.HALF_UP);
	}

	/** status "0": the current term of each loan being repaid; "1": every term repaid */
	private static Answer repaymentNotes(Call c) throws Exception {
		JSONArray list = new JSONArray();
		for (JSONObject l : c.store.all("p2pLoans", "MemberId", member(c).getString("MemberId"))) {
			if (!"1".equals(l.optString("FangKuan"))) {
				continue;
			}
			int paid = l.optInt("PaidTerms");
			int from = "0".equals(c.get("status")) ? paid + 1 : 1;
			int to = "0".equals(c.get("status")) ? Math.min(paid + 1, l.optInt("LoanExpect")) : paid;
			for (int term = from; term <= to; term++) {
				BigDecimal pen = term > paid ? penalty(l, term) : BigDecimal.ZERO;
				list.put(new JSONObject().put("LoanId", l.getString("LoanID")).put("Name", l.optString("Name"))
						.put("MemberId", l.optString("MemberId")).put("LoanMoney", l.optString("LoanMoney"))
						.put("LoanExpect", l.optString("LoanExpect")).put("LoanRate", l.optString("YieldRate"))
						.put("SubmitTime", l.optString("SubmitTime").split(" ")[0]).put("CurrentTerm", "" + term)
						.put("ReMoney", fmt(principal(l).multiply(new BigDecimal(term))))
						.put("ReAccrual", fmt(interest(l).multiply(new BigDecimal(term)))).put("ReAddAccrual", fmt(pen))
						.put("ReTime", due(l, term)).put("uReMoney", fmt(principal(l))).put("uReAccrual", fmt(interest(l)))
						.put("uReAddAccrual", fmt(pen)).put("lastTime", term > paid ? overdueDays(l, term) + "天" : "0天"));
			}
		}
		return Answer.ok(new JSONObject().put("List", list));
	}

	/** Pays the current term out of the balance; the investors get their share of it. */
	private static Answer repayment(Call c) throws Exception {
		JSONObject m = member(c);
		JSONObject l = loan(c, c.get("loanId"));
		int term = l.optInt("PaidTerms") + 1;
		if (!l.optString("MemberId").equals(m.getString("MemberId")) || !"1".equals(l.optString("FangKuan"))
				|| term > l.optInt("LoanExpect")) {
			return Answer.fail("该借款没有待还款项");
		}
		if (c.getInt("currentTerm", 0) != term) {
			return Answer.fail("请先偿还第" + term + "期");
		}
		BigDecimal due = principal(l).add(interest(l)).add(penalty(l, term));
		BigDecimal money = amount(c.get("amount"), "请输入正确的还款金额");
		if (money.compareTo(due) < 0) {
			return Answer.fail("还款金额不能少于本期应还" + fmt(due) + "元");
		}
		if (num(m.optString("Balance")).compareTo(due) < 0) {
			return Answer.fail("账户余额不足，请先充值");
		}
		add(m, "Balance", due.negate());
		ledger(c, m, due, 1, 2);
		l.put("PaidTerms", term);
		BigDecimal loanMoney = num(l.optString("LoanMoney"));
		for (JSONObject b : c.store.all("p2pBids", "LoanId", l.getString("LoanID"))) {
			BigDecimal share = num(b.optString("InvestMoney")).divide(loanMoney, 10, RoundingMode.HALF_UP);
			BigDecimal p = principal(l).multiply(share), a = interest(l).multiply(share);
			add(b, "FootMoney", p);
			add(b, "FootAccrual", a);
			JSONObject investor = c.store.find("p2pMembers", "MemberId", b.optString("MemberId"));
			add(investor, "Balance", p.add(a));
			ledger(c, investor, p.add(a), 0, 2);
			if (term == l.optInt("LoanExpect")) {
				b.put("Status", "2");
			}
		}
		if (term == l.optInt("LoanExpect")) {
			l.put("Status", "2");
		}
		return Answer.ok(null, "还款成功");
	}
}
