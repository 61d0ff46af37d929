package com.teltalio.customer.tools;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.teltalio.customer.AppRun;
import com.teltalio.customer.customer.fragment.ProductsActivity;

import java.util.List;

import org.json.JSONObject;

/** What the tools' tests share: a logged-in home screen, product routes, keypads and toasts. */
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

	/** Presses the keys of a keypad under root, one after the other, by their labels. */
	protected static void press(View root, String... keys) {
		for (String key : keys) {
			for (String k : key.length() > 1 && key.matches("\\d+") ? key.split("") : new String[] { key }) {
				View v = withText(root, k, true);
				assertTrue("key " + k, v != null);
				v.performClick();
			}
		}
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

	/** Waits until a text of the screen holds the text. */
	protected static void showsPart(final Activity screen, final String text) throws Exception {
		assertTrue(text + " not in " + texts(screen), waitFor(() -> {
			List<String> all = texts(screen);
			for (String t : all) {
				if (t.contains(text)) {
					return true;
				}
			}
			return false;
		}, 50));
	}

	/** The intent that the screen starts next for a result with the request code (others, such as a permission request, passed over). */
	protected static Intent startedForResult(final Activity screen, final int requestCode) throws Exception {
		final Intent[] found = new Intent[1];
		assertTrue(waitFor(() -> {
			org.robolectric.shadows.ShadowActivity.IntentForResult r;
			while ((r = shadowOf(screen).getNextStartedActivityForResult()) != null) {
				if (r.requestCode == requestCode) {
					found[0] = r.intent;
					return true;
				}
			}
			return false;
		}, 50));
		return found[0];
	}
}
