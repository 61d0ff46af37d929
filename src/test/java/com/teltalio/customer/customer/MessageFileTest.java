package com.teltalio.customer.customer;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;

import com.teltalio.customer.main.CoreRun;
import com.teltalio.customer.main.MainActivity;
import com.teltalio.customer.tools.MessageActivity;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/** The message list is kept in a local file, so that a message the server no longer lists stays. */
public class MessageFileTest extends CoreRun {
	@Test
	public void messagesAreKeptInTheLocalFile() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		JSONObject notice = new JSONObject().put("type", "3").put("customerID", "").put("id", 301)
				.put("title", "系统升级通知").put("content", "今晚22点系统升级").put("createTime", "2026-12-10 08:00:00");
		server.store.list("messages").put(notice);
		MainActivity main = mainAs(null, "123456");
		ActivityController<MessageActivity> list = Robolectric.buildActivity(MessageActivity.class,
				new Intent(main, MessageActivity.class)).setup();
		assertTrue(waitFor(shows(list, "系统升级通知"), 50));
		list.pause().stop().destroy();

		server.store.list("messages").remove(server.store.list("messages").length() - 1);
		list = Robolectric.buildActivity(MessageActivity.class, new Intent(main, MessageActivity.class)).setup();
		final long end = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > end, 100);
		assertTrue(shows(list, "系统升级通知").call());
	}

	private static Callable<Boolean> shows(final ActivityController<MessageActivity> screen, final String text) {
		return () -> texts(screen.get()).contains(text);
	}
}
