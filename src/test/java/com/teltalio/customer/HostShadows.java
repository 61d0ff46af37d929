package com.teltalio.customer;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * What the host does for screens inside screens, where Robolectric's own shadows stand in the
 * way: TabHost and TabActivity run as they are, and LocalActivityManager starts a tab's activity
 * without a window of its own, so that its content shows in the tab.
 */
public class HostShadows {
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivity {
	}

	@Implements(LocalActivityManager.class)
	public static class TabActivities {
		private final Map<String, ActivityController<? extends Activity>> started = new HashMap<String, ActivityController<? extends Activity>>();
		private String current;

		@Implementation
		protected Window startActivity(String id, Intent intent) throws Exception {
			ActivityController<? extends Activity> c = started.get(id);
			if (c == null) {
				Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
				c = Robolectric.buildActivity(type, intent).create().start().postCreate(null).resume();
				started.put(id, c);
			} else if (!id.equals(current)) {
				c.resume();
			}
			current = id;
			return c.get().getWindow();
		}

		@Implementation
		protected Activity getActivity(String id) {
			ActivityController<? extends Activity> c = started.get(id);
			return c == null ? null : c.get();
		}

		@Implementation
		protected Activity getCurrentActivity() {
			return getActivity(current);
		}

		@Implementation
		protected String getCurrentId() {
			return current;
		}
	}
}
