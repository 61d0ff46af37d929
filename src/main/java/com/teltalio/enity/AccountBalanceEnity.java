/*
 * Holds one member's balance summary parsed from a JSON object by onParseResponse. Two of the
 * values are turned into a boolean and an int status code, and the nested RNRCC class names the
 * status values.
 */
package com.teltalio.enity;

import com.teltalio.util.StringUtil;

import org.json.JSONObject;

public class AccountBalanceEnity {
    private String memberId;//账号ID
    private String memberName;//用户名
    private String balance;    //可用余额
    private String SABalance;//省心投可用余额
    private boolean NCRN;//是否判断是否上传过身份证
    private int mRNRCC = RNRCC.NONE;//红包状态 1-已激活,2-未激活,非1、2-没有获取到

    /**
     * Returns null for a null object. Text fields are copied as strings, and a missing key gives
     * an empty string. NCRN becomes true for any value that is non-empty and not "0", so "1" gives
     * true while "" or "0" give false.
     */
    public static AccountBalanceEnity onParseResponse(JSONObject object) {
        if (object == null) {
            return null;
        }

        AccountBalanceEnity entity = new AccountBalanceEnity();
        entity.memberId = object.optString("MemberId");
        entity.memberName = object.optString("MemberName");
        entity.balance = object.optString("Balance");
        entity.SABalance = object.optString("SABalance");
        String NCRN = object.optString("NCRN");
        entity.NCRN = !StringUtil.isEmpty(NCRN) && !NCRN.equals("0") ? true : false;
        // Starts at RNRCC.NONE (0), so a missing or non-numeric RNRCC makes parseInt throw and
        // leaves 0; "2" parses to PENDING.
        int mRNRCC = RNRCC.NONE;
        String mRNRCCStr = object.optString("RNRCC");
        try {
            mRNRCC = Integer.parseInt(mRNRCCStr);
        } catch (Exception e) {
        }
        entity.mRNRCC = mRNRCC;
        return entity;
    }

    public String getSABalance() {
        return SABalance;
    }

    public void setSABalance(String SABalance) {
        this.SABalance = SABalance;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public boolean isNCRN() {
        return NCRN;
    }

    public void setNCRN(boolean NCRN) {
        this.NCRN = NCRN;
    }


    public int getmRNRCC() {
        return mRNRCC;
    }

    public void setmRNRCC(int mRNRCC) {
        this.mRNRCC = mRNRCC;
    }


    /**
     * 红包状态码
     */
    public static class RNRCC {
        /**
         * 已激活
         */
        public static int ACTIVITED = 1;
        /**
         * 未激活
         */
        public static int PENDING = 2;
        /**
         * 没有获取到
         */
        public static int NONE = 0;
    }
}
