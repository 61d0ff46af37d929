package com.teltalio.p2p;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.teltalio.application.P2PApplication;
import com.teltalio.customer.AppRun;
import com.teltalio.thirdapp.P2P;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs the P2P module as the host does: thirdapp.P2P built as BaseApplication builds it, and
 * p2p.MainActivity opened by P2P.start from a host screen.
 */
public abstract class P2PTestBase extends AppRun {

	protected P2P p2p;
	protected Activity host;
	/** the merchant that opens P2P: C10001 is member P10001, C10002 has no P2P account */
	protected String merchant = "C10001";
	/** the P2P screen's lifecycle, to bring it back to the front */
	protected ActivityController<MainActivity> mainController;

	@Before
	public void startP2P() throws Exception {
		// P2PApplication keeps the user and its preferences in static fields, which outlive a test.
		for (String name : new String[] { "mUser", "mSharedPreferences" }) {
			Field f = P2PApplication.class.getDeclaredField(name);
			f.setAccessible(true);
			f.set(null, null);
		}
		host = Robolectric.buildActivity(Activity.class).setup().get();
		p2p = new P2P(server.base(), host.getApplicationContext());
	}

	/** P2P.start from the host, then the screen it asks for (request code 0), after its first load */
	protected MainActivity openP2P(String p2pAccountID) throws Exception {
		p2p.start(merchant, p2pAccountID, server.base(), host);
		org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(0, started.requestCode);
		mainController = Robolectric.buildActivity(MainActivity.class, started.intent).setup();
		idle();
		return mainController.get();
	}

	protected void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** the P2P screen's tab, chosen as a user taps it */
	protected void tab(int index) {
		((android.widget.TabWidget) mainController.get().findViewById(android.R.id.tabs)).getChildTabViewAt(index).performClick();
		idle();
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** an entry of the server's store */
	protected JSONObject stored(String list, String key, String value) {
		return server.store.find(list, key, value);
	}

	/** the SMS code the server sent for key */
	protected String smsCode(String key) {
		return server.store.object("p2pCodes").optString(key);
	}
}
