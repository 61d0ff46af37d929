/*
 * Checks voice announcements through the settings screen. When the server lists the TTS plugin,
 * the engine is ready once the merchant starts listening. Toggling the checkbox then speaks off
 * followed by on, and the music stream is set to 80% of its maximum. With the plugin list emptied,
 * settings report no driver and switching on finds nothing to download. After the list is
 * restored, the engine gets installed and speaks.
 */
package com.teltalio.speechmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.speech.tts.TextToSpeech;
import android.widget.CheckBox;

import com.teltalio.customer.DevicesRun;
import com.teltalio.customer.R;

import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowTextToSpeech;

/**
 * Voice announcements: the TTS engine is the plugin that the server lists; the settings screen
 * speaks when announcements are switched, and installs the engine when it is missing.
 */
public class SpeechManagerTest extends DevicesRun {
	/**
	 * Reads what the most recent TextToSpeech instance has spoken, so it follows whichever engine
	 * was created last.
	 */
	private static List<String> spoken() {
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		return shadowOf(tts).getSpokenTextList();
	}

	@Test
	public void listedEngineIsLoadedAtStartAndSpeaksSettingChanges() throws Exception {
		Activity tab = accountTab();
		listening("C10001");
		assertTrue(SpeechManager.getInstance(null).isReady());
		Activity settings = tap(tab, "系统设置");
		CheckBox box = (CheckBox) settings.findViewById(R.id.setting_text2speech);
		assertTrue(box.isChecked());
		box.performClick();
		box.performClick();
		// Off then on gives two announcements, in that order.
		assertTrue(waitFor(() -> spoken().size() == 2, 50));
		assertEquals("已关闭语音播报", spoken().get(0));
		assertEquals("已开启语音播报", spoken().get(1));
		AudioManager audio = (AudioManager) settings.getSystemService(Context.AUDIO_SERVICE);
		// Worked: a maximum of 15 gives (int)(15 * 0.8) = 12, since the cast truncates.
		assertEquals((int) (audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 0.8),
				audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void missingEngineIsInstalledWhenAnnouncementsAreSwitchedOn() throws Exception {
		JSONArray plugins = server.store.list("plugins");
		// The listed plugins are copied through their JSON text, since the loop below empties the
		// stored array in place.
		JSONArray listed = new JSONArray(plugins.toString());
		// Removing from the end keeps the remaining indices valid while the array shrinks.
		for (int i = plugins.length() - 1; i >= 0; i--) {
			plugins.remove(i);
		}
		Activity settings = tap(accountTab(), "系统设置");
		assertTrue(texts(settings).contains("未安装驱动"));
		CheckBox box = (CheckBox) settings.findViewById(R.id.setting_text2speech);
		assertFalse(box.isChecked());
		box.performClick();
		toast("没有需要下载的插件");

		for (int i = 0; i < listed.length(); i++) {
			plugins.put(listed.get(i));
		}
		box.performClick();
		box.performClick();
		// Listening starts the load that finishes the install, reported by a toast, after which
		// the engine is ready.
		listening("C10001");
		toast("语音播报驱动更新完成");
		assertTrue(SpeechManager.getInstance(null).isReady());
		// The first line the new engine speaks is the switch-on announcement.
		assertEquals("已开启语音播报", spoken().get(0));
	}
}
