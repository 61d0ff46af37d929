/*
 * Holds the fields of a payment result parsed from a server response. The constructor passes the
 * Response to ResponseDate, then parses the text of response.data as a JSON object. It copies
 * fourteen keys into string fields, each read with optString. Getters expose the values, which
 * ShowcertificateActivity.open copies into intent extras, and setters can overwrite any of them
 * after parsing.
 */
package com.teltalio.customer.collection;

import com.teltalio.customer.ResponseDate;
import com.teltalio.pay.http.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponsePay  extends ResponseDate {
    private String customerID;
    private String customerName;
    /**
     * This field is read from the JSON key "customerNumber", not from a key matching its own
     * spelling. The getter and setter keep the field's spelling.
     */
    private String custoneNumber;
    private String terminalNumber;
    private String cardNumber;
    private String dealType;
    private String flowId;
    private String singleInstitution;
    private String issueCardInstitution;
    private String createTime;
    private String money;
    private String batchNumber;
    private String grantNumber;
    private String referenceNumber;
    /**
     * Key names must match the server's JSON exactly. A mismatch is not an error: the field just
     * comes out as an empty string.
     */
    private static final String JSON_FLAG_CUSTOMERID = "customerID";
    private static final String JSON_FLAG_CUSTOMERNAME = "customerName";
    private static final String JSON_FLAG_CUSTONENUMBER ="customerNumber";
    private static final String JSON_FLAG_TERMINALNUMBER = "terminalNumber";
    private static final String JSON_FLAG_CARDNUMBER = "cardNumber";
    private static final String JSON_FLAG_DEALTYPE = "dealType";
    private static final String JSON_FLAG_FLOWID = "flowId";
    private static final String JSON_FLAG_SINGLEINSTITUTION = "singleInstitution";
    private static final String JSON_FLAG_ISSUECARDINSTITUTION = "issueCardInstitution";
    private static final String JSON_FLAG_CREATETIME = "createTime";
    private static final String JSON_FLAG_MONEY = "money";
    private static final String JSON_FLAG_BATCHNUMBER = "batchNumber";
    private static final String JSON_FLAG_GRANTNUMBER = "grantNumber";
    private static final String JSON_FLAG_REFERENCENUMBER = "referenceNumber";
    public ResponsePay( Response response) {
        // The superclass gets the raw Response first, since Java requires super() before any other
        // statement.
        super(response);
        try {
            parseJson(response.data.toString());
        }catch (JSONException e) {
            // Only JSONException is caught. If the data text is not a JSON object, the stack trace
            // is printed and the object is still built, with every field left null because the
            // parse fails before any assignment.
            e.printStackTrace();
        }

    }

    /**
     * Because this is public, a second call with new JSON text replaces all fourteen fields,
     * setting empty strings for keys the new text lacks.
     */
    public void parseJson(String jsonString) throws JSONException {
        JSONObject jsonDate = new JSONObject(jsonString);

        // optString returns an empty string for an absent key and the string form of a non-string
        // value. So {"money":12.5} yields money "12.5" and customerID "" rather than null.
        customerID = jsonDate.optString(JSON_FLAG_CUSTOMERID);
        customerName = jsonDate.optString(JSON_FLAG_CUSTOMERNAME);
        custoneNumber = jsonDate.optString(JSON_FLAG_CUSTONENUMBER);
        terminalNumber = jsonDate.optString(JSON_FLAG_TERMINALNUMBER);
        cardNumber = jsonDate.optString(JSON_FLAG_CARDNUMBER);
        dealType = jsonDate.optString(JSON_FLAG_DEALTYPE);
        flowId = jsonDate.optString(JSON_FLAG_FLOWID);
        singleInstitution = jsonDate.optString(JSON_FLAG_SINGLEINSTITUTION);
        issueCardInstitution = jsonDate.optString(JSON_FLAG_ISSUECARDINSTITUTION);
        createTime = jsonDate.optString(JSON_FLAG_CREATETIME);
        money = jsonDate.optString(JSON_FLAG_MONEY);
        batchNumber = jsonDate.optString(JSON_FLAG_BATCHNUMBER);
        grantNumber = jsonDate.optString(JSON_FLAG_GRANTNUMBER);
        referenceNumber = jsonDate.optString(JSON_FLAG_REFERENCENUMBER);
    }

    public String getCustomerID() {
        return customerID;
    }

    public void setCustomerID(String customerID) {
        this.customerID = customerID;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustoneNumber() {
        return custoneNumber;
    }

    public void setCustoneNumber(String custoneNumber) {
        this.custoneNumber = custoneNumber;
    }

    public String getTerminalNumber() {
        return terminalNumber;
    }

    public void setTerminalNumber(String terminalNumber) {
        this.terminalNumber = terminalNumber;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getDealType() {
        return dealType;
    }

    public void setDealType(String dealType) {
        this.dealType = dealType;
    }

    public String getFlowId() {
        return flowId;
    }

    public void setFlowId(String flowId) {
        this.flowId = flowId;
    }

    public String getSingleInstitution() {
        return singleInstitution;
    }

    public void setSingleInstitution(String singleInstitution) {
        this.singleInstitution = singleInstitution;
    }

    public String getIssueCardInstitution() {
        return issueCardInstitution;
    }

    public void setIssueCardInstitution(String issueCardInstitution) {
        this.issueCardInstitution = issueCardInstitution;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getBatchNumber() {
        return batchNumber;
    }

    public void setBatchNumber(String batchNumber) {
        this.batchNumber = batchNumber;
    }

    public String getGrantNumber() {
        return grantNumber;
    }

    public void setGrantNumber(String grantNumber) {
        this.grantNumber = grantNumber;
    }

    public String getReferenceNumber() {
        return referenceNumber;
    }

    /**
     * Setters change only this object. Values already copied into an intent by
     * ShowcertificateActivity.open keep their old strings.
     */
    public void setReferenceNumber(String referenceNumber) {
        this.referenceNumber = referenceNumber;
    }
}
