package com.teltalio.customer.tools;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.teltalio.customer.AppRun;
import com.teltalio.customer.customer.fragment.ProductsActivity;

import org.json.JSONObject;

/** What the tools' tests share: product routes, the store's orders and balance, a view in a row. */
public abstract class ToolsRun extends AppRun {
	/** C10001's pay password, as its keypad takes it */
	protected static final String PAY_PWD = "654321";

	/** The screen that the product list of a code opens (ProductsActivity with one product). */
	protected Activity product(Activity from, String code) throws Exception {
		Activity products = open(new Intent(from, ProductsActivity.class).putExtra("code", code));
		return follow(products);
	}

	/** The store's order with that id */
	protected JSONObject order(String orderId) {
		return server.store.find("orders", "orderId", orderId);
	}

	protected String balance() {
		return server.store.merchant("C10001").optString("balance");
	}

	/** The view with the id in the same row (the nearest group) as the text. */
	protected static View near(Activity screen, String text, int id) {
		layout(screen);
		View v = withText(screen.getWindow().getDecorView(), text, false);
		assertTrue(text + " not in " + texts(screen), v != null);
		while (v.findViewById(id) == null) {
			v = (View) v.getParent();
		}
		return v.findViewById(id);
	}
}
