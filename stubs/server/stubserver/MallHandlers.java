package stubserver;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the server stand-in (see StubServer): it stands in for the app's real server.
 *
 * The mall's calls: the merchant's shop on /BusinessPlatServiceHandel.ashx (register, shop info
 * and settings, spec templates, products and their states, orders, shipping, price changes,
 * returns, showcase ad slots), the shop categories on /JoinCustomer.ashx, and the product
 * categories, which the category picker (Classification_searchActivity) asks for at the server's
 * root. The store's lists (seed_mall.json): mallShops (one per CustomerID), mallCustomerTypes,
 * mallProductTypes, mallSpecTemplates, mallProducts (Status: 1 in stock, 2 on sale, 3 draft, 4 in
 * review, 5 rejected, -1 deleted), mallOrders (Status as MallDefine.OrderStatus: 1 to pay, 3 paid,
 * 4 sent, 5 done, 6 cancelled, 8 return asked, 9 closed), mallAdSlots and mallAdApplies. The
 * "account" of a call is the merchant's customerID or AccountID. Photos are the names UploadFile
 * gives; they are served under /mall/, whatever folder the app puts before the name.
 */
public class MallHandlers {
	private static final String MALL = "/BusinessPlatServiceHandel.ashx";
	private static final String UNION = "/JoinCustomer.ashx";
	private static final int DELETED = -1, IN_STOCK = 1, ON_SALE = 2, DRAFT = 3, IN_REVIEW = 4, REJECTED = 5;

	public static void register(Registry r) {
		on(r, UNION, "getallcustomertypes", c -> Answer.ok(copy(c.store.list("mallCustomerTypes"))));
		on(r, MALL, "getProductTypes", c -> Answer.ok(copy(c.store.list("mallProductTypes"))));
		on(r, "/", "getProductTypes", c -> Answer.ok(copy(c.store.list("mallProductTypes"))));
		on(r, MALL, "mallRegist", MallHandlers::mallRegist);
		on(r, MALL, "getcustomerinfo", MallHandlers::getCustomerInfo);
		on(r, MALL, "updatecustomerinfo", MallHandlers::updateCustomerInfo);
		on(r, MALL, "updatecustomerpostage", MallHandlers::updatePostage);
		on(r, MALL, "UpdateBusinessHourCustomerID", MallHandlers::updateBusinessHour);
		on(r, MALL, "getcustomerspectemplate", MallHandlers::specTemplates);
		on(r, MALL, "addspectemplate", c -> saveTemplate(c, null));
		on(r, MALL, "updatespectemplate", c -> saveTemplate(c, c.get("templateID")));
		on(r, MALL, "deletespectemplate", MallHandlers::deleteTemplate);
		on(r, MALL, "getspecvalues", MallHandlers::specValues);
		on(r, MALL, "cproductlist", MallHandlers::productList);
		on(r, MALL, "getWXurl", c -> Answer.ok(new JSONObject().put("url", c.url("/wx/"))));
		on(r, MALL, "producttakeshelves", c -> changeStatus(c, ON_SALE, IN_STOCK, "商品不在出售中", "下架成功"));
		on(r, MALL, "productshelves", c -> changeStatus(c, IN_STOCK, ON_SALE, "商品不在仓库中", "上架成功"));
		on(r, MALL, "sentreview", c -> changeStatus(c, REJECTED, IN_REVIEW, "只有被驳回或草稿中的商品可以提交审核", "已提交审核"));
		on(r, MALL, "delmallproduct", c -> changeStatus(c, null, DELETED, "", "删除成功"));
		on(r, MALL, "saveproduct", MallHandlers::saveProduct);
		on(r, MALL, "getProductInfo", MallHandlers::productInfo);
		on(r, MALL, "getDetailProducts", c -> Answer.ok(product(c, c.get("pid"), null).getJSONArray("Details")));
		on(r, MALL, "getPromotionProducts", MallHandlers::promotionProducts);
		on(r, MALL, "getCustomerOrderAll", MallHandlers::orderList);
		on(r, MALL, "getarticle", MallHandlers::article);
		on(r, MALL, "getlogistic", MallHandlers::ship);
		on(r, MALL, "chageprice", MallHandlers::changePrice);
		on(r, MALL, "Cancel_order", c -> changeOrder(c, "1", "6", "只有待付款的订单可以取消", "订单已取消"));
		on(r, MALL, "confirmReturnOrder", c -> changeOrder(c, "8", "9", "该订单没有退货申请", "已同意退货"));
		on(r, MALL, "getadlist", MallHandlers::adList);
		on(r, MALL, "customerapplyad", MallHandlers::applyAd);
		r.onPrefix("/mall/", MallHandlers::photo);
	}

	/** A refusal: the call answers flag 0 with this message. */
	static class Refused extends Exception {
		Refused(String message) {
			super(message);
		}
	}

	private static void on(Registry r, String path, String action, Registry.Action handler) {
		r.on(path, action, c -> {
			try {
				return handler.handle(c);
			} catch (Refused e) {
				return Answer.fail(e.getMessage());
			}
		});
	}

	// ---- shop -------------------------------------------------------------------------------

	/** The customerID of the merchant that the field names, by customerID or AccountID. */
	static String customerID(Call c, String field) throws Refused {
		String account = c.get(field);
		JSONObject m = account.isEmpty() ? null : c.store.merchant(account);
		if (m == null && !account.isEmpty()) {
			m = c.store.find("merchants", "AccountID", account);
		}
		if (m == null) {
			throw new Refused("账户不存在");
		}
		return m.optString("customerID");
	}

	static JSONObject shop(Call c, String customerID) throws Refused {
		JSONObject shop = c.store.find("mallShops", "CustomerID", customerID);
		if (shop == null) {
			throw new Refused("尚未开通商铺");
		}
		return shop;
	}

	static Answer mallRegist(Call c) throws Exception {
		String id = customerID(c, "account");
		if (c.store.find("mallShops", "CustomerID", id) != null) {
			throw new Refused("商铺已开通");
		}
		String name = c.get("name").trim();
		if (name.isEmpty()) {
			throw new Refused("请填写商铺名称");
		}
		if (c.store.find("mallCustomerTypes", "TypeID", c.get("typeID")) == null) {
			throw new Refused("请选择商铺类型");
		}
		double lng, lat;
		try {
			lng = Double.parseDouble(c.get("longitude"));
			lat = Double.parseDouble(c.get("latitude"));
		} catch (NumberFormatException e) {
			throw new Refused("请选择商铺地址");
		}
		String logo = "";
		if (!c.get("photo").isEmpty()) {
			logo = c.store.newId("logo") + ".png";
			c.store.putFile(logo, java.util.Base64.getDecoder().decode(c.get("photo")));
		}
		JSONObject merchant = c.store.merchant(id);
		JSONObject shop = new JSONObject().put("CustomerID", id).put("CustomerName", name)
				.put("TypeID", c.get("typeID")).put("Intro", "").put("Detail", "").put("Logo", logo)
				.put("FacePhoto", logo).put("ReturnAddress", "").put("MobilePhone", merchant.optString("mobilePhone"))
				.put("Provice", c.get("province")).put("City", c.get("city")).put("District", c.get("district"))
				.put("Street", c.get("street")).put("Addr", c.get("street") + c.get("detailAddress"))
				.put("Tel", "").put("Email", "").put("CommercialTime", "").put("Longitude", String.valueOf(lng))
				.put("Latitude", String.valueOf(lat)).put("Discount", "")
				.put("Postage", new JSONObject().put("CustomerID", id).put("ExpressMoney", "0.00").put("ExpressAmount", "0"))
				.put("ShowType", "1").put("SoloCreditPercent", "0").put("CashCreditPercent", "0");
		c.store.list("mallShops").put(shop);
		merchant.put("IsOpenMall", "1");
		return Answer.ok(null, "开通成功");
	}

	/** The shop, its category's name and its open orders by state; under data.data. */
	static Answer getCustomerInfo(Call c) throws Exception {
		String id = customerID(c, "account");
		JSONObject info = new JSONObject(shop(c, id).toString());
		JSONObject type = c.store.find("mallCustomerTypes", "TypeID", info.optString("TypeID"));
		info.put("TypeName", type == null ? "" : type.optString("TypeName"));
		info.put("Logo", info.optString("Logo").isEmpty() ? "" : c.url("/mall/" + info.optString("Logo")));
		info.put("DaiFukuan", String.valueOf(orders(c, id, "1").size()));
		info.put("DaiFahuo", String.valueOf(orders(c, id, "3").size()));
		info.put("DaiShouhuo", String.valueOf(orders(c, id, "4").size()));
		info.put("DaiTuikuan", String.valueOf(orders(c, id, "8").size()));
		return Answer.ok(new JSONObject().put("data", info));
	}

	/** type 1: the shop's name, 2: its category (a TypeID), 3: its return address. */
	static Answer updateCustomerInfo(Call c) throws Exception {
		JSONObject shop = shop(c, customerID(c, "account"));
		String value = c.get("value").trim();
		switch (c.get("type")) {
		case "1":
			if (value.isEmpty()) {
				throw new Refused("请填写商铺名称");
			}
			shop.put("CustomerName", value);
			break;
		case "2":
			if (c.store.find("mallCustomerTypes", "TypeID", value) == null) {
				throw new Refused("商铺类型不存在");
			}
			shop.put("TypeID", value);
			break;
		case "3":
			shop.put("ReturnAddress", value);
			break;
		default:
			throw new Refused("不支持的修改类型");
		}
		return Answer.ok(null, "提交成功");
	}

	static Answer updatePostage(Call c) throws Exception {
		JSONObject shop = shop(c, customerID(c, "account"));
		BigDecimal money = money(c.get("postage"), "邮费格式不正确");
		String amount = c.get("amount").trim();
		if (!amount.isEmpty() && !amount.matches("\\d+")) {
			throw new Refused("包邮件数格式不正确");
		}
		shop.put("Postage", new JSONObject().put("CustomerID", shop.optString("CustomerID"))
				.put("ExpressMoney", money.toPlainString()).put("ExpressAmount", amount));
		return Answer.ok(null, "提交成功");
	}

	/** startTime and endTime as yyyy-MM-dd HH:mm:ss; the shop keeps "HH:mm-HH:mm". */
	static Answer updateBusinessHour(Call c) throws Exception {
		JSONObject shop = shop(c, customerID(c, "account"));
		String start = hour(c.get("startTime")), end = hour(c.get("endTime"));
		if (start == null || end == null || start.compareTo(end) >= 0) {
			throw new Refused("营业时间不正确");
		}
		shop.put("CommercialTime", start + "-" + end);
		return Answer.ok(null, "提交成功");
	}

	/** "HH:mm" of a yyyy-MM-dd HH:mm:ss text with an hour from 0 to 24, else null */
	private static String hour(String time) {
		if (!time.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}")) {
			return null;
		}
		String hm = time.substring(11, 16);
		return Integer.parseInt(hm.substring(0, 2)) > 24 ? null : hm;
	}

	// ---- spec templates ---------------------------------------------------------------------

	static Answer specTemplates(Call c) throws Exception {
		String id = customerID(c, "account");
		return Answer.ok(new JSONObject().put("list", copy(c.store.all("mallSpecTemplates", "CustomerID", id))));
	}

	/**
	 * specs: "Name,value,value|Name,value". An update keeps the ids of the specs and values whose
	 * name and text stay.
	 */
	static Answer saveTemplate(Call c, String templateID) throws Exception {
		String id = customerID(c, "account");
		String name = c.get("name").trim();
		if (name.isEmpty()) {
			throw new Refused("模板名称不能为空");
		}
		JSONObject template = null;
		if (templateID != null) {
			template = template(c, id, templateID);
		}
		JSONArray old = template == null ? new JSONArray() : template.getJSONArray("Speces");
		JSONArray speces = new JSONArray();
		Set<String> names = new HashSet<String>();
		for (String part : c.get("specs").split("\\|")) {
			String[] values = part.split(",");
			String specName = values[0].trim();
			if (specName.isEmpty() || values.length < 2) {
				throw new Refused("规格名称和规格值不能为空");
			}
			if (!names.add(specName)) {
				throw new Refused("规格名称不可以重复！");
			}
			JSONObject oldSpec = find(old, "Name", specName);
			JSONObject spec = new JSONObject().put("Name", specName)
					.put("SpecID", oldSpec == null ? c.store.newId("S") : oldSpec.getString("SpecID"));
			JSONArray list = new JSONArray();
			for (int i = 1; i < values.length; i++) {
				JSONObject oldValue = oldSpec == null ? null : find(oldSpec.getJSONArray("Values"), "Value", values[i]);
				list.put(new JSONObject().put("Value", values[i])
						.put("SpecValueID", oldValue == null ? c.store.newId("V") : oldValue.getString("SpecValueID")));
			}
			speces.put(spec.put("Values", list));
		}
		if (template == null) {
			template = new JSONObject().put("CustomerID", id).put("TemplateID", c.store.newId("T"));
			c.store.list("mallSpecTemplates").put(template);
		}
		template.put("TemplateName", name).put("Speces", speces);
		return Answer.ok(new JSONObject().put("data", new JSONObject(template.toString())), "保存成功");
	}

	/** The template of the shop customerID (the field, not the account) is removed. */
	static Answer deleteTemplate(Call c) throws Exception {
		JSONObject template = template(c, c.get("customerID"), c.get("templateID"));
		JSONArray list = c.store.list("mallSpecTemplates");
		for (int i = 0; i < list.length(); i++) {
			if (list.get(i) == template) {
				list.remove(i);
				break;
			}
		}
		return Answer.ok(null, "删除成功");
	}

	private static JSONObject template(Call c, String customerID, String templateID) throws Refused {
		for (JSONObject t : c.store.all("mallSpecTemplates", "TemplateID", templateID)) {
			if (t.optString("CustomerID").equals(customerID)) {
				return t;
			}
		}
		throw new Refused("模版不存在");
	}

	/** The specs (Name, SpecID, Values) of the ids in specids ("3,7") among the shop's templates. */
	static Answer specValues(Call c) throws Exception {
		String id = customerID(c, "account");
		JSONArray specs = new JSONArray();
		for (String specID : c.get("specids").split(",")) {
			JSONObject spec = spec(c, id, specID.trim());
			if (spec != null) {
				specs.put(new JSONObject(spec.toString()));
			}
		}
		return Answer.ok(specs);
	}

	private static JSONObject spec(Call c, String customerID, String specID) throws Exception {
		for (JSONObject t : c.store.all("mallSpecTemplates", "CustomerID", customerID)) {
			JSONObject spec = find(t.getJSONArray("Speces"), "SpecID", specID);
			if (spec != null) {
				return spec;
			}
		}
		return null;
	}

	// ---- products ---------------------------------------------------------------------------

	/**
	 * A page of the shop's products in the given states ("" all, "3,5" either), whose name holds
	 * the keyword, in the sort asked for (0/1 entry time, 2/3 sold, 4/5 stock; even = descending),
	 * with the counts of every tab.
	 */
	static Answer productList(Call c) throws Exception {
		String id = customerID(c, "account");
		shop(c, id);
		Set<String> states = set(c.get("status"));
		int[] counts = new int[6];
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject p : c.store.all("mallProducts", "CustomerID", id)) {
			int s = p.optInt("Status");
			if (s > 0 && s < counts.length) {
				counts[s]++;
			}
			if (s != DELETED && (states.isEmpty() || states.contains(String.valueOf(s)))
					&& p.optString("ProductName").contains(c.get("keyword"))) {
				rows.add(p);
			}
		}
		String sort = c.get("sortType").isEmpty() ? "0" : c.get("sortType");
		final String key = sort.startsWith("2") || sort.startsWith("3") ? "SaledCount"
				: sort.startsWith("4") || sort.startsWith("5") ? "SaleAbleCount" : "EntryTime";
		Comparator<JSONObject> order = Comparator.comparingDouble(p -> p.optDouble(key, 0));
		rows.sort("024".contains(sort) ? order.reversed() : order);
		int size = Math.max(1, c.getInt("pageSize", 20)), page = Math.max(1, c.getInt("pageIndex", 1));
		JSONArray products = new JSONArray();
		for (int i = (page - 1) * size; i < Math.min(rows.size(), page * size); i++) {
			products.put(new JSONObject(rows.get(i).toString()));
		}
		return Answer.ok(new JSONObject().put("FacePhotoPath", c.url("/mall/")).put("Products", products)
				.put("PageCount", String.valueOf((rows.size() + size - 1) / size))
				.put("RowCount", String.valueOf(rows.size())).put("SalesCount", counts[ON_SALE])
				.put("WarehouseCount", counts[IN_STOCK]).put("AuditCount", counts[IN_REVIEW])
				.put("RejectCount", counts[DRAFT] + counts[REJECTED]));
	}

	/** The product pid; of the account's shop when customerID is given. */
	static JSONObject product(Call c, String pid, String customerID) throws Refused {
		JSONObject p = c.store.find("mallProducts", "ProductID", pid);
		if (p == null || p.optInt("Status") == DELETED
				|| customerID != null && !customerID.equals(p.optString("CustomerID"))) {
			throw new Refused("商品不存在");
		}
		return p;
	}

	/** Moves the account's product pid from the state from (null: any) to the state to. */
	static Answer changeStatus(Call c, Integer from, int to, String refusal, String done) throws Exception {
		JSONObject p = product(c, c.get("pid"), customerID(c, "account"));
		int status = p.optInt("Status");
		if (from != null && status != from && !(to == IN_REVIEW && status == DRAFT)) {
			throw new Refused(refusal);
		}
		p.put("Status", to);
		return Answer.ok(null, done);
	}

	/**
	 * Adds (pid "") or changes a product. isSaveOrRelease "0" keeps it as a draft, "1" sends it to
	 * review, "2" keeps its state. With spec combinations the price is their lowest and the stock
	 * their sum. Photos may come as names or as URLs ending in the name; the show photos are
	 * slots, of which an empty one may lie between others.
	 */
	static Answer saveProduct(Call c) throws Exception {
		String id = customerID(c, "account");
		shop(c, id);
		JSONObject p = c.get("pid").isEmpty() ? null : product(c, c.get("pid"), id);
		String name = c.get("name").trim();
		if (name.isEmpty()) {
			throw new Refused("请填写商品名称");
		}
		JSONObject type = productType(c, c.get("pTypeID"));
		JSONArray details = details(c, id, c.get("details"), p == null ? null : p.optJSONArray("Details"));
		BigDecimal price = null;
		int stock = 0;
		if (details.length() == 0) {
			price = money(c.get("price"), "商品价格不正确");
			stock = count(c.get("storageCount"), "库存数量不正确");
			JSONArray old = p == null ? null : p.optJSONArray("Details");
			String detailID = old != null && old.length() == 1 && old.getJSONObject(0).getJSONArray("Specs").length() == 0
					? old.getJSONObject(0).getString("DetailPID") : c.store.newId("D");
			details.put(new JSONObject().put("DetailPID", detailID).put("Price", price.toPlainString())
					.put("Amount", String.valueOf(stock)).put("Specs", new JSONArray()));
		} else {
			for (int i = 0; i < details.length(); i++) {
				BigDecimal each = new BigDecimal(details.getJSONObject(i).getString("Price"));
				price = price == null || each.compareTo(price) < 0 ? each : price;
				stock += details.getJSONObject(i).getInt("Amount");
			}
		}
		if (p == null) {
			p = new JSONObject().put("ProductID", c.store.newId("MP")).put("CustomerID", id).put("SaledCount", "0")
					.put("EntryTime", System.currentTimeMillis()).put("Status", DRAFT).put("UnitName", "件");
			c.store.list("mallProducts").put(p);
		}
		List<String> show = slots(c.get("showPhotoes")), intro = names(c.get("introPhotoes"));
		List<String> face = names(c.get("facePhoto"));
		face.addAll(names(c.get("showPhotoes")));
		p.put("ProductName", name).put("PTypeID", type.getString("PTypeID")).put("PTypeName", type.getString("TypeName"))
				.put("ExpressCost", c.get("expressCost")).put("ExpressAmount", c.get("expressAmount"))
				.put("Price", price.toPlainString()).put("StorageCount", String.valueOf(stock))
				.put("SaleAbleCount", String.valueOf(stock)).put("ShowPhotoes", String.join(",", show))
				.put("IntroPhotoes", String.join(",", intro))
				.put("FacePhoto", face.isEmpty() ? "" : face.get(0))
				.put("Des", c.get("des")).put("Details", details).put("Params", params(c.get("params")))
				.put("ProductAddress", c.get("productAddress"));
		if ("0".equals(c.get("isSaveOrRelease"))) {
			p.put("Status", DRAFT);
		} else if ("1".equals(c.get("isSaveOrRelease"))) {
			p.put("Status", IN_REVIEW);
		}
		return Answer.ok(new JSONObject().put("ProductID", p.getString("ProductID")), "保存成功");
	}

	private static JSONObject productType(Call c, String pTypeID) throws Exception {
		JSONArray tops = c.store.list("mallProductTypes");
		for (int i = 0; i < tops.length(); i++) {
			JSONObject sub = find(tops.getJSONObject(i).getJSONArray("items"), "PTypeID", pTypeID);
			if (sub != null) {
				return sub;
			}
		}
		throw new Refused("请选择商品类目");
	}

	/**
	 * "3|7&红|XL|5|9.9|12&...": the spec ids, then per combination its values, stock, price and
	 * id: -1 when the values are value ids of the shop's templates, 0 for a new combination, else
	 * the id it keeps.
	 */
	private static JSONArray details(Call c, String customerID, String text, JSONArray old) throws Exception {
		JSONArray out = new JSONArray();
		String[] parts = text.split("&");
		if (text.isEmpty() || parts.length < 2) {
			return out;
		}
		String[] specIDs = parts[0].split("\\|");
		for (int i = 1; i < parts.length; i++) {
			String[] t = parts[i].split("\\|", -1);
			if (t.length != specIDs.length + 3) {
				throw new Refused("规格数据不正确");
			}
			String last = t[t.length - 1];
			JSONArray specs = new JSONArray();
			for (int j = 0; j < specIDs.length; j++) {
				JSONObject spec = spec(c, customerID, specIDs[j]);
				String specName = spec == null ? oldSpecName(old, specIDs[j]) : spec.getString("Name");
				String value = t[j];
				if ("-1".equals(last)) {
					JSONObject v = spec == null ? null : find(spec.getJSONArray("Values"), "SpecValueID", value);
					if (v == null) {
						throw new Refused("规格值不存在");
					}
					value = v.getString("Value");
				}
				specs.put(new JSONObject().put("SpecID", specIDs[j]).put("SpecName", specName).put("SpecValue", value));
			}
			int stock = count(t[specIDs.length], "第" + i + "组规格的库存不正确");
			BigDecimal price = money(t[specIDs.length + 1], "第" + i + "组规格的价格不正确");
			out.put(new JSONObject().put("DetailPID", "-1".equals(last) || "0".equals(last) ? c.store.newId("D") : last)
					.put("Price", price.toPlainString()).put("Amount", String.valueOf(stock)).put("Specs", specs));
		}
		return out;
	}

	private static String oldSpecName(JSONArray old, String specID) throws Exception {
		for (int i = 0; old != null && i < old.length(); i++) {
			JSONObject spec = find(old.getJSONObject(i).getJSONArray("Specs"), "SpecID", specID);
			if (spec != null) {
				return spec.getString("SpecName");
			}
		}
		return "";
	}

	/** "name,value|name,value" as [{Name, Value}], rows without a name left out */
	private static JSONArray params(String text) throws Exception {
		JSONArray params = new JSONArray();
		for (String row : text.split("\\|")) {
			int comma = row.indexOf(',');
			String name = (comma < 0 ? row : row.substring(0, comma)).trim();
			if (!name.isEmpty()) {
				params.put(new JSONObject().put("Name", name).put("Value", comma < 0 ? "" : row.substring(comma + 1)));
			}
		}
		return params;
	}

	/** The product for a buyer's view, with its photo folders and its shop. */
	static Answer productInfo(Call c) throws Exception {
		customerID(c, "account");
		JSONObject p = new JSONObject(product(c, c.get("pid"), null).toString());
		JSONObject shop = shop(c, p.getString("CustomerID"));
		p.put("ShowPhotoPath", c.url("/mall/P_O/")).put("IntroPhotoPath", c.url("/mall/P_O/"))
				.put("PayCount", p.optString("SaledCount")).put("CustomerName", shop.optString("CustomerName"));
		p.put("joinCustomer", new JSONObject().put("CustomerID", shop.optString("CustomerID"))
				.put("CustomerName", shop.optString("CustomerName"))
				.put("Logo", shop.optString("Logo").isEmpty() ? "" : c.url("/mall/" + shop.optString("Logo"))));
		p.put("SesntBpCustomer", new JSONObject().put("MobilePhone", shop.optString("MobilePhone")));
		return Answer.ok(p);
	}

	/** The products on sale in the shop customerID, their face photos as URLs; under list. */
	static Answer promotionProducts(Call c) throws Exception {
		customerID(c, "account");
		JSONArray list = new JSONArray();
		for (JSONObject p : c.store.all("mallProducts", "CustomerID", c.get("customerID"))) {
			if (p.optInt("Status") == ON_SALE) {
				JSONObject row = new JSONObject(p.toString());
				list.put(row.put("FacePhoto", c.url("/mall/P_XXX/" + p.optString("FacePhoto"))));
			}
		}
		return Answer.ok(new JSONObject().put("list", list));
	}

	/** /mall/.../NAME: an uploaded photo, else stubs/server/images/NAME. */
	static byte[] photo(Call c) throws Exception {
		String name = c.path.substring(c.path.lastIndexOf('/') + 1);
		byte[] data = c.store.file(name);
		File f = new File(c.store.dir, "images/" + name);
		if (data == null && !name.isEmpty() && f.isFile()) {
			data = Files.readAllBytes(f.toPath());
		}
		return data;
	}

	// ---- orders -----------------------------------------------------------------------------

	/** The orders of the shop in the given states ("" all), newest first. */
	private static List<JSONObject> orders(Call c, String customerID, String status) {
		Set<String> states = set(status);
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject o : c.store.all("mallOrders", "CustomerID", customerID)) {
			if (states.isEmpty() || states.contains(o.optString("Status"))) {
				list.add(o);
			}
		}
		list.sort(Comparator.comparing((JSONObject o) -> o.optString("EntryTime")).reversed());
		return list;
	}

	/** Up to count orders of the shop, after the order maxId (the last one shown) when given. */
	static Answer orderList(Call c) throws Exception {
		String id = customerID(c, "account");
		if (!id.equals(c.get("customerID"))) {
			throw new Refused("无权查看该商铺的订单");
		}
		List<JSONObject> list = orders(c, id, c.get("status"));
		int from = 0;
		for (int i = 0; i < list.size() && !c.get("maxId").isEmpty(); i++) {
			if (list.get(i).optString("OrderID").equals(c.get("maxId"))) {
				from = i + 1;
			}
		}
		JSONArray page = new JSONArray();
		for (int i = from; i < Math.min(list.size(), from + c.getInt("count", 10)); i++) {
			page.put(new JSONObject(list.get(i).toString()));
		}
		return Answer.ok(page);
	}

	private static JSONObject order(Call c) throws Refused {
		JSONObject o = c.store.find("mallOrders", "OrderID", c.get("orderID"));
		if (o == null || !o.optString("CustomerID").equals(customerID(c, "account"))) {
			throw new Refused("订单不存在");
		}
		return o;
	}

	/** The shipping of an order; none (data null) when it went without logistics or not yet. */
	static Answer article(Call c) throws Exception {
		JSONObject o = order(c);
		if (o.optString("ExpressNo").isEmpty()) {
			return Answer.ok(null);
		}
		return Answer.ok(new JSONObject().put("OutTime", o.optString("OutTime"))
				.put("ExpressCompany", o.optString("ExpressCompany")).put("ExpressNo", o.optString("ExpressNo")));
	}

	/** Ships a paid order: type "0" by express (company and number), "1" without logistics. */
	static Answer ship(Call c) throws Exception {
		JSONObject o = order(c);
		if (!"3".equals(o.optString("Status"))) {
			throw new Refused("该订单不是待发货的订单");
		}
		boolean express = "0".equals(c.get("type"));
		if (express && c.get("expressCompany").trim().isEmpty()) {
			throw new Refused("物流公司名称不能为空");
		}
		if (express && c.get("expressNo").trim().isEmpty()) {
			throw new Refused("物流单号不能为空");
		}
		o.put("Status", "4").put("OutTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
				.put("ExpressCompany", express ? c.get("expressCompany").trim() : "")
				.put("ExpressNo", express ? c.get("expressNo").trim() : "");
		return Answer.ok(null, "发货成功");
	}

	/** The new unit price of one line (orderProductID) and the express fee of an order to pay. */
	static Answer changePrice(Call c) throws Exception {
		JSONObject o = order(c);
		if (!"1".equals(o.optString("Status"))) {
			throw new Refused("只有待付款的订单可以改价");
		}
		JSONObject line = find(o.getJSONArray("Products"), "OrderProductID", c.get("orderProductID"));
		if (line == null) {
			throw new Refused("订单商品不存在");
		}
		BigDecimal price = money(c.get("price"), "商品价格不能小于0");
		BigDecimal express = money(c.get("expressMoney"), "运费不能小于0");
		line.put("Price", price.toPlainString());
		o.put("ExpressMoney", express.toPlainString());
		return Answer.ok(null, "改价成功");
	}

	static Answer changeOrder(Call c, String from, String to, String refusal, String done) throws Exception {
		JSONObject o = order(c);
		if (!from.equals(o.optString("Status"))) {
			throw new Refused(refusal);
		}
		o.put("Status", to);
		return Answer.ok(null, done);
	}

	// ---- showcase ad slots ------------------------------------------------------------------

	/** The slots; Status "0" where the slot is full or the shop has applied for it already. */
	static Answer adList(Call c) throws Exception {
		String id = customerID(c, "account");
		JSONArray list = new JSONArray();
		JSONArray slots = copy(c.store.list("mallAdSlots"));
		for (int i = 0; i < slots.length(); i++) {
			JSONObject slot = slots.getJSONObject(i);
			if (applied(c, id, slot.optString("ADKey"))) {
				slot.put("Status", "0");
			}
			list.put(slot);
		}
		return Answer.ok(new JSONObject().put("list", list));
	}

	private static boolean applied(Call c, String customerID, String adKey) {
		for (JSONObject a : c.store.all("mallAdApplies", "ADKey", adKey)) {
			if (a.optString("CustomerID").equals(customerID)) {
				return true;
			}
		}
		return false;
	}

	/** Applies for the slot adKey with a product on sale of the shop customerID. */
	static Answer applyAd(Call c) throws Exception {
		String id = customerID(c, "customerID");
		JSONObject slot = c.store.find("mallAdSlots", "ADKey", c.get("adKey"));
		if (slot == null || !"1".equals(slot.optString("Status"))) {
			throw new Refused("该广告位不可申请");
		}
		if (applied(c, id, c.get("adKey"))) {
			throw new Refused("已申请过该广告位");
		}
		if (product(c, c.get("pid"), id).optInt("Status") != ON_SALE) {
			throw new Refused("只有出售中的商品可以申请广告位");
		}
		c.store.list("mallAdApplies").put(new JSONObject().put("ADKey", c.get("adKey")).put("CustomerID", id)
				.put("ProductID", c.get("pid")));
		return Answer.ok(null, "申请成功");
	}

	// ---- helpers ----------------------------------------------------------------------------

	private static Set<String> set(String csv) {
		Set<String> set = new HashSet<String>(Arrays.asList(csv.split(",")));
		set.remove("");
		return set;
	}

	/** a money text of at most 2 decimals, not below 0 */
	private static BigDecimal money(String text, String refusal) throws Refused {
		try {
			BigDecimal m = new BigDecimal(text.trim());
			if (m.signum() < 0 || m.scale() > 2 && m.stripTrailingZeros().scale() > 2) {
				throw new Refused(refusal);
			}
			return m.setScale(2, RoundingMode.UNNECESSARY);
		} catch (NumberFormatException | ArithmeticException e) {
			throw new Refused(refusal);
		}
	}

	private static int count(String text, String refusal) throws Refused {
		if (!text.trim().matches("\\d{1,9}")) {
			throw new Refused(refusal);
		}
		return Integer.parseInt(text.trim());
	}

	/** the names of a comma list of names or URLs, empty ones left out */
	private static List<String> names(String csv) {
		List<String> names = new ArrayList<String>();
		for (String s : csv.split(",")) {
			String name = s.substring(s.lastIndexOf('/') + 1).trim();
			if (!name.isEmpty()) {
				names.add(name);
			}
		}
		return names;
	}

	/** the show photos' slots: the names, an empty slot kept where a later one is filled */
	private static List<String> slots(String csv) {
		List<String> slots = new ArrayList<String>();
		for (String s : csv.split(",")) {
			slots.add(s.substring(s.lastIndexOf('/') + 1).trim());
		}
		while (!slots.isEmpty() && slots.get(slots.size() - 1).isEmpty()) {
			slots.remove(slots.size() - 1);
		}
		return slots;
	}

	private static JSONObject find(JSONArray list, String key, String value) {
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject e = list.optJSONObject(i);
			if (e != null && value.equals(e.optString(key))) {
				return e;
			}
		}
		return null;
	}

	private static JSONArray copy(JSONArray list) throws Exception {
		return new JSONArray(list.toString());
	}

	private static JSONArray copy(List<JSONObject> list) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject o : list) {
			out.put(new JSONObject(o.toString()));
		}
		return out;
	}
}
