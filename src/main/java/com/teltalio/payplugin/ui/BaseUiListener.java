package com.teltalio.payplugin.ui;

/**
 * Host of a card-payment view. setupCompelete tells a step done: "Swipe" when the card is read,
 * "Pay" when the payment is sent. doFinish hands over the result when the user leaves the view.
 */
public interface BaseUiListener {
	public void setupCompelete(Object state);

	public void doFinish(Object result);
}
