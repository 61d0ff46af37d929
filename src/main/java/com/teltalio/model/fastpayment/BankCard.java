package com.teltalio.model.fastpayment;

/**
 * 快捷支付的银行卡（YJMainActivity 只持有它的列表）
 */
public class BankCard {
}
