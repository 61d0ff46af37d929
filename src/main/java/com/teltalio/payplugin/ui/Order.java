package com.teltalio.payplugin.ui;

/**
 * An order paid through a card-payment view: what its host gets as the result of a success.
 */
public class Order {
	public String orderId;
}
