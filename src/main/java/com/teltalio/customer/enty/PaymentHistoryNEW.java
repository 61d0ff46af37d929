/*
 * Holds one payment history record as fourteen raw strings read from a JSON object. getBaseOrders
 * maps each element of a JSON array to one record, keeping array order. Amounts, credits and times
 * stay text and are never parsed here, and toString prints every field for inspection.
 */
package com.teltalio.customer.enty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaymentHistoryNEW implements Serializable{
    /**
     * Every field keeps the JSON text unchanged; Money, Credit and the other amounts must be
     * parsed by the caller before any arithmetic.
     */
    private String OID;
    private String OName;
    private String Money;
    private String InputMoney;
    private String Code;
    private String PID;
    private String JOINMemberID;
    private String Credit;
    private String SoloCredit;
    private String ReturnCashCredit;
    private String ReturnSoloCredit;
    private String Status;
    private String EntryTime;
    /**
     * Filled from the lower-case key "tag", while every other field reads a key spelled exactly
     * like the field.
     */
    private String Tag;

    @Override
    public String toString() {
        // Lists all fourteen fields, with Tag placed after SoloCredit rather than in declaration
        // order.
        return "PaymentHistoryNEW{" +
                "OID='" + OID + '\'' +
                ", OName='" + OName + '\'' +
                ", Money='" + Money + '\'' +
                ", InputMoney='" + InputMoney + '\'' +
                ", Code='" + Code + '\'' +
                ", PID='" + PID + '\'' +
                ", JOINMemberID='" + JOINMemberID + '\'' +
                ", Credit='" + Credit + '\'' +
                ", SoloCredit='" + SoloCredit + '\'' +
                ", Tag='" + Tag + '\'' +
                ", ReturnCashCredit='" + ReturnCashCredit + '\'' +
                ", ReturnSoloCredit='" + ReturnSoloCredit + '\'' +
                ", Status='" + Status + '\'' +
                ", EntryTime='" + EntryTime + '\'' +
                '}';
    }

    public void setTag(String tag) {
        Tag = tag;
    }

    public String getTag() {
        return Tag;
    }

    public void setOID(String OID) {
        this.OID = OID;
    }

    public void setOName(String OName) {
        this.OName = OName;
    }

    public void setMoney(String money) {
        Money = money;
    }

    public void setInputMoney(String inputMoney) {
        InputMoney = inputMoney;
    }

    public void setCode(String code) {
        Code = code;
    }

    public void setPID(String PID) {
        this.PID = PID;
    }

    public void setJOINMemberID(String JOINMemberID) {
        this.JOINMemberID = JOINMemberID;
    }

    public void setCredit(String credit) {
        Credit = credit;
    }

    public void setSoloCredit(String soloCredit) {
        SoloCredit = soloCredit;
    }

    public void setReturnCashCredit(String returnCashCredit) {
        ReturnCashCredit = returnCashCredit;
    }

    public void setReturnSoloCredit(String returnSoloCredit) {
        ReturnSoloCredit = returnSoloCredit;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public void setEntryTime(String entryTime) {
        EntryTime = entryTime;
    }

    public String getOID() {
        return OID;
    }

    public String getOName() {
        return OName;
    }

    public String getMoney() {
        return Money;
    }

    public String getInputMoney() {
        return InputMoney;
    }

    public String getCode() {
        return Code;
    }

    public String getPID() {
        return PID;
    }

    public String getJOINMemberID() {
        return JOINMemberID;
    }

    public String getCredit() {
        return Credit;
    }

    public String getSoloCredit() {
        return SoloCredit;
    }

    public String getReturnCashCredit() {
        return ReturnCashCredit;
    }

    public String getReturnSoloCredit() {
        return ReturnSoloCredit;
    }

    public String getStatus() {
        return Status;
    }

    public String getEntryTime() {
        return EntryTime;
    }

    /**
     * With a null object every field stays null; otherwise optString turns a missing key into "",
     * so callers may see either null or "" for an absent value.
     */
    public PaymentHistoryNEW(JSONObject object) {
        if (object == null) {
            return;
        }
        OID = object.optString("OID");
        OName = object.optString("OName");
        Money = object.optString("Money");
        InputMoney = object.optString("InputMoney");
        Code = object.optString("Code");
        PID = object.optString("PID");
        JOINMemberID = object.optString("JOINMemberID");
        Credit = object.optString("Credit");
        SoloCredit = object.optString("SoloCredit");
        ReturnCashCredit = object.optString("ReturnCashCredit");
        ReturnSoloCredit = object.optString("ReturnSoloCredit");
        Status = object.optString("Status");
        EntryTime = object.optString("EntryTime");
        // The key here is lower-case "tag", unlike all the other keys.
        Tag = object.optString("tag");
    }
    /*
    * 对象集合
    * */
    public static List<PaymentHistoryNEW> getBaseOrders(JSONArray object) {
        // A null array and an empty array both give null, so callers must check for null rather
        // than for an empty list.
        if (object == null) {
            return null;
        }
        int length = object.length();
        if (length <= 0) {
            return null;
        }
        // Capacity is the array length, since every element yields exactly one record.
        List<PaymentHistoryNEW> orders = new ArrayList<PaymentHistoryNEW>(length);
        for (int i = 0; i < length; i++) {
            // A non-object element gives null from optJSONObject, producing a record whose fields
            // are all null; it is still added, so index i of the list matches element i of the
            // array.
            PaymentHistoryNEW o = new PaymentHistoryNEW(object.optJSONObject(i));
            orders.add(o);
        }
        return orders;
    }
}
