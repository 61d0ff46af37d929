/*
 * Models a mall product built from one server JSON object. The constructor copies the plain fields
 * and splits the comma-separated photo names. It also builds the params, the spec-combination
 * details (through ProductDetail.onParse) and the order spec values. onParse builds a list of
 * products and can put a path before each face photo. The two upload-string methods turn the
 * current details and params back into delimited text, so edits made through setmProductDetails
 * and setParams must happen before they are called.
 */
package com.teltalio.model.mall;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商城商品：列表项、详情和订单中的商品行都用它
 */
public class Product implements Serializable {

	private String pid;
	private String pName;
	private String price;
	private String facePhoto;
	private String saleAbleCount;
	private String saledCount;
	private String storageCount;
	private long entryTime;
	private String pTypeID;
	private String pTypeName;
	private String des;
	private String unitName;
	private String productAddress;
	private int status;
	private String expressCost;
	private String expressAmount;
	private String customerId;
	private String customerName;
	private String payCount;
	private String amount;
	private String orderProductID;
	private String showPhotoPath;
	private String introPhotoPath;
	private List<String> showPhotoes;
	private List<String> introPhotoes;
	private List<ProductParam> params;
	private List<ProductDetail> mProductDetails;
	private ArrayList<SpecValues> specValues;

	/**
	 * Photo lists come as comma-separated names ("a.jpg,b.jpg"), Params as [{Name, Value}],
	 * Details as ProductDetail objects and SpecValues as [{Value}]. Absent lists stay null, except
	 * the show photos, which are at least empty.
	 */
	public Product(JSONObject json) {
		pid = json.optString("ProductID");
		pName = json.optString("ProductName");
		price = json.optString("Price");
		facePhoto = json.optString("FacePhoto");
		saleAbleCount = json.optString("SaleAbleCount");
		saledCount = json.optString("SaledCount");
		storageCount = json.optString("StorageCount");
		// optLong gives 0 when EntryTime is absent or not a number; optInt does the same for
		// Status below.
		entryTime = json.optLong("EntryTime");
		pTypeID = json.optString("PTypeID");
		pTypeName = json.optString("PTypeName");
		des = json.optString("Des");
		unitName = json.optString("UnitName");
		productAddress = json.optString("ProductAddress");
		status = json.optInt("Status");
		expressCost = json.optString("ExpressCost");
		expressAmount = json.optString("ExpressAmount");
		customerId = json.optString("CustomerID");
		customerName = json.optString("CustomerName");
		payCount = json.optString("PayCount");
		amount = json.optString("Amount");
		orderProductID = json.optString("OrderProductID");
		showPhotoPath = json.optString("ShowPhotoPath");
		introPhotoPath = json.optString("IntroPhotoPath");
		showPhotoes = split(json.optString("ShowPhotoes"));
		// split returns null for an empty string, so show photos fall back to an empty list while
		// intro photos keep the null.
		if (showPhotoes == null) {
			showPhotoes = new ArrayList<String>();
		}
		introPhotoes = split(json.optString("IntroPhotoes"));
		// Each Params entry is expected to be an object carrying Name and Value; a missing Params
		// array leaves params null.
		JSONArray array = json.optJSONArray("Params");
		if (array != null) {
			params = new ArrayList<ProductParam>();
			for (int i = 0; i < array.length(); i++) {
				ProductParam param = new ProductParam();
				param.setName(array.optJSONObject(i).optString("Name"));
				param.setValue(array.optJSONObject(i).optString("Value"));
				params.add(param);
			}
		}
		// ProductDetail.onParse gives null for a missing Details array, so mProductDetails may be
		// null; getProductDetailUpLoadString checks for that.
		mProductDetails = ProductDetail.onParse(json.optJSONArray("Details"));
		// The same local is reused for the SpecValues array; each entry's Value becomes one
		// SpecValues.
		array = json.optJSONArray("SpecValues");
		if (array != null) {
			specValues = new ArrayList<SpecValues>();
			for (int i = 0; i < array.length(); i++) {
				specValues.add(new SpecValues(array.optJSONObject(i).optString("Value")));
			}
		}
	}

	/**
	 * "a.jpg,b.jpg" gives [a.jpg, b.jpg]. String.split drops trailing empty parts, so "a.jpg,"
	 * gives one name. The result is copied into an ArrayList because Arrays.asList is fixed-size
	 * and could not be added to.
	 */
	private static List<String> split(String names) {
		return names.length() == 0 ? null : new ArrayList<String>(Arrays.asList(names.split(",")));
	}

	/**
	 * A null array gives an empty list. A non-empty photoPath is put before every face photo.
	 */
	public static List<Product> onParse(JSONArray array, String photoPath) {
		List<Product> list = new ArrayList<Product>();
		for (int i = 0; array != null && i < array.length(); i++) {
			Product p = new Product(array.optJSONObject(i));
			// A null or empty photoPath leaves face photo names as sent; ShoppingMyOrderBean
			// passes null.
			if (photoPath != null && photoPath.length() > 0) {
				p.facePhoto = photoPath + p.facePhoto;
			}
			list.add(p);
		}
		return list;
	}

	/**
	 * The spec combinations as the server takes them: the spec ids joined by "|", then per
	 * combination "&" + its values joined by "|" + "|stock|price|detail id" (0 for a new one), e.g.
	 * "3|7&红|XL|5|9.9|12". A product without specs gives "".
	 */
	public String getProductDetailUpLoadString() {
		// The spec ids come from the first detail only, so every detail must list its specs in the
		// same order for values to line up with ids.
		if (mProductDetails == null || mProductDetails.isEmpty()
				|| mProductDetails.get(0).getSpecs().isEmpty()) {
			return "";
		}
		String str = "";
		// Two specs with ids 3 and 7 give "3|7"; the separator goes only between ids.
		for (ProductSpec spec : mProductDetails.get(0).getSpecs()) {
			str += (str.length() > 0 ? "|" : "") + spec.getSpecId();
		}
		for (ProductDetail detail : mProductDetails) {
			str += "&";
			for (ProductSpec spec : detail.getSpecs()) {
				// Each value gets a trailing "|", so values 红 and XL give "红|XL|" and the stock
				// follows directly.
				str += spec.getSpecValue() + "|";
			}
			String detailPid = detail.getDetailPid();
			// Details made with ProductDetail's no-argument constructor have a null id, and parsed
			// ones have "" when DetailPID was absent; both are sent as 0.
			str += detail.getAmount() + "|" + detail.getPrcie() + "|"
					+ (detailPid == null || detailPid.length() == 0 ? "0" : detailPid);
		}
		return str;
	}

	/**
	 * The params as "name,value" pairs joined by "|", e.g. "产地,杭州|重量,1kg"; none gives "".
	 */
	public String getParamUploadString() {
		// params is null when the JSON had no Params array, and toUploadString then gives "".
		return toUploadString(params);
	}

	/**
	 * Static so that a param list held outside a Product can be encoded the same way. Names and
	 * values go in as they are, with no escaping of "," or "|".
	 */
	public static String toUploadString(List<ProductParam> params) {
		String str = "";
		if (params != null) {
			for (ProductParam param : params) {
				// The "|" is added only before the second and later pairs, so the result never
				// starts with a separator.
				str += (str.length() > 0 ? "|" : "") + param.getName() + "," + param.getValue();
			}
		}
		return str;
	}

	public String getPid() {
		return pid;
	}

	public String getpName() {
		return pName;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getFacePhoto() {
		return facePhoto;
	}

	public String getSaleAbleCount() {
		return saleAbleCount;
	}

	public void setSaleAbleCount(String saleAbleCount) {
		this.saleAbleCount = saleAbleCount;
	}

	public String getSaledCount() {
		return saledCount;
	}

	public void setSaledCount(String saledCount) {
		this.saledCount = saledCount;
	}

	public String getStorageCount() {
		return storageCount;
	}

	public void setStorageCount(String storageCount) {
		this.storageCount = storageCount;
	}

	public long getEntryTime() {
		return entryTime;
	}

	public void setEntryTime(long entryTime) {
		this.entryTime = entryTime;
	}

	public String getpTypeID() {
		return pTypeID;
	}

	public void setpTypeID(String pTypeID) {
		this.pTypeID = pTypeID;
	}

	public String getpTypeName() {
		return pTypeName;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public String getUnitName() {
		return unitName;
	}

	public String getProductAddress() {
		return productAddress;
	}

	public int getStatus() {
		return status;
	}

	public String getExpressCost() {
		return expressCost;
	}

	public String getExpressAmount() {
		return expressAmount;
	}

	public String getCustomerId() {
		return customerId;
	}

	public String getCustomerName() {
		return customerName;
	}

	public String getPayCount() {
		return payCount;
	}

	public String getAmount() {
		return amount;
	}

	public String getOrderProductID() {
		return orderProductID;
	}

	public String getShowPhotoPath() {
		return showPhotoPath;
	}

	public String getIntroPhotoPath() {
		return introPhotoPath;
	}

	public List<String> getShowPhotoes() {
		return showPhotoes;
	}

	/**
	 * Unlike the constructor, this accepts null.
	 */
	public void setShowPhotoes(List<String> showPhotoes) {
		this.showPhotoes = showPhotoes;
	}

	public List<String> getIntroPhotoes() {
		return introPhotoes;
	}

	public void setIntroPhotoes(List<String> introPhotoes) {
		this.introPhotoes = introPhotoes;
	}

	public List<ProductParam> getParams() {
		return params;
	}

	public void setParams(List<ProductParam> params) {
		this.params = params;
	}

	public List<ProductDetail> getmProductDetails() {
		return mProductDetails;
	}

	/**
	 * The list set here is what getProductDetailUpLoadString encodes.
	 */
	public void setmProductDetails(List<ProductDetail> mProductDetails) {
		this.mProductDetails = mProductDetails;
	}

	/**
	 * Null when the JSON had no SpecValues array.
	 */
	public ArrayList<SpecValues> getSpecValues() {
		return specValues;
	}
}
