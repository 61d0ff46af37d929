/*
 * Holds one QR-code payment order, built from a JSON response string whose fields sit under a
 * "data" object. The constructor first checks that "data" exists as an object, then parseJson
 * copies each field with optString, so a key that is missing becomes an empty string rather than
 * null. The class is Serializable, so a parsed entity can be put into an Intent bundle and handed
 * to the result screen.
 */
package com.teltalio.customer.qrcodepayment;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class QRCodeEnty implements Serializable {
    /**
     * Order state code exactly as the server sends it; the result screen turns "1" to "5" and "8"
     * into status labels.
     */
    private String State;
    private String RechTarget;
    private String customerId;
    private String customerName;
    private String OrderID;
    private String paName;
    private String ShouXu;
    private String Money;
    private String orderTime;

    public QRCodeEnty(String string) throws JSONException {
        // The parse result is thrown away on purpose. This line only makes the constructor throw
        // JSONException when the text is not JSON or "data" is missing or not an object. parseJson
        // swallows its own errors, so callers could not see a bad response without this check.
        new JSONObject(string).getJSONObject("data");
        this.parseJson(string);
    }

    private void parseJson(String responseDate) {
        try {
            JSONObject json = new JSONObject(responseDate);
            // optJSONObject would return null for a missing key, but the check in the constructor
            // has already made sure "data" is present here.
            JSONObject jsonDate = json.optJSONObject("data");
            State = jsonDate.optString("State");
            RechTarget = jsonDate.optString("RechTarget");
            customerId = jsonDate.optString("customerId");
            customerName = jsonDate.optString("customerName");
            OrderID = jsonDate.optString("OrderID");
            paName = jsonDate.optString("paName");
            ShouXu = jsonDate.optString("ShouXu");
            Money = jsonDate.optString("Money");
            orderTime = jsonDate.optString("orderTime");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getState() {
        return State;
    }

    public void setState(String state) {
        this.State = state;
    }

    public String getRechTarget() {
        return RechTarget;
    }

    public void setRechTarget(String rechTarget) {
        this.RechTarget = rechTarget;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getOrderID() {
        return OrderID;
    }

    public void setOrderID(String orderID) {
        this.OrderID = orderID;
    }

    public String getPaName() {
        return paName;
    }

    public void setPaName(String paName) {
        this.paName = paName;
    }

    public String getShouXu() {
        return ShouXu;
    }

    public void setShouXu(String shouXu) {
        this.ShouXu = shouXu;
    }

    public String getMoney() {
        return Money;
    }

    public void setMoney(String money) {
        this.Money = money;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }
}
