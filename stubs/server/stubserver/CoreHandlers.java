package stubserver;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the server stand-in (see StubServer): it stands in for the app's real server.
 *
 * Start-up, login and home-screen calls: system config, app and device-service versions,
 * customers of a phone number, login, sign-in, product list, adverts, plugin list, and the
 * licence checks (activation code, merchant activation), which refuse (the activation fee is
 * DeviceHandlers').
 */
public class CoreHandlers {
	/** merchant keys that never leave the server */
	private static final Set<String> PRIVATE = new HashSet<String>(
			Arrays.asList("loginPwd", "payPwd", "products", "productVersion", "signInTime"));

	public static void register(Registry r) {
		r.on("/Deal.ashx", "getSystemConfig", CoreHandlers::getSystemConfig);
		r.on("/Deal.ashx", "getCustomers", CoreHandlers::getCustomers);
		r.on("/Deal.ashx", "login", CoreHandlers::login);
		r.on("/Deal.ashx", "noPwdLogin", CoreHandlers::noPwdLogin);
		r.on("/Deal.ashx", "signIn", CoreHandlers::signIn);
		r.on("/Deal.ashx", "getProductList", CoreHandlers::getProductList);
		r.on("/Deal.ashx", "getPlugins", CoreHandlers::getPlugins);
		r.on("/Deal.ashx", "CheckActCode", c -> Answer.fail("激活码无效"));
		r.on("/Deal.ashx", "activeCustomer", CoreHandlers::activeCustomer);
		r.on("/Deal.ashx", "uploadPhoto", CoreHandlers::upload);
		r.on("/Deal.ashx", "UploadFile", CoreHandlers::upload);
		r.on("/advertisementHandle.ashx", "getAdvertising", CoreHandlers::getAdvertising);
		r.onPrefix("/apk/", CoreHandlers::apk);
		r.onPrefix("/images/", CoreHandlers::image);
	}

	/** The merchant record without its secrets: what login answers and ResponseLogin reads. */
	public static JSONObject publicView(JSONObject merchant) throws Exception {
		JSONObject view = new JSONObject();
		for (Iterator<String> it = merchant.keys(); it.hasNext();) {
			String key = it.next();
			if (!PRIVATE.contains(key)) {
				view.put(key, merchant.get(key));
			}
		}
		return view;
	}

	/**
	 * Reads what PayInterface.onEncryptData made: DESede/ECB/PKCS5Padding, key = the customer
	 * ID's UTF-8 bytes repeated to 24 bytes, upper-case hex. Null when it is not such data.
	 */
	public static String decrypt(String customerID, String hex) {
		try {
			byte[] id = customerID.getBytes("UTF-8");
			byte[] key = new byte[24];
			for (int i = 0; i < key.length; i++) {
				key[i] = id.length == 0 ? 0 : id[i % id.length];
			}
			byte[] enc = new byte[hex.length() / 2];
			for (int i = 0; i < enc.length; i++) {
				enc[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
			}
			Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DESede"));
			return new String(cipher.doFinal(enc), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Whether a pay password as the app sends it (PayManager.getInputPayPasswd: onEncryptData of
	 * its MD5) is the merchant's: the seed's payPwd, or the MD5 that a password change stored.
	 */
	public static boolean payPwdMatches(JSONObject merchant, String sent) throws Exception {
		String md5 = merchant.optString("payPwdMD5", null);
		if (md5 == null) {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(merchant.optString("payPwd").getBytes("UTF-8"))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			md5 = hex.toString();
		}
		return md5.equalsIgnoreCase(decrypt(merchant.optString("customerID"), sent));
	}

	static Answer getSystemConfig(Call c) throws Exception {
		JSONObject config = new JSONObject(c.store.object("config").toString());
		config.put("OPCURL", c.url(config.optString("OPCURL")));
		config.put("Android", c.url(config.optString("Android")));
		return Answer.ok(config);
	}

	static Answer getCustomers(Call c) throws Exception {
		String mobile = c.get("mobile");
		if (mobile.length() == 0) {
			return Answer.fail("请输入手机号码");
		}
		JSONArray customers = new JSONArray();
		for (JSONObject m : c.store.all("merchants", "mobilePhone", mobile)) {
			customers.put(new JSONObject().put("CustomerID", m.optString("customerID")).put("CustomerName",
					m.optString("customerName")));
		}
		return Answer.ok(customers);
	}

	static Answer login(Call c) throws Exception {
		String customerID = c.get("customerID");
		JSONObject m = c.store.merchant(customerID);
		if (m == null) {
			return Answer.fail("商户不存在");
		}
		if ("5".equals(m.optString("status"))) {
			return Answer.fail("商户已停用").put("data", new JSONObject().put("customerID", customerID));
		}
		if (!m.optString("loginPwd").equals(c.get("pwd"))) {
			// data names the customer, so that the screen shows the reason and not "no data"
			return Answer.fail("登录密码错误").put("data", new JSONObject().put("customerID", customerID));
		}
		return Answer.ok(publicView(m));
	}

	/** Login without a password, for loginType "1" only. */
	static Answer noPwdLogin(Call c) throws Exception {
		JSONObject m = c.store.merchant(c.get("customerID"));
		if (m == null) {
			return Answer.fail("商户不存在");
		}
		if (!"1".equals(c.get("loginType"))) {
			return Answer.fail("不支持的登录方式");
		}
		return Answer.ok(publicView(m));
	}

	/** Signs the merchant's terminal in; the answer gives its product version. */
	static Answer signIn(Call c) throws Exception {
		JSONObject m = c.store.merchant(c.get("customerID"));
		if (m == null) {
			return Answer.fail("商户不存在");
		}
		if ("5".equals(m.optString("status"))) {
			return Answer.fail("商户已停用");
		}
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		m.put("signInTime", now);
		return Answer.ok(new JSONObject().put("productVersion", m.optString("productVersion")).put("signTime", now));
	}

	/**
	 * The merchant's products whose code is one of the codes asked for ("5,13,10,80"; "" for
	 * all), with the processes of their codes and the merchant's product version.
	 */
	static Answer getProductList(Call c) throws Exception {
		JSONObject m = c.store.merchant(c.get("customerID"));
		if (m == null) {
			return Answer.fail("商户不存在");
		}
		Set<String> codes = new HashSet<String>();
		for (String code : c.get("code").split(",")) {
			if (code.trim().length() > 0) {
				codes.add(code.trim());
			}
		}
		Set<String> own = new HashSet<String>();
		JSONArray pids = m.optJSONArray("products");
		for (int i = 0; pids != null && i < pids.length(); i++) {
			own.add(pids.optString(i));
		}
		JSONArray products = new JSONArray();
		JSONObject processes = new JSONObject();
		JSONObject allProcesses = c.store.object("processes");
		JSONArray catalog = c.store.list("products");
		for (int i = 0; i < catalog.length(); i++) {
			JSONObject p = catalog.getJSONObject(i);
			String code = p.optString("code");
			if (own.contains(p.optString("pid")) && (codes.isEmpty() || codes.contains(code))) {
				products.put(p);
				if (allProcesses.has(code)) {
					processes.put(code, allProcesses.get(code));
				}
			}
		}
		return Answer.ok(products).put("processes", processes).put("productVersion", m.optString("productVersion"));
	}

	/** The plugins (drivers, engines) for a key such as a device model; "" for all. */
	static Answer getPlugins(Call c) throws Exception {
		JSONArray plugins = new JSONArray();
		JSONArray all = c.store.list("plugins");
		for (int i = 0; i < all.length(); i++) {
			JSONObject p = all.getJSONObject(i);
			if (c.get("key").length() == 0 || c.get("key").equals(p.optString("key"))) {
				plugins.put(new JSONObject(p.toString()).put("url", c.url(p.optString("url"))));
			}
		}
		return Answer.ok(plugins);
	}

	/** Activation needs the activation fee paid, which no call of this server does. */
	static Answer activeCustomer(Call c) throws Exception {
		JSONObject m = c.store.merchant(c.get("customerID"));
		if (m == null) {
			return Answer.fail("商户不存在");
		}
		if (!"4".equals(m.optString("ActiveStatus"))) {
			return Answer.fail("未缴纳激活费，商户未激活");
		}
		return Answer.ok(null, "商户已激活");
	}

	/** Keeps an uploaded photo; its name, served under /images/, is what the app stores. */
	static Answer upload(Call c) throws Exception {
		if (c.file == null || c.file.length == 0) {
			return Answer.fail("没有收到文件");
		}
		String name = c.store.newId("photo") + ".png";
		c.store.putFile(name, c.file);
		return Answer.ok(new JSONObject().put("name", name), "上传成功");
	}

	/** Adverts of a type ("1" = customer home), their images on this server. */
	static Answer getAdvertising(Call c) throws Exception {
		JSONArray ads = new JSONArray();
		for (JSONObject ad : c.store.all("advertisings", "type", c.get("type"))) {
			ads.put(new JSONObject(ad.toString()).put("ImageUrl", c.url(ad.optString("ImageUrl"))));
		}
		return Answer.ok(ads);
	}

	/**
	 * /apk/NAME.version: the version entry of the store's "apk" object, its url made absolute;
	 * /apk/NAME (an APK): the file kept in the store under NAME, else stubs/server/apk/NAME.
	 */
	static byte[] apk(Call c) throws Exception {
		String name = c.path.substring("/apk/".length());
		JSONObject version = c.store.object("apk").optJSONObject(name);
		if (version == null) {
			return file(c.store, "apk", name);
		}
		version = new JSONObject(version.toString());
		version.put("url", c.url(version.optString("url")));
		return version.toString().getBytes("UTF-8");
	}

	/** /images/NAME: an uploaded file, else stubs/server/images/NAME. */
	static byte[] image(Call c) throws Exception {
		return file(c.store, "images", c.path.substring("/images/".length()));
	}

	/** the file kept in the store under name, else the seed folder's folder/name, or null */
	private static byte[] file(Store store, String folder, String name) throws Exception {
		byte[] data = store.file(name);
		File f = new File(store.dir, folder + "/" + name);
		if (data == null && !name.contains("..") && f.isFile()) {
			data = Files.readAllBytes(f.toPath());
		}
		return data;
	}
}
