/*
 * Shows that the message list survives in a local file: with external storage mounted, a notice
 * listed by the stub server is shown, then removed from the server, and the reopened list still
 * shows it.
 */
package com.teltalio.customer.customer;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;

import com.teltalio.customer.AppRun;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

/** The message list is kept in a local file, so that a message the server no longer lists stays. */
public class MessageFileTest extends AppRun {
	@Test
	public void messagesAreKeptInTheLocalFile() throws Exception {
		// Mounted so that the list can write and read its file on external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		JSONObject notice = new JSONObject().put("type", "3").put("customerID", "").put("id", 301)
				.put("title", "系统升级通知").put("content", "今晚22点系统升级").put("createTime", "2026-12-10 08:00:00");
		server.store.list("messages").put(notice);
		Activity tab = accountTab();
		Activity list = tap(tab, "消息中心");
		shows(list, "系统升级通知");
		pressBack(list);

		server.store.list("messages").remove(server.store.list("messages").length() - 1);
		list = tap(tab, "消息中心");
		final long end = System.currentTimeMillis() + 1000;
		// The result is ignored: the wait only lets a second pass, so that a late server answer
		// has had time to replace the list before the check.
		waitFor(() -> System.currentTimeMillis() > end, 100);
		assertTrue(texts(list).contains("系统升级通知"));
	}
}
