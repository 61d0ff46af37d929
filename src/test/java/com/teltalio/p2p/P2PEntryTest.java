package com.teltalio.p2p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TabHost;

import com.teltalio.application.P2PApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Entering the P2P module from the host's P2P tab: its tabs and the member loaded (leaving it: MainTabsTest). */
@RunWith(RobolectricTestRunner.class)
public class P2PEntryTest extends P2PTestBase {

	@Test
	public void opensTabsAndLoadsMember() throws Exception {
		MainActivity main = openP2P(null, "123456");
		TabHost tabs = (TabHost) main.findViewById(R.id.tabhost);
		assertEquals(4, tabs.getTabWidget().getTabCount());
		assertEquals("理财首页", text(tabs.getTabWidget().getChildTabViewAt(0), R.id.name));
		// no user cached yet: the member's profile is loaded and kept as the current user
		assertTrue(waitFor(() -> P2PApplication.isLogin(), 20));
		assertEquals("张三理财", P2PApplication.getCurrentUser().getName());
	}
}
