/*
 * Holds one policy record read from a JSON object as text fields, together with the full source
 * JSON text and a public check flag. getPolicies maps a JSON array to records in array order, and
 * plain getters and setters expose each copied field.
 */
package com.teltalio.customer.enty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Policy implements Serializable {
    /**
     * Selection flag that the constructor never sets, so every new Policy starts with it false.
     */
    public boolean check;
    private String applyClass;
    private String changeRecord;
    private String fromTime;
    private String isSpecmark;
    private String note;
    private String officeId;
    private String payPoundage;
    private String payType;
    private String policyId;
    private String policyType;
    private String profit;
    private String rate;
    private String refundWorkTimeTo;
    private String toTime;
    private String workTime;
    /**
     * The whole source object as text, including any keys not copied into the fields.
     */
    private String jsonString;

    /**
     * A null object leaves every field, jsonString included, null; otherwise optString gives ""
     * for any missing key.
     */
    public Policy(JSONObject jsonObject) {

        if (jsonObject == null) {
            return;
        }
        // JSON keys start with a capital letter while fields are camel case, so renaming a field
        // does not change the key that is read.
        applyClass = jsonObject.optString("ApplyClass");
        changeRecord = jsonObject.optString("ChangeRecord");
        fromTime = jsonObject.optString("FromTime");
        isSpecmark = jsonObject.optString("IsSpecmark");
        note = jsonObject.optString("Note");
        // Read from the key "OffficeId" exactly as spelled; the source JSON must use that spelling
        // for officeId to be filled.
        officeId = jsonObject.optString("OffficeId");
        payPoundage = jsonObject.optString("PayPoundage");
        payType = jsonObject.optString("PayType");
        // The key is "PolicyID", ending in a capital D, unlike the field name.
        policyId = jsonObject.optString("PolicyID");
        policyType = jsonObject.optString("PolicyType");
        profit = jsonObject.optString("Profit");
        rate = jsonObject.optString("Rate");
        refundWorkTimeTo = jsonObject.optString("RefundWorkTimeTo");
        toTime = jsonObject.optString("ToTime");
        workTime = jsonObject.optString("WorkTime");
        // Stored after the fields are read, as the object's full text.
        jsonString = jsonObject.toString();
    }

    /**
     * Returns null for a null or empty array, otherwise one Policy per element in array order.
     */
    public static List<Policy> getPolicies(JSONArray jsonArray) {
        List<Policy> policies = null;
        if (jsonArray != null && jsonArray.length() > 0) {
            policies = new ArrayList<Policy>();
            for (int i = 0; i < jsonArray.length(); i++) {
                // A non-object element yields null, giving a Policy whose fields are all null; it
                // is still added to the list.
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                Policy policy = new Policy(jsonObject);
                policies.add(policy);
            }
        }

        return policies;
    }

    public String getApplyClass() {
        return applyClass;
    }

    public void setApplyClass(String applyClass) {
        this.applyClass = applyClass;
    }

    public String getChangeRecord() {
        return changeRecord;
    }

    public void setChangeRecord(String changeRecord) {
        this.changeRecord = changeRecord;
    }

    public String getFromTime() {
        return fromTime;
    }

    public void setFromTime(String fromTime) {
        this.fromTime = fromTime;
    }

    public String getIsSpecmark() {
        return isSpecmark;
    }

    public void setIsSpecmark(String isSpecmark) {
        this.isSpecmark = isSpecmark;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getOfficeId() {
        return officeId;
    }

    public void setOfficeId(String officeId) {
        this.officeId = officeId;
    }

    public String getPayPoundage() {
        return payPoundage;
    }

    public void setPayPoundage(String payPoundage) {
        this.payPoundage = payPoundage;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getPolicyId() {
        return policyId;
    }

    public void setPolicyId(String policyId) {
        this.policyId = policyId;
    }

    public String getPolicyType() {
        return policyType;
    }

    public void setPolicyType(String policyType) {
        this.policyType = policyType;
    }

    public String getProfit() {
        return profit;
    }

    public void setProfit(String profit) {
        this.profit = profit;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getRefundWorkTimeTo() {
        return refundWorkTimeTo;
    }

    public void setRefundWorkTimeTo(String refundWorkTimeTo) {
        this.refundWorkTimeTo = refundWorkTimeTo;
    }

    public String getToTime() {
        return toTime;
    }

    public void setToTime(String toTime) {
        this.toTime = toTime;
    }

    public String getWorkTime() {
        return workTime;
    }

    public void setWorkTime(String workTime) {
        this.workTime = workTime;
    }
}
