/*
 * Represents one ledger entry (account, order number, amount, booking time, direction and
 * transaction name) built from a JSON object by onParseResponse.
 */
package com.teltalio.enity;

import org.json.JSONObject;

public class InvestDetailEnity {
    private String account;//帐号
    private String orderID;//定单号
    private String moneyCount;//款项
    private String entrytime;//记帐时间
    private String moneyType;//款项名称（入帐或支出）
    private String orderType;//交易名称

    /**
     * Null input gives null. Otherwise each field is the optString of its capitalised key, e.g.
     * "Entrytime" for entrytime, with an empty string for a missing key. The amount and time are
     * left unparsed, so their formats come straight from the JSON.
     */
    public static InvestDetailEnity onParseResponse(JSONObject object) {
        if (object == null) {
            return null;
        }

        InvestDetailEnity entity = new InvestDetailEnity();
        entity.account = object.optString("Account");
        entity.orderID = object.optString("OrderID");
        // The amount stays text and its sign is not interpreted here; it is only stored next to
        // MoneyType.
        entity.moneyCount = object.optString("MoneyCount");
        entity.entrytime = object.optString("Entrytime");
        entity.moneyType = object.optString("MoneyType");
        entity.orderType = object.optString("OrderType");
        return entity;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getMoneyCount() {
        return moneyCount;
    }

    public void setMoneyCount(String moneyCount) {
        this.moneyCount = moneyCount;
    }

    public String getEntrytime() {
        return entrytime;
    }

    public void setEntrytime(String entrytime) {
        this.entrytime = entrytime;
    }

    public String getMoneyType() {
        return moneyType;
    }

    public void setMoneyType(String moneyType) {
        this.moneyType = moneyType;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

}
