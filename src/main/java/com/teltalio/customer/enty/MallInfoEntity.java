/*
 * Describes one mall and its shipping charge as read from a JSON object, and can be serialized as
 * a whole. The outer parseJ fills every string field from its matching key and hands the nested
 * "Postage" object to Postage.parseJ. Both parsers return null for null input. The entity and its
 * Postage both implement Serializable, so Java serialization writes an instance with its postage
 * included. Photoes is never read from JSON and holds a value only after setPhotoes.
 */
package com.teltalio.customer.enty;

import java.io.Serializable;

import org.json.JSONObject;

public class MallInfoEntity implements Serializable {

    /**
     * Fixed stream identifier for serialization. Changing it makes data written under the old
     * value fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -3843288717958488261L;

    /**
     * Filled from the key "TypeID". The field name starts lowercase while the key does not.
     */
    private String typeID;

    private String Intro;

    private String Detail;

    private String Logo;

    private String FacePhoto;

    private String CustomerID;

    private String CustomerName;

    private String ReturnAddress;

    private String MobilePhone;

    private String Provice;

    private String City;

    private String Tel;

    private String Email;

    private String CommercialTime;

    private String Addr;

    /**
     * Longitude and Latitude stay as raw JSON text. Callers must parse them into numbers and
     * handle the empty string that a missing key produces.
     */
    private String Longitude;

    private String Latitude;

    private String Discount;

    private String TypeName;

    /**
     * parseJ never sets this array, so after parsing it stays null until setPhotoes is called. The
     * getter returns the stored array itself, so changes made through it alter this entity.
     */
    private String[] Photoes;

    /**
     * The four Dai fields are read as strings from keys of the same names. No conversion to
     * numbers happens here.
     */
    private String DaiFukuan;

    private String DaiFahuo;

    private String DaiShouhuo;

    private String DaiTuikuan;

    /**
     * Null when the JSON had no "Postage" object, so callers must check it before use. It is the
     * only field besides Photoes that a parsed entity can hold as null.
     */
    private Postage postage;

    private String ShowType;

    /**
     * SoloCreditPercent and CashCreditPercent are read as raw strings. Nothing here converts them
     * to numbers.
     */
    private String SoloCreditPercent;
    private String CashCreditPercent;

    public String getSoloCreditPercent() {
        return SoloCreditPercent;
    }

    public void setSoloCreditPercent(String soloCreditPercent) {
        SoloCreditPercent = soloCreditPercent;
    }

    public String getCashCreditPercent() {
        return CashCreditPercent;
    }

    public void setCashCreditPercent(String cashCreditPercent) {
        CashCreditPercent = cashCreditPercent;
    }

    /**
     * Shipping charge data nested inside the mall JSON, with its own parser. It implements
     * Serializable so the outer entity's postage field can be serialized along with it.
     */
    public static class Postage implements Serializable {

        /**
         * Its own fixed stream identifier, separate from the outer class's value. Changing it
         * breaks reading Postage data written under the old value.
         */
        private static final long serialVersionUID = -3681398466069844598L;

        private String CustomerID;

        private String ExpressMoney;

        private String ExpressAmount;

        /**
         * Returns null for null input. Otherwise it returns a new Postage whose three fields hold
         * the matching keys' strings, empty when a key is absent. For {"ExpressMoney":"10"} the
         * result has ExpressMoney "10" and the other two fields "".
         */
        public static Postage parseJ(JSONObject obj) {
            Postage entity = null;
            if (obj == null) {

                return entity;
            } else {
                entity = new Postage();

                entity.CustomerID = obj.optString("CustomerID");
                entity.ExpressMoney = obj.optString("ExpressMoney");
                entity.ExpressAmount = obj.optString("ExpressAmount");

            }

            return entity;
        }

        public String getCustomerID() {
            return CustomerID;
        }

        public void setCustomerID(String customerID) {
            CustomerID = customerID;
        }

        public String getExpressMoney() {
            return ExpressMoney;
        }

        public void setExpressMoney(String expressMoney) {
            ExpressMoney = expressMoney;
        }

        public String getExpressAmount() {
            return ExpressAmount;
        }

        public void setExpressAmount(String expressAmount) {
            ExpressAmount = expressAmount;
        }

    }

    /**
     * 从JSON对象解析商城信息，obj为null时返回null
     *
     * @param obj
     * @return
     */
    public static MallInfoEntity parseJ(JSONObject obj) {
        // Each field is copied as text, and a key missing from obj becomes "" rather than null. So
        // on a parsed entity only postage and Photoes can be null.
        MallInfoEntity entity = null;
        if (obj == null) {

            return entity;
        } else {
            entity = new MallInfoEntity();
            entity.typeID = obj.optString("TypeID");
            entity.Intro = obj.optString("Intro");
            entity.Detail = obj.optString("Detail");
            entity.Logo = obj.optString("Logo");
            entity.FacePhoto = obj.optString("FacePhoto");
            entity.CustomerID = obj.optString("CustomerID");
            entity.CustomerName = obj.optString("CustomerName");
            entity.ReturnAddress = obj.optString("ReturnAddress");
            entity.MobilePhone = obj.optString("MobilePhone");
            entity.Provice = obj.optString("Provice");
            entity.City = obj.optString("City");
            entity.Tel = obj.optString("Tel");
            entity.Email = obj.optString("Email");
            entity.CommercialTime = obj.optString("CommercialTime");
            entity.Addr = obj.optString("Addr");
            entity.Longitude = obj.optString("Longitude");
            entity.Latitude = obj.optString("Latitude");
            entity.Discount = obj.optString("Discount");
            entity.TypeName = obj.optString("TypeName");
            entity.DaiFukuan = obj.optString("DaiFukuan");
            entity.DaiFahuo = obj.optString("DaiFahuo");
            entity.DaiShouhuo = obj.optString("DaiShouhuo");
            entity.DaiTuikuan = obj.optString("DaiTuikuan");

            // optJSONObject returns null when "Postage" is absent or not an object. Postage.parseJ
            // then returns null, leaving postage null.
            entity.postage = Postage.parseJ(obj.optJSONObject("Postage"));

            entity.ShowType = obj.optString("ShowType");

            entity.SoloCreditPercent = obj.optString("SoloCreditPercent");
            entity.CashCreditPercent = obj.optString("CashCreditPercent");
        }

        return entity;
    }

    public String getTypeID() {
        return typeID;
    }

    public void setTypeID(String typeID) {
        this.typeID = typeID;
    }

    public String getIntro() {
        return Intro;
    }

    public void setIntro(String intro) {
        Intro = intro;
    }

    public String getDetail() {
        return Detail;
    }

    public void setDetail(String detail) {
        Detail = detail;
    }

    public String getLogo() {
        return Logo;
    }

    public void setLogo(String logo) {
        Logo = logo;
    }

    public String getFacePhoto() {
        return FacePhoto;
    }

    public void setFacePhoto(String facePhoto) {
        FacePhoto = facePhoto;
    }

    public String getCustomerID() {
        return CustomerID;
    }

    public void setCustomerID(String customerID) {
        CustomerID = customerID;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    public String getReturnAddress() {
        return ReturnAddress;
    }

    public void setReturnAddress(String returnAddress) {
        ReturnAddress = returnAddress;
    }

    public String getMobilePhone() {
        return MobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        MobilePhone = mobilePhone;
    }

    public String getProvice() {
        return Provice;
    }

    public void setProvice(String provice) {
        Provice = provice;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getTel() {
        return Tel;
    }

    public void setTel(String tel) {
        Tel = tel;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getCommercialTime() {
        return CommercialTime;
    }

    public void setCommercialTime(String commercialTime) {
        CommercialTime = commercialTime;
    }

    public String getAddr() {
        return Addr;
    }

    public void setAddr(String addr) {
        Addr = addr;
    }

    public String getLongitude() {
        return Longitude;
    }

    public void setLongitude(String longitude) {
        Longitude = longitude;
    }

    public String getLatitude() {
        return Latitude;
    }

    public void setLatitude(String latitude) {
        Latitude = latitude;
    }

    public String getDiscount() {
        return Discount;
    }

    public void setDiscount(String discount) {
        Discount = discount;
    }

    public String getTypeName() {
        return TypeName;
    }

    public void setTypeName(String typeName) {
        TypeName = typeName;
    }

    public String[] getPhotoes() {
        return Photoes;
    }

    public void setPhotoes(String[] photoes) {
        Photoes = photoes;
    }

    public String getDaiFahuo() {
        return DaiFahuo;
    }

    public void setDaiFahuo(String daiFahuo) {
        DaiFahuo = daiFahuo;
    }

    public String getDaiFukuan() {
        return DaiFukuan;
    }

    public void setDaiFukuan(String daiFukuan) {
        DaiFukuan = daiFukuan;
    }

    public String getDaiShouhuo() {
        return DaiShouhuo;
    }

    public void setDaiShouhuo(String daiShouhuo) {
        DaiShouhuo = daiShouhuo;
    }

    public String getDaiTuikuan() {
        return DaiTuikuan;
    }

    public void setDaiTuikuan(String daiTuikuan) {
        DaiTuikuan = daiTuikuan;
    }

    /**
     * May return null; see the postage field.
     */
    public Postage getPostage() {
        return postage;
    }

    public void setPostage(Postage postage) {
        this.postage = postage;
    }

    public String getShowType() {
        return ShowType;
    }

    public void setShowType(String showType) {
        ShowType = showType;
    }

}
