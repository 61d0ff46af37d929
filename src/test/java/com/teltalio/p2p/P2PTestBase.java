package com.teltalio.p2p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.teltalio.application.P2PApplication;
import com.teltalio.customer.HostShadows;
import com.teltalio.thirdapp.P2P;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Runs the P2P module as the host does: the server stand-in in this JVM, thirdapp.P2P built as
 * BaseApplication builds it, and p2p.MainActivity opened by P2P.start from a host screen.
 */
@Config(shadows = { HostShadows.RealTabHost.class, HostShadows.RealTabSpec.class })
public abstract class P2PTestBase {

	protected StubServer server;
	protected P2P p2p;
	protected Activity host;
	/** the P2P screen's lifecycle, to bring it back to the front */
	protected ActivityController<MainActivity> mainController;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start(0);
		// P2PApplication keeps the user and its preferences in static fields, which outlive a test.
		for (String name : new String[] { "mUser", "mSharedPreferences" }) {
			Field f = P2PApplication.class.getDeclaredField(name);
			f.setAccessible(true);
			f.set(null, null);
		}
		host = Robolectric.buildActivity(Activity.class).setup().get();
		p2p = new P2P(server.base(), host.getApplicationContext());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** P2P.start from the host, then the screen it asks for (request code 0), after its first load */
	protected MainActivity openP2P(String p2pAccountID) throws Exception {
		p2p.start("C10001", p2pAccountID, server.base(), host);
		org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(0, started.requestCode);
		mainController = Robolectric.buildActivity(MainActivity.class, started.intent).setup();
		idle();
		return mainController.get();
	}

	/** the screen that "from" started last, created and shown */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T follow(Activity from, Class<T> screen) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	/** runs the main looper until the background work has shown what is awaited (10 s at most) */
	protected void waitFor(Callable<Boolean> shown) throws Exception {
		for (int i = 0; i < 500; i++) {
			idle();
			if (shown.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("screen did not show the result");
	}

	protected void waitForToast(final String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	protected static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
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
