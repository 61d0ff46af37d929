/*
 * Holds one customer record read from a JSON object, along with a nested PromotionInfo. The
 * constructor copies each known key into a string field, and getBaseOrders wraps that constructor
 * to turn one JSON object into a list. Nothing here checks or converts values, so amounts, flags
 * and times stay as the text the JSON gave, and any value can be replaced later through its
 * setter. The only declared constructor takes a JSONObject, so every instance is built from one,
 * which may be null.
 */
package com.teltalio.customer.enty;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CustomerInfo {
    /**
     * Every string field stays null when the constructor got null JSON. Otherwise none is null,
     * because optString turns a missing key into an empty string.
     */
    private String userNum;
    private String userName;
    private String userId;
    private String userStatus;
    private String ActiveStatu;
    /**
     * Kept as raw JSON text. No number parsing happens here, so a value such as "12.50" stays a
     * string and callers must parse it themselves.
     */
    private String money;
    private String Email;
    private String SNID;
    private String Type;
    private String PosType;
    private String DeviceModel;
    private String AccountID;
    private String IsPromotion;
    private String CanBindWX;
    private String PromotionID;
    private String IsOpenMall;
    private String BusinessAreaID;
    private String ResginTime;
    private String flowid;
    private String failInfo;
    private String msgCode;
    private String BusinessAreaMoney;
    private String YuEBaoAccountID;
    /**
     * Built in the constructor from the nested "PromotionInfo" object. It stays null only when the
     * constructor received null JSON; otherwise a PromotionInfo instance is always created.
     */
    private PromotionInfo mPromotionInfo;

    public PromotionInfo getPromotionInfo() {
        return mPromotionInfo;
    }

    public void setPromotionInfo(PromotionInfo output) {
        mPromotionInfo = output;
    }

    /**
     * Also stored as received text, with no conversion to a number.
     */
    public void setBusinessAreaMoney(String businessAreaMoney) {
        this.BusinessAreaMoney = businessAreaMoney;
    }

    public String getBusinessAreaMoney() {
        return this.BusinessAreaMoney;
    }

    public void setUserNum(String userNum) {
        this.userNum = userNum;
    }
    public void setUserName(String userName) {
        this.userName = userName;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }
    public void setUserStatus(String userStatus) {
        this.userStatus = userStatus;
    }
    public void setActiveStatu(String activeStatu) {
        ActiveStatu = activeStatu;
    }
    public void setMoney(String money) {
        this.money = money;
    }
    public void setEmail(String email) {
        Email = email;
    }
    public void setSNID(String SNID) {
        this.SNID = SNID;
    }
    public void setType(String type) {
        Type = type;
    }
    public void setPosType(String posType) {
        PosType = posType;
    }
    public void setDeviceModel(String deviceModel) {
        DeviceModel = deviceModel;
    }
    public void setAccountID(String accountID) {
        AccountID = accountID;
    }
    public void setIsPromotion(String isPromotion) {
        IsPromotion = isPromotion;
    }
    public void setCanBindWX(String canBindWX) {
        CanBindWX = canBindWX;
    }
    public void setPromotionID(String promotionID) {
        PromotionID = promotionID;
    }
    public void setIsOpenMall(String isOpenMall) {
        IsOpenMall = isOpenMall;
    }
    public void setBusinessAreaID(String businessAreaID) {
        BusinessAreaID = businessAreaID;
    }
    public void setResginTime(String resginTime) {
        ResginTime = resginTime;
    }
    public void setFlowid(String flowid) {
        this.flowid = flowid;
    }
    public void setFailInfo(String failInfo) {
        this.failInfo = failInfo;
    }
    public void setMsgCode(String msgCode) {
        this.msgCode = msgCode;
    }
    public String getUserNum() {
        return userNum;
    }
    public String getUserName() {
        return userName;
    }
    public String getUserId() {
        return userId;
    }
    public String getUserStatus() {
        return userStatus;
    }
    public String getActiveStatu() {
        return ActiveStatu;
    }
    public String getMoney() {
        return money;
    }
    public String getEmail() {
        return Email;
    }
    public String getSNID() {
        return SNID;
    }
    public String getType() {
        return Type;
    }
    public String getPosType() {
        return PosType;
    }
    public String getDeviceModel() {
        return DeviceModel;
    }
    public String getAccountID() {
        return AccountID;
    }
    public String getIsPromotion() {
        return IsPromotion;
    }
    public String getCanBindWX() {
        return CanBindWX;
    }
    public String getPromotionID() {
        return PromotionID;
    }
    public String getIsOpenMall() {
        return IsOpenMall;
    }
    public String getBusinessAreaID() {
        return BusinessAreaID;
    }
    public String getResginTime() {
        return ResginTime;
    }
    public String getFlowid() {
        return flowid;
    }
    public String getFailInfo() {
        return failInfo;
    }
    public String getMsgCode() {
        return msgCode;
    }
    public void setYuEBaoAccountID(String str) {
        YuEBaoAccountID = str;
    }
    public String getYuEBaoAccountID() {
        return YuEBaoAccountID;
    }
    /**
     * Each string field reads the key spelled like the field name. Renaming a field therefore
     * changes nothing, but changing a key string changes what is read. With null input nothing is
     * assigned, so every field, including the promotion info, keeps Java's default of null.
     */
    public CustomerInfo(JSONObject baseJB) {
        if (baseJB != null) {
            // optString gives an empty string for an absent key. So {"userName":"a"} yields
            // userName "a" and userNum "", not null.
            userNum = baseJB.optString("userNum");
            userName = baseJB.optString("userName");
            userId = baseJB.optString("userId");
            userStatus = baseJB.optString("userStatus");
            ActiveStatu = baseJB.optString("ActiveStatu");
            money = baseJB.optString("money");
            Email = baseJB.optString("Email");
            SNID = baseJB.optString("SNID");
            Type = baseJB.optString("Type");
            PosType = baseJB.optString("PosType");
            DeviceModel = baseJB.optString("DeviceModel");
            AccountID = baseJB.optString("AccountID");
            IsPromotion = baseJB.optString("IsPromotion");
            CanBindWX = baseJB.optString("CanBindWX");
            PromotionID = baseJB.optString("PromotionID");
            IsOpenMall = baseJB.optString("IsOpenMall");
            BusinessAreaID = baseJB.optString("BusinessAreaID");
            ResginTime = baseJB.optString("ResginTime");
            flowid = baseJB.optString("flowid");
            failInfo = baseJB.optString("failInfo");
            msgCode = baseJB.optString("msgCode");
            BusinessAreaMoney = baseJB.optString("BusinessAreaMoney");
            YuEBaoAccountID = baseJB.optString("YuEBaoAccountID");
            // optJSONObject yields null when the key is absent or holds a non-object. That null is
            // passed on to PromotionInfo's constructor, so the promotion info then depends on how
            // that constructor treats null.
            mPromotionInfo = new PromotionInfo(baseJB.optJSONObject("PromotionInfo"));
        }
    }
    /**
     * Prints the string fields in its own order. It leaves out YuEBaoAccountID and the promotion
     * info, so neither appears in the returned text.
     */
    @Override
    public String toString() {
        return "CustomerInfo{" +
                "userNum='" + userNum + '\'' +
                ", userName='" + userName + '\'' +
                ", userId='" + userId + '\'' +
                ", userStatus='" + userStatus + '\'' +
                ", ActiveStatu='" + ActiveStatu + '\'' +
                ", money='" + money + '\'' +
                ", Email='" + Email + '\'' +
                ", CanBindWX='" + CanBindWX + '\'' +
                ", PromotionID='" + PromotionID + '\'' +
                ", IsOpenMall='" + IsOpenMall + '\'' +
                ", BusinessAreaID='" + BusinessAreaID + '\'' +
                ", ResginTime='" + ResginTime + '\'' +
                ", flowid='" + flowid + '\'' +
                ", failInfo='" + failInfo + '\'' +
                ", msgCode='" + msgCode + '\'' +
                ", SNID='" + SNID + '\'' +
                ", Type='" + Type + '\'' +
                ", PosType='" + PosType + '\'' +
                ", DeviceModel='" + DeviceModel + '\'' +
                ", AccountID='" + AccountID + '\'' +
                ", IsPromotion='" + IsPromotion + '\'' +
                ", BusinessAreaMoney='" + BusinessAreaMoney + '\'' +
                '}';
    }
    /**
     * Returns null, not an empty list, when the input is null or has no keys. Otherwise it returns
     * a list holding exactly one entry built from the whole object. For example, {} gives null and
     * {"userNum":"7"} gives a one-element list, so callers must null-check the result.
     */
    public static List<CustomerInfo> getBaseOrders(JSONObject infors) {
        List<CustomerInfo> items = null;
        // length() counts keys, so an object holding only unrelated keys still passes. It yields
        // an entry whose string fields are all empty strings.
        if (infors != null && infors.length() > 0) {
            items = new ArrayList<CustomerInfo>();
            CustomerInfo cif = new CustomerInfo(infors);
            items.add(cif);
        }
        return items;
    }
}
