/*
 * Carries an account's capital figures parsed from one JSON object: the total, available and
 * frozen amounts, the loan amounts, and the pending and settled figures. onParseResponse fills
 * every field from the JSON, and the getters and setters then read and replace them. Every amount
 * stays a string, so formatting and arithmetic are left to the caller.
 */
package com.teltalio.enity;

import org.json.JSONObject;

/**
 * No constructor is declared, so the implicit public one creates an instance whose fields are all
 * null.
 */
public class AccountCapitalEnity {
    private String total; //资金总额
    private String balance; //可用余额
    private String freeze; //冻结金额
    private String footMoney; //代收散标本金
    private String investMoney; //投资散标本金
    private String accrual; //散标待收利息
    private String totalLoanMoney; //贷款总额
    private String loanAccrual; //贷款利息
    private String loanMoney; //贷款总金额
    private String settleInvestMoney;//已结算散标本金
    private String settleFootMoney;//已结算代收散标本金
    private String settleAccrual;//已结算散标利息

    /**
     * Null input yields null. Each field is read with optString under its own name with a leading
     * capital, such as "SettleFootMoney" for settleFootMoney. A missing key leaves an empty string
     * rather than null, so callers that parse numbers see "". Values are neither checked nor
     * converted.
     */
    public static AccountCapitalEnity onParseResponse(JSONObject object) {
        if (object == null) {
            return null;
        }

        AccountCapitalEnity entity = new AccountCapitalEnity();
        entity.total = object.optString("Total");
        entity.balance = object.optString("Balance");
        entity.freeze = object.optString("Freeze");
        entity.footMoney = object.optString("FootMoney");
        entity.investMoney = object.optString("InvestMoney");
        entity.accrual = object.optString("Accrual");
        entity.settleFootMoney = object.optString("SettleFootMoney");
        entity.settleInvestMoney = object.optString("SettleInvestMoney");
        entity.settleAccrual = object.optString("SettleAccrual");
        entity.totalLoanMoney = object.optString("TotalLoanMoney");
        entity.loanAccrual = object.optString("LoanAccrual");
        entity.loanMoney = object.optString("LoanMoney");

        return entity;
    }


    /**
     * The setters overwrite parsed values as given, with no validation, and the getters return
     * whatever was last stored.
     */
    public String getSettleFootMoney() {
        return settleFootMoney;
    }

    public void setSettleFootMoney(String settleFootMoney) {
        this.settleFootMoney = settleFootMoney;
    }

    public String getSettleInvestMoney() {
        return settleInvestMoney;
    }

    public void setSettleInvestMoney(String settleInvestMoney) {
        this.settleInvestMoney = settleInvestMoney;
    }

    public String getSettleAccrual() {
        return settleAccrual;
    }

    public void setSettleAccrual(String settleAccrual) {
        this.settleAccrual = settleAccrual;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getFreeze() {
        return freeze;
    }

    public void setFreeze(String freeze) {
        this.freeze = freeze;
    }

    public String getFootMoney() {
        return footMoney;
    }

    public void setFootMoney(String footMoney) {
        this.footMoney = footMoney;
    }

    public String getInvestMoney() {
        return investMoney;
    }

    public void setInvestMoney(String investMoney) {
        this.investMoney = investMoney;
    }

    public String getAccrual() {
        return accrual;
    }

    public void setAccrual(String accrual) {
        this.accrual = accrual;
    }

    public String getTotalLoanMoney() {
        return totalLoanMoney;
    }

    public void setTotalLoanMoney(String totalLoanMoney) {
        this.totalLoanMoney = totalLoanMoney;
    }

    public String getLoanAccrual() {
        return loanAccrual;
    }

    public void setLoanAccrual(String loanAccrual) {
        this.loanAccrual = loanAccrual;
    }

    public String getLoanMoney() {
        return loanMoney;
    }

    public void setLoanMoney(String loanMoney) {
        this.loanMoney = loanMoney;
    }


}
