package com.teltalio.payplugin.ui.pay;

import com.teltalio.payplugin.ui.Order;

/**
 * The order of a card payment, with the number of the card that paid it.
 */
public class AccountRechargeOrder extends Order {
	public String cardNumber;
}
