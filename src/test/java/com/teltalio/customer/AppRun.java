package com.teltalio.customer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.teltalio.application.P2PApplication;

import com.teltalio.customer.controller.ProcessController;
import com.teltalio.customer.controller.ProcessManager;
import com.teltalio.customer.hisence.ApiManager;
import com.teltalio.customer.login.LoginActivity;
import com.teltalio.customer.main.MainActivity;
import com.teltalio.customer.utils.Update;
import com.teltalio.customer.utils.ui.CalendarView;
import com.teltalio.deviceservice.PrinterService;
import com.teltalio.deviceservice.model.UpdateInfo;
import com.teltalio.devicestub.DeviceStandInService;
import com.teltalio.message.MessageControll;
import com.teltalio.message.PhoneStatus;
import com.teltalio.message.view.LockScreenMessageActivity;
import com.teltalio.messageserver.MessageManager;
import com.teltalio.p2p.yjfastpayment.Global;
import com.teltalio.plugin.PluginManager;
import com.teltalio.speechmanager.SpeechManager;
import com.teltalio.util.PasswdKeyBoard;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNotification;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * The host's part of a run under Robolectric: the server stand-in on the port R.string.HTTP_IP
 * names, the screens that the app starts opened, and the main looper and its clock run while
 * background work answers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { HostShadows.MediaScanner.class, HostShadows.RealTabHost.class, HostShadows.RealTabSpec.class, HostShadows.RealTabActivity.class,
		HostShadows.TabActivities.class })
public abstract class AppRun {
	protected StubServer server;
	/** The screens opened, each destroyed once it has finished, as the system does. */
	private static final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

	@Before
	public void startServer() throws Exception {
		server = StubServer.start(StubServer.DEFAULT_PORT);
		newProcess();
		// The device lists the app's task as running, which Robolectric does not by itself.
		Application app = RuntimeEnvironment.getApplication();
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, MainActivity.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		// The terminal's device service app is installed: its action resolves, and binding it reaches the stand-in.
		ComponentName device = new ComponentName(app, DeviceStandInService.class);
		shadowOf(app.getPackageManager()).addServiceIfNotPresent(device);
		shadowOf(app.getPackageManager()).addIntentFilterForService(device, new android.content.IntentFilter("com.teltalio.service.device"));
		shadowOf(app).setComponentNameAndServiceForBindService(device, Robolectric.setupService(DeviceStandInService.class).onBind(null));
		// The user has allowed the camera; the host plays its frames (HostShadows.showToCamera).
		shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
	}

	/** Logs C10001 in from the main screen and opens its tab "账户", once the tab has loaded. */
	public static Activity accountTab() throws Exception {
		MainActivity logged = mainAs("测试便利店", "123456");
		click(logged, "账户");
		final Activity tab = current(logged);
		assertTrue(waitFor(() -> texts(tab).contains("测试便利店"), 100));
		return tab;
	}

	/** The screen that a tap on the text opens. */
	public static Activity tap(Activity screen, String text) throws Exception {
		click(screen, text);
		return follow(screen);
	}

	/**
	 * Logs in from the screen from, as the user does: LoginActivity with the target screen, then
	 * loginOn. Returns the intent of the target screen that the login opens.
	 */
	public static Intent login(Activity from, Class<? extends Activity> target, String phone, String merchantName, String pwd)
			throws Exception {
		LoginActivity.lanuch(from, target, null);
		return loginOn(follow(from), phone, merchantName, pwd);
	}

	/**
	 * Logs in on the phone-number screen: the phone, the merchant (null: the first, which is
	 * picked already) once the list shows it, and its password. Returns the intent of the screen
	 * that the login opens.
	 */
	public static Intent loginOn(Activity phoneScreen, String phone, final String merchantName, String pwd) throws Exception {
		find(phoneScreen.getWindow().getDecorView(), EditText.class).setText(phone);
		click(phoneScreen, "下一步");
		final Activity select = follow(phoneScreen);
		if (merchantName != null) {
			assertTrue(texts(select).toString(), waitFor(() -> texts(select).contains(merchantName), 20));
			click(select, merchantName);
		}
		find(select.getWindow().getDecorView(), EditText.class).setText(pwd);
		click(select, "登录");
		return next(select);
	}

	/** The main screen, logged in from it as the seed's merchant (of phone 13800138000; null: the first). */
	public static MainActivity mainAs(String merchantName, String pwd) throws Exception {
		Activity main = follow(launch());
		return (MainActivity) open(login(main, MainActivity.class, "13800138000", merchantName, pwd));
	}

	/** The home tab of the main screen, logged in from it as the seed's first merchant, C10001. */
	public static Activity loggedInHome() throws Exception {
		Activity home = current(follow(launch()));
		login(home, MainActivity.class, "13800138000", null, "123456");
		assertTrue(BaseApplication.isLogin());
		return home;
	}

	@After
	public void stopServer() throws Exception {
		// the app's tasks end, and what they hand to the main thread runs, before the host goes
		waitFor(() -> true, 10);
		newProcess();
		server.stop();
	}

	/**
	 * Each run of the app is a new process: the app's singletons (login, push client, speech,
	 * processes, message file, plugins, update states of the app and of the device service, its
	 * printer service, the stand-in printer's jobs, the Hisense API's requests) keep static state
	 * that outlives a test under Robolectric, so they start afresh before a test and are left so
	 * after it.
	 */
	private static void newProcess() throws Exception {
		Field user = BaseApplication.class.getDeclaredField("userInfo");
		user.setAccessible(true);
		user.set(null, null);
		BaseApplication.delLoginUser();
		MessageManager.getInstance(RuntimeEnvironment.getApplication()).loginOut();
		MessageControll.getInstance(RuntimeEnvironment.getApplication()).release();
		PhoneStatus.instance = null;
		LockScreenMessageActivity.active = false;
		ProcessController.exitProcess();
		ProcessManager.finish();
		// P2PApplication keeps the P2P user, its preferences and account in static fields too, and
		// the fast-payment channel its order and its open pages.
		for (Field f : new Field[] { P2PApplication.class.getDeclaredField("mUser"), P2PApplication.class.getDeclaredField("mSharedPreferences"),
				P2PApplication.class.getDeclaredField("p2pAccountID"), Global.class.getDeclaredField("mGlobal"), Global.class.getDeclaredField("activities") }) {
			f.setAccessible(true);
			f.set(null, null);
		}
		ApiManager.reset();
		screens.clear();
		DeviceStandInService.getPrinted().clear();
		for (Class<?> single : new Class<?>[] { SpeechManager.class, PluginManager.class, Update.UpdateVerion.class,
				UpdateInfo.class, PrinterService.class, MessageFile.class }) {
			Field instance = single.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
	}

	/** The launcher activity of the manifest, opened as the launcher opens it. */
	public static Activity launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return open(launch);
	}

	/** Opens the activity that the intent names, once the screens that have finished are destroyed. */
	public static Activity open(Intent intent) throws Exception {
		for (Iterator<ActivityController<? extends Activity>> i = screens.iterator(); i.hasNext();) {
			ActivityController<? extends Activity> screen = i.next();
			if (screen.get().isFinishing()) {
				screen.pause().stop().destroy();
				i.remove();
			}
		}
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		screens.add(Robolectric.buildActivity(type, intent).setup());
		return screens.get(screens.size() - 1).get();
	}

	/** Brings the screen back to the front, as the system does once the screens over it have closed: stopped, then restarted. */
	public static void returnTo(Activity screen) {
		for (ActivityController<? extends Activity> c : screens) {
			if (c.get() == screen) {
				c.pause().stop().restart().start().resume();
			}
		}
	}

	/** Builds the screen anew from its saved state, as the system does when the device rotates. */
	public static Activity recreate(Activity screen) {
		for (ActivityController<? extends Activity> c : screens) {
			if (c.get() == screen) {
				return c.recreate().get();
			}
		}
		throw new IllegalArgumentException(screen + " is not open");
	}

	/** The screen of the tab that the main screen shows. */
	public static Activity current(Activity main) {
		return ((ActivityGroup) main).getLocalActivityManager().getCurrentActivity();
	}

	/**
	 * Runs the main looper (and its clock, by step ms) until done says true and no task or plugin
	 * fetch of the app still runs its worker thread, for at most 15 s. A screen's task that was run again while an
	 * earlier run was under way shares its answer with that run, which must have ended before the
	 * test goes on.
	 */
	public static boolean waitFor(Callable<Boolean> done, long stepMs) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			// also taken before the looper runs, so what a finished worker posted has run by the check
			boolean idle = !working();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs));
			if (idle && !working() && done.call()) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}

	private static boolean working() {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.isAlive() && (t.getClass().getName().endsWith("$ExcuteThread") || "PluginManager".equals(t.getName()))) {
				return true;
			}
		}
		return false;
	}

	/** Follows the screen that from starts next, once it starts one. */
	public static Activity follow(Activity from) throws Exception {
		Intent next = next(from);
		return next == null ? null : open(next);
	}

	/**
	 * The intent of the app's screen that from starts next, once it starts one (with its class
	 * resolved); what no screen of the app answers, such as a permission request, is passed over.
	 */
	public static Intent next(final Activity from) throws Exception {
		final Intent[] next = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Intent started;
				while ((started = shadowOf(from).getNextStartedActivity()) != null) {
					// a start for a result is logged twice: taken from both logs, no later look meets it
					if (shadowOf(from).peekNextStartedActivityForResult() != null
							&& shadowOf(from).peekNextStartedActivityForResult().intent == started) {
						shadowOf(from).getNextStartedActivityForResult();
					}
					ComponentName screen = started.resolveActivity(from.getPackageManager());
					if (screen != null && screen.getPackageName().equals(from.getPackageName())) {
						next[0] = started.setComponent(screen);
						return true;
					}
				}
				return false;
			}
		}, 100);
		return next[0];
	}

	/** The first view of the type, depth first. */
	public static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = find(((ViewGroup) v).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Clicks the button with the text, or else the clickable view that holds the text. */
	public static void click(Activity screen, String text) {
		click(screen.getWindow().getDecorView(), text);
	}

	public static void click(View root, String text) {
		View v = withText(root, text, true);
		v = v != null ? v : withText(root, text, false);
		assertTrue(text + " not in " + texts(root), v != null);
		while (!v.isClickable()) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	/** Clicks the screen's view with the id; toasts shown before are forgotten, so that one the click brings can be awaited. */
	public static void click(Activity screen, int id) {
		ShadowToast.reset();
		screen.findViewById(id).performClick();
	}

	/** Presses the keys of a keypad under root, one after the other, by their labels (a number digit by digit). */
	public static void press(View root, String... keys) {
		for (String key : keys) {
			for (String k : key.matches("[\\d.]+") ? key.split("") : new String[] { key }) {
				click(root, k);
			}
		}
	}

	/** The first text view with the text (clickable ones only, if clickable), depth first. */
	public static View withText(View v, String text, boolean clickable) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && (v.isClickable() || !clickable)) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = withText(((ViewGroup) v).getChildAt(i), text, clickable);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps the row of the list at the position, as a finger does, once the list has it. */
	public static void tapRow(ListView list, int position) throws Exception {
		assertTrue(waitFor(() -> list.getCount() > position, 100));
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
	}

	/** Taps the row of a list (AdapterView) that shows the text, as a finger does. */
	public static void clickRow(Activity screen, String text) {
		View v = rowWith(screen, text);
		AdapterView<?> list = (AdapterView<?>) v.getParent();
		int position = list.getPositionForView(v);
		list.performItemClick(v, position, list.getItemIdAtPosition(position));
	}

	/**
	 * The row of a list (AdapterView) that shows the text; a row that the screen's window leaves
	 * out is looked for on a tall window (layout).
	 */
	public static View rowWith(Activity screen, String text) {
		View v = withText(screen.getWindow().getDecorView(), text, false);
		if (v == null) {
			layout(screen);
			v = withText(screen.getWindow().getDecorView(), text, false);
		}
		assertTrue("row " + text + " not in " + texts(screen), v != null);
		while (!(v.getParent() instanceof AdapterView)) {
			v = (View) v.getParent();
		}
		return v;
	}

	/** Lays the screen out on a tall window, so that its lists and spinners fill their rows. */
	public static void layout(Activity screen) {
		layout(screen.getWindow().getDecorView());
	}

	public static void layout(View root) {
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 2400);
	}

	/** The dialog shown last, once it shows the text. */
	public static Dialog dialogWith(final String text) throws Exception {
		assertTrue(text, waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text), 50));
		return ShadowDialog.getLatestDialog();
	}

	/** Clicks the view with the text in the dialog shown last (or the clickable view around it), and lets what it posts run. */
	public static void clickInDialog(String text) throws Exception {
		View v = withText(dialogWith(text).getWindow().getDecorView(), text, false);
		while (!v.isClickable()) {
			v = (View) v.getParent();
		}
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Types the pay password on the keypad of the dialog shown last, and its 确定. */
	public static void payPassword(String pwd) {
		shadowOf(Looper.getMainLooper()).idle();
		View keys = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), PasswdKeyBoard.class);
		for (String key : (pwd + "确").split("")) {
			withText(keys, key.equals("确") ? "确定" : key, true).performClick();
		}
	}

	/** Clicks the view with the id in the dialog shown last. */
	public static void clickDialog(int id) throws Exception {
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(id) != null, 50));
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(id).performClick();
	}

	/** The user's back key on the screen: pressed, then let go. */
	public static void pressBack(Activity screen) {
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** Clicks a dialog's button as the user does, and lets its click message run. */
	public static void press(Dialog dialog, int which) {
		((AlertDialog) dialog).getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
	}

	/** The next intent with the action that from starts for another app (the dialer, the installer, the settings), others passed over. */
	public static Intent startedOutside(final Activity from, final String action) throws Exception {
		final Intent[] found = new Intent[1];
		assertTrue(action, waitFor(() -> {
			Intent started;
			while ((started = shadowOf(from).getNextStartedActivity()) != null) {
				if (action.equals(started.getAction())) {
					found[0] = started;
					return true;
				}
			}
			return false;
		}, 50));
		return found[0];
	}

	/** The intent that the screen starts next for a result with the request code (others, such as a permission request, passed over). */
	public static Intent startedForResult(final Activity screen, final int requestCode) throws Exception {
		final Intent[] found = new Intent[1];
		assertTrue(waitFor(() -> {
			ShadowActivity.IntentForResult r;
			while ((r = shadowOf(screen).getNextStartedActivityForResult()) != null) {
				if (shadowOf(screen).peekNextStartedActivity() == r.intent) {
					shadowOf(screen).getNextStartedActivity();
				}
				if (r.requestCode == requestCode) {
					found[0] = r.intent;
					return true;
				}
			}
			return false;
		}, 50));
		return found[0];
	}

	/**
	 * Answers the next request of from with the action (a gallery or camera), as the user picks a
	 * picture: a PNG file of the stand-in server's images; a camera writes it where the request
	 * names (EXTRA_OUTPUT).
	 */
	public static void pickPicture(Activity from, String action) throws Exception {
		ShadowActivity.IntentForResult request;
		do {
			request = shadowOf(from).getNextStartedActivityForResult();
		} while (!action.equals(request.intent.getAction()));
		File picture = new File("stubs/server/images/mall_p2.png").getAbsoluteFile();
		Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		if (output != null) {
			new File(output.getPath()).getParentFile().mkdirs();
			Files.copy(picture.toPath(), new File(output.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		result(from, request.intent, Activity.RESULT_OK, new Intent().setDataAndType(Uri.fromFile(picture), "image/png"));
	}

	/** A finger down at (x, y), and up a little aside. */
	public static void touch(View v, float x, float y) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x + 2, y + 2, 0));
	}

	/** Hands the result that child set back to parent (a tab screen too), which started it. */
	public static void back(Activity parent, Activity child) {
		result(parent, child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** Hands a result for the request intent to parent (a tab screen too). */
	public static void result(Activity parent, Intent request, int code, Intent data) {
		((ShadowActivity) Shadow.extract(parent)).receiveResult(request, code, data);
	}

	/** Waits until the latest toast says the text (in its own view, or in the text view of a custom one). */
	public static void toast(final String text) throws Exception {
		assertTrue(text + " / " + ShadowToast.getTextOfLatestToast(), waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast())
				|| ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView() != null
						&& text.equals(text(ShadowToast.getLatestToast().getView(), R.id.toast_text)), 50));
	}

	/** Clicks the button, then waits until the latest toast says the text. */
	public static void toast(Activity screen, String button, String text) throws Exception {
		ShadowToast.reset();
		click(screen, button);
		toast(text);
	}

	/** Waits until a text that the screen shows holds the text. */
	public static void shows(final Activity screen, final String text) throws Exception {
		assertTrue(text + " not in " + texts(screen), waitFor(() -> {
			for (String shown : texts(screen)) {
				if (shown.contains(text)) {
					return true;
				}
			}
			return false;
		}, 50));
	}

	/** The merchant's push connection and the speech engine that the TTS plugin started, once both are up. */
	public TextToSpeech listening(final String customerID) throws Exception {
		assertTrue("push", waitFor(() -> server.store.object("pushSessions").has(customerID), 100));
		assertTrue("tts", waitFor(() -> ShadowTextToSpeech.getLastTextToSpeechInstance() != null, 100));
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		return tts;
	}

	/** The SMS code that the server sent for key, among the P2P module's codes or else the merchant's. */
	protected String smsCode(String key) {
		String code = server.store.object("p2pCodes").optString(key);
		return code.isEmpty() ? server.store.object("smsCodes").optString(key) : code;
	}

	public static List<Notification> notifications() {
		return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	/** The newest of the notifications, once there are count of them. */
	public static ShadowNotification shownNotification(final int count) throws Exception {
		assertTrue(waitFor(() -> notifications().size() == count, 100));
		Notification newest = notifications().get(0);
		for (Notification n : notifications()) {
			newest = n.when >= newest.when ? n : newest;
		}
		return shadowOf(newest);
	}

	/** The text of the screen's text view. */
	public static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	/** The text of the text view with the id under v (null if there is none). */
	public static String text(View v, int id) {
		View found = v.findViewById(id);
		return found instanceof TextView ? ((TextView) found).getText().toString() : null;
	}

	/** Types the text into the screen's text field. */
	public static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	/** The texts that the screen shows, in layout order. */
	public static List<String> texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	/** The texts that the view shows, with those of the views inside it, in layout order. */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		collect(v, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/**
	 * Taps the day on the calendar screen that the screen opens (its month shown, its title's left
	 * strip going a month back; a day of the next month in the grid's last weeks), and hands the calendar's answer back to the screen.
	 */
	protected static void pickDay(Activity screen, Date day) throws Exception {
		Activity calendar = follow(screen);
		CalendarView grid = (CalendarView) calendar.findViewById(R.id.calendar);
		float cell = grid.getWidth() / 7f;
		while (grid.curDate.getYear() * 12 + grid.curDate.getMonth() > day.getYear() * 12 + day.getMonth()) {
			touch(grid, cell / 2, cell / 2);
		}
		// the days' cells are laid out as the grid is drawn: six weeks from the Sunday before the 1st
		grid.draw(new Canvas(Bitmap.createBitmap(grid.getWidth(), grid.getHeight(), Bitmap.Config.ARGB_8888)));
		Calendar first = Calendar.getInstance();
		first.setTime(grid.curDate);
		first.set(Calendar.DAY_OF_MONTH, 1);
		int i = first.get(Calendar.DAY_OF_WEEK) + day.getDate() - 2;
		if (day.getMonth() != grid.curDate.getMonth()) {
			i += first.getActualMaximum(Calendar.DAY_OF_MONTH);
		}
		touch(grid, (i % 7 + 0.5f) * cell, grid.getHeight() - (5.5f - i / 7) * cell);
		assertTrue(calendar.isFinishing());
		back(screen, calendar);
	}
}
