/*
 * Turns a login reply, given as a JSON object string, into a bean of customer and account fields.
 * The string constructor hands the text to ResponseDate first, then to parseJson, which reads flat
 * top-level keys into the fields. It also derives a boolean mall flag, a Pos and a PromotionInfo.
 * After that, callers read or overwrite any value through the getters and setters. The Customer
 * field is never filled by parsing; only setCustomer assigns it. getDebugUserInfo builds an
 * instance from fixed sample values through the same constructor path.
 */
package com.teltalio.customer.login;

import com.teltalio.customer.ResponseDate;
import com.teltalio.customer.enty.Customer;
import com.teltalio.customer.enty.PromotionInfo;
import com.teltalio.model.Pos;
import com.teltalio.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseLogin extends ResponseDate {

    /**
     * Key names for the JSON reader; parseJson and getDebugUserInfo share them so that written and
     * read keys match, and the other keys are given as literals in parseJson.
     */
    private static final String JSON_FLAG_LOGIN_CUSTOMERNAME = "customerName";
    private static final String JSON_FLAG_LOGIN_BALANCE = "balance";
    private static final String JSON_FLAG_LOGIN_MOBILEPHONE = "mobilePhone";
    private static final String JSON_FLAG_LOGIN_IDS = "ids";
    private static final String JSON_FLAG_LOGIN_SNID = "SNID";
    private static final String JSON_FLAG_LOGIN_PROVINCE = "province";
    private static final String JSON_FLAG_LOGIN_CITY = "city";
    private static final String JSON_FLAG_LOGIN_IDNAME = "idName";
    private static final String JSON_FLAG_LOGIN_CUSTOMERID = "customerID";
    private static final String JSON_FLAG_LOGIN_P2PACCOUNTID = "P2PAccountID";
    private static final String JSON_FLAG_LOGIN_PROMOTION = "PromotionID";
    private static final String JSON_FLAG_LOGIN_CANBINDWX = "CanBindWX";
    private static final String JSON_FLAG_LOGIN_ACTIVESTATUS = "ActiveStatus";
    private String customerName;
    private String balance;
    private String mobilePhone;
    private String ids;
    private String SNID;
    private String province;
    private String idName;
    private String customerID;
    private String city;
    private String type;
    private String deviceModel;
    private String accountId;
    private boolean IsOpenMall;
    private String status;
    private String P2PAccountID;
    private String PromotionID;
    private String BusinessAreaID;
    private String isPromotion;
    /**
     * Assigned by parseJson through setmPos from whatever Pos.parseForLogin returns.
     */
    private Pos mPos;
    private String canBindWx;
    private String activeStatus;
    private String ResginTime;

    public PromotionInfo getPromotionInfo() {
        return mPromotionInfo;
    }

    public void setPromotionInfo(PromotionInfo mPromotionInfo) {
        this.mPromotionInfo = mPromotionInfo;
    }

    /**
     * Replaced on every parse of non-empty input, so a value given to setPromotionInfo before
     * parseJson is lost.
     */
    private PromotionInfo mPromotionInfo;

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    /**
     * No parsing path writes this field, so it stays null until setCustomer is called.
     */
    private Customer customer;

    /**
     * If the text is not valid JSON, the exception is printed and swallowed, so the instance still
     * exists but its fields keep their default null values.
     */
    public ResponseLogin(String jsonResponse) {
        super(jsonResponse);
        try {
            this.parseJson(jsonResponse);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * All fields start null here and are filled only by setters or a later parseJson call.
     */
    public ResponseLogin() {
        super();
    }

    //调试登录信息
    public static ResponseLogin getDebugUserInfo() {
        // Stays null only if building the sample JSON throws, so callers should check for null.
        ResponseLogin responseLogin = null;
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject jsonData = new JSONObject();
            jsonObject.put("flag", 1);
            jsonObject.put("errorCode", "");
            jsonObject.put("errorMsg", "");
            jsonObject.put("data", "");

            jsonData.put(JSON_FLAG_LOGIN_CUSTOMERID, "c000000");
            jsonData.put(JSON_FLAG_LOGIN_P2PACCOUNTID, "p000000");
            jsonData.put(JSON_FLAG_LOGIN_PROMOTION, "p000000");
            jsonData.put(JSON_FLAG_LOGIN_CUSTOMERNAME, "XXX");
            jsonData.put(JSON_FLAG_LOGIN_BALANCE, "20000005.00");
            jsonData.put(JSON_FLAG_LOGIN_MOBILEPHONE, "119110112");
            jsonData.put(JSON_FLAG_LOGIN_IDS, "5555555555555");
            jsonData.put("menuVersion", "10.0");
            jsonData.put(JSON_FLAG_LOGIN_PROVINCE, "北京");
            jsonData.put(JSON_FLAG_LOGIN_CITY, "北京");
            jsonData.put(JSON_FLAG_LOGIN_IDNAME, "XX");
            jsonData.put("type", "type");
            jsonObject.put("data", jsonData);
            // The flat data object is what gets parsed, so every key sits at the top level where
            // parseJson looks. Keys not put here, such as SNID or IsOpenMall, come out as empty
            // strings or false.
            responseLogin = new ResponseLogin(jsonData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return responseLogin;
    }

    /**
     * The input must be a JSON object string, and matching is case-sensitive on the exact key
     * names used below. When StringUtil.isEmpty reports the input empty, nothing is assigned and
     * earlier values remain.
     */
    public void parseJson(String jsonResponse) throws JSONException {
        if (!StringUtil.isEmpty(jsonResponse)) {
            // This throws before any field is touched, so a malformed reply leaves the object
            // exactly as it was.
            JSONObject jsonObject = new JSONObject(jsonResponse);

            // optString returns an empty string for an absent key, so a missing value reads as ""
            // rather than null.
            customerName = jsonObject.optString(JSON_FLAG_LOGIN_CUSTOMERNAME);
            balance = jsonObject.optString(JSON_FLAG_LOGIN_BALANCE);
            mobilePhone = jsonObject.optString(JSON_FLAG_LOGIN_MOBILEPHONE);
            ids = jsonObject.optString(JSON_FLAG_LOGIN_IDS);
            SNID = jsonObject.optString(JSON_FLAG_LOGIN_SNID);
            province = jsonObject.optString(JSON_FLAG_LOGIN_PROVINCE);
            idName = jsonObject.optString(JSON_FLAG_LOGIN_IDNAME);
            customerID = jsonObject.optString(JSON_FLAG_LOGIN_CUSTOMERID);
            P2PAccountID = jsonObject.optString(JSON_FLAG_LOGIN_P2PACCOUNTID);
            PromotionID = jsonObject.optString(JSON_FLAG_LOGIN_PROMOTION);
            city = jsonObject.optString(JSON_FLAG_LOGIN_CITY);
            type = jsonObject.optString("type");
            // These literal keys use a different letter case from the field names, for example
            // "IsPromotion" and "AccountID", and must match the reply as written.
            isPromotion = jsonObject.optString("IsPromotion");
            deviceModel = jsonObject.optString("DeviceModel");
            status = jsonObject.optString("status");
            BusinessAreaID = jsonObject.optString("BusinessAreaID");
            accountId = jsonObject.optString("AccountID");
            String tempIsOpenMall = jsonObject.optString("IsOpenMall");
            canBindWx = jsonObject.optString(JSON_FLAG_LOGIN_CANBINDWX);
            activeStatus = jsonObject.optString(JSON_FLAG_LOGIN_ACTIVESTATUS);
            // Only the exact string "1" gives true; "true", "01", "0" or a missing key all give
            // false.
            IsOpenMall = "1".equals(tempIsOpenMall) ? true : false;

            // The whole object is passed on, so Pos reads its own keys from the same top level.
            setmPos(Pos.parseForLogin(jsonObject));
            // optJSONObject yields null when "PromotionInfo" is absent or not an object, and that
            // null is what the constructor then receives.
            mPromotionInfo = new PromotionInfo(jsonObject.optJSONObject("PromotionInfo"));

            // The key is spelled "ResginTime" and is stored as the raw string, without any date
            // conversion.
            ResginTime = jsonObject.optString("ResginTime");
        }
    }

    public String getAccountId() {
        return accountId;
    }

    /**
     * Reports the flag derived in parseJson or the value given to setOpenMall.
     */
    public boolean isOpenMall() {
        return IsOpenMall;
    }

    public void setOpenMall(boolean openMall) {
        IsOpenMall = openMall;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public String getIds() {
        return ids;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

    public String getSNID() {
        return SNID;
    }

    public void setSNID(String SNID) {
        this.SNID = SNID;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getIdName() {
        return idName;
    }

    public void setIdName(String idName) {
        this.idName = idName;
    }

    public String getCustomerID() {
        return customerID;
    }

    public void setCustomerID(String customerID) {
        this.customerID = customerID;
    }

    public String getCity() {
        return city;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getType() {
        return type;
    }


    /**
     * Upper-cases on each read, using the default locale, while the stored value keeps its case;
     * after setDeviceModel("abc") this returns "ABC", and null is returned unchanged.
     */
    public String getDeviceModel() {
        return deviceModel != null ? deviceModel.toUpperCase() : deviceModel;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getP2PAccountID() {
        return P2PAccountID;
    }

    public String getIsPromotion() {
        return isPromotion;
    }

    public void setIsPromotion(String isPromotion) {
        this.isPromotion = isPromotion;
    }

    public void setP2PAccountID(String p2PAccountID) {
        P2PAccountID = p2PAccountID;
    }

    public String getPromotionID() {
        return PromotionID;
    }

    public void setPromotionID(String promotionID) {
        PromotionID = promotionID;
    }

    public String getBusinessAreaID() {
        return BusinessAreaID;
    }

    public void setBusinessAreaID(String businessAreaID) {
        BusinessAreaID = businessAreaID;
    }

    public Pos getmPos() {
        return mPos;
    }

    /**
     * parseJson also goes through this setter, so any added logic here runs on every parse.
     */
    public void setmPos(Pos mPos) {
        this.mPos = mPos;
    }

    public String getCanBindWx() {
        return canBindWx;
    }

    public void setCanBindWx(String canBindWx) {
        this.canBindWx = canBindWx;
    }

    public String getActiveStatus() {
        return activeStatus;
    }

    public void setActiveStatus(String activeStatus) {
        this.activeStatus = activeStatus;
    }

    /**
     * Returns the text exactly as received under "ResginTime", or "" if the key was missing.
     */
    public String getResginTime() {
        return ResginTime;
    }

    /**
     * Overwrites the parsed value; a later parseJson replaces it again.
     */
    public void setResginTime(String resginTime) {
        ResginTime = resginTime;
    }
}
