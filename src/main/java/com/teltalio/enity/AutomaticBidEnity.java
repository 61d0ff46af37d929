/*
 * Stores one automatic-bid setting parsed from JSON: return-rate and term bounds, per-bid amount
 * limits, the bid rate and an on/off status, all kept as strings.
 */
package com.teltalio.enity;

import org.json.JSONObject;

public class AutomaticBidEnity {
    private String mid;//主键ID
    private String account;//账号
    private String mr;//最小回报率
    private String rt;//最小融资期限
    private String Minlimit;//投标起点
    private String Maxlimit;//投标上限
    private String Mrt;//最大融资期限
    private String Status;//是否启用(1:启动，-1：停止)
    private String mar;//投标利率

    /**
     * Returns null for null input. Key casing is mixed and must match exactly: "mid", "mr", "rt"
     * and "mar" are lowercase, while "Account", "Minlimit", "Maxlimit", "Mrt" and "Status" start
     * with a capital. A mismatched key yields an empty string.
     */
    public static AutomaticBidEnity onParseResponse(JSONObject jsAutomaticBid) {
        if (jsAutomaticBid == null) {
            return null;
        }
        AutomaticBidEnity automaticBid = new AutomaticBidEnity();
        automaticBid.mid = jsAutomaticBid.optString("mid");
        automaticBid.account = jsAutomaticBid.optString("Account");
        automaticBid.mr = jsAutomaticBid.optString("mr");
        automaticBid.rt = jsAutomaticBid.optString("rt");
        automaticBid.Minlimit = jsAutomaticBid.optString("Minlimit");
        automaticBid.Maxlimit = jsAutomaticBid.optString("Maxlimit");
        automaticBid.Mrt = jsAutomaticBid.optString("Mrt");
        // Status stays text, so callers compare it with "1" or "-1" rather than with numbers.
        automaticBid.Status = jsAutomaticBid.optString("Status");
        automaticBid.mar = jsAutomaticBid.optString("mar");
        return automaticBid;
    }

    public String getMar() {
        return mar;
    }

    public void setMar(String mar) {
        this.mar = mar;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getMr() {
        return mr;
    }

    public void setMr(String mr) {
        this.mr = mr;
    }

    public String getRt() {
        return rt;
    }

    public void setRt(String rt) {
        this.rt = rt;
    }

    public String getMinlimit() {
        return Minlimit;
    }

    /**
     * The capitalised field is assigned directly; the parameter differs from it in case, so no
     * this. qualifier is needed.
     */
    public void setMinlimit(String minlimit) {
        Minlimit = minlimit;
    }

    public String getMaxlimit() {
        return Maxlimit;
    }

    public void setMaxlimit(String maxlimit) {
        Maxlimit = maxlimit;
    }

    public String getMrt() {
        return Mrt;
    }

    public void setMrt(String mrt) {
        Mrt = mrt;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }
}
