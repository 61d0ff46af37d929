package com.teltalio.p2p;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.teltalio.application.P2PApplication;
import com.teltalio.customer.AppRun;


/**
 * Runs the P2P module as the app opens it: a seed merchant (C10001 is member P10001, C10002 has no
 * P2P account) logged in on the main screen taps its tab 理财P2P, which starts p2p.MainActivity.
 */
public abstract class P2PTestBase extends AppRun {

	/** The merchant (null: the first, C10001) logged in, its tab 理财P2P tapped: the screen it asks for (request code 0), after its first load */
	protected MainActivity openP2P(String merchantName, String pwd) throws Exception {
		com.teltalio.customer.main.MainActivity host = mainAs(merchantName, pwd);
		click(host, "理财P2P");
		MainActivity main = (MainActivity) open(startedForResult(host, 0));
		idle();
		return main;
	}

	/** C10001's P2P screen on its account tab, once the member is loaded */
	protected MainActivity p2pAccountTab() throws Exception {
		MainActivity main = openP2P(null, "123456");
		assertTrue(waitFor(() -> P2PApplication.isLogin(), 20));
		tab(main, 3);
		return main;
	}

	protected void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** the P2P screen's tab, chosen as a user taps it */
	protected void tab(MainActivity main, int index) {
		((android.widget.TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(index).performClick();
		idle();
	}
}
