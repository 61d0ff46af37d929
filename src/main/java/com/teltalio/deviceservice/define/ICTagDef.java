/*
 * Names EMV data-object tags as uppercase hex strings, with fixed hex values for some terminal and
 * transaction fields, and a check for three tags that need separate handling. isSpecialTag
 * compares exact strings, so a lowercase form such as "6f" matches none of the constants it
 * checks.
 */
package com.teltalio.deviceservice.define;

public class ICTagDef {
    public static final String TAG_SFI = "88";
    public static final String TAG_CVM = "9F34";
    public static final String TAG_TERMINALXN = "9F33";
    public static final String TAG_TERMINAL_TYPE = "9F35";

    public static final String TAG_TERMINAL_COUNTY_CODE = "9F1A";//终端国家代码
    public static final String TAG_CUSTOMER_NAME = "9F4E";
    public static final String TAG_ISSUSER_COUNTRY_CODE = "5F28";//发卡国家
    public static final String TAG_AC = "9F26";
    public static final String TAG_ICNO = "5F34";
    public static final String TAG_TSI = "9B";
    /**
     * Same string as TAG_8F below, so both names refer to one tag and isSpecialTag treats either
     * as special.
     */
    public static final String TAG_PKI = "8F";
    public static final String TAG_TVR = "95";
    public static final String TAG_CID = "9F27"; /*Cryptogram information data 密码信息数据*/
    public static final String TAG_6F = "6F";
    public static final String TAG_70 = "70";
    public static final String TAG_APP_DATE_STOP = "5F24";
    public static final String TAG_APP_DATE_START = "5F25";
    public static final String TAG_AUTHOR_MONEY = "9F02"; /*金额，授权（数字）*/
    public static final String TAG_OTHER_MONEY = "9F03"; /*金额，其他（数字）*/
    public static final String TAG_TERMINAL_DEAL_NUMBER = "9F41"; /*交易序列计数器*/
    public static final String TAG_DEAL_TYPE = "9C"; /*交易类型*/
    public static final String TAG_DEAL_DATE = "9A"; /*交易日期*/
    public static final String TAG_DEAL_TIME = "9F21"; /*交易时间*/
    public static final String TAG_DEAL_MONEY_CODE = "5F2A"; /*交易货币代码*/
    public static final String TAG_CDLO1 = "8C";
    public static final String TAG_TRACK2 = "57";
    public static final String TAG_VERSION_CARD = "9F08";
    public static final String TAG_VERSION_TERMINAL = "9F09";
    public static final String TAG_ICKC = "9F46";
    public static final String TAG_ICKR = "9F48";
    public static final String TAG_ICKE = "9F47";
    public static final String TAG_IPKC = "90";
    public static final String TAG_IPKR = "92";
    public static final String TAG_IPKE = "9F32";
    public static final String TAG_AUC = "9F07";
    public static final String TAG_ISID = "9F18";//发卡行标识(ID)
    public static final String TAG_TERMINAL_SN = "9F1E";//终端序列号
    public static final String IAC_AIP="82";//应用交互(Application Interchange Profile)
    public static final String IAC_DEFAULT = "9F0D";
    public static final String IAC_ACC = "9F0E";
    public static final String IAC_CONNECT = "9F0F";
    public static final String TAG_ATC = "9F36";
    public static final String PDOL = "9F38";
    public static final String TAG_I_APP_DATA = "9F10";
    public static final String TAG_NO_NUMBE = "9F37";
    public static final String TAG_CDLO2 = "8D";
    public static final String TAG_PAN = "5A";
    public static final String TAG_80 = "80";
    public static final String TAG_8A = "8A";
    public static final String TAG_91 = "91";
    public static final String TAG_8F = "8F";
    public static final String TAG_DDOL = "9F49";


    /**
     * Four-digit string that is identical to VALUE_DEAL_MONEY_CODE.
     */
    public static final String VALUE_TERMINAL_COUNTY_CODE="0156";
    public static final String VALUE_TERMINAL_TYPE="22";
    public static final String VALUE_DEAL_MONEY_CODE = "0156";//人民币
    public static final String VALUE_DEAL_TYPE = "00";//商品服务
    /**
     * Twelve zero digits, six bytes once read as hex, for the other-amount tag 9F03.
     */
    public static final String VALUE_OTHER_MONEY = "000000000000";
    /**
     * Forty zero characters, twenty bytes once read as hex.
     */
    public static final String VALUE_CUSTOMER_NAME = "0000000000000000000000000000000000000000";
    /**
     * Three bytes of hex, the value paired with TAG_TERMINALXN.
     */
    public static final String VALUE_TERMINALXN = "E0C000";

    /**
     * Returns true only for "6F", "8F" or "4F", using String.equals, so "8F" matches but "8f" does
     * not. The tag must be non-null, because equals is called on it and a null tag throws
     * NullPointerException.
     */
    public static boolean isSpecialTag(String tag) {
        if (tag.equals(ICTagDef.TAG_6F) || tag.equals(ICTagDef.TAG_8F)
                || tag.equals("4F")) {
            return true;
        }
        return false;
    }
}
