package com.teltalio.customer.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.teltalio.customer.R;
import com.teltalio.customer.enty.Bank;
import com.teltalio.customer.main.CoreRun;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The pickers other screens open for a result: a bank, a date, a signature. */
public class PickersTest extends CoreRun {
	@Test
	public void bankIsSearchedAndPicked() throws Exception {
		Activity from = follow(launch());
		from.startActivityForResult(new Intent(from, BankActivity.class), 1);
		final Activity banks = follow(from);
		assertTrue(waitFor(() -> texts(banks).containsAll(Arrays.asList("中国工商银行", "中国建设银行", "招商银行")), 50));
		find(banks.getWindow().getDecorView(), EditText.class).setText("建设");
		waitFor(() -> true, 10);
		assertTrue(!texts(banks).contains("中国工商银行") && texts(banks).contains("中国建设银行"));
		clickRow(banks, "中国建设银行");
		assertEquals(Activity.RESULT_OK, shadow(banks).getResultCode());
		assertEquals("中国建设银行", ((Bank) shadow(banks).getResultIntent().getSerializableExtra("result")).getName());
		assertTrue(banks.isFinishing());
	}

	@Test
	public void dateIsPickedUpToToday() throws Exception {
		Activity from = follow(launch());
		Calendar lastMonth = Calendar.getInstance();
		lastMonth.add(Calendar.MONTH, -1);
		lastMonth.set(Calendar.DAY_OF_MONTH, 1);
		CalendarActivity.lanuch(from, lastMonth.getTime());
		Activity calendar = follow(from);
		View grid = calendar.findViewById(R.id.calendar);
		grid.draw(new Canvas(Bitmap.createBitmap(grid.getWidth(), grid.getHeight(), Bitmap.Config.ARGB_8888)));
		// a day in the third of the six week rows: always of the shown month
		tap(grid, grid.getWidth() / 2f, grid.getHeight() - 3.5f * grid.getWidth() / 7f);
		assertEquals(Activity.RESULT_OK, shadow(calendar).getResultCode());
		Calendar picked = Calendar.getInstance();
		picked.setTime((Date) shadow(calendar).getResultIntent().getSerializableExtra("date"));
		assertEquals(lastMonth.get(Calendar.MONTH), picked.get(Calendar.MONTH));
		assertTrue(calendar.isFinishing());
	}

	@Test
	public void signatureIsDrawnAndHandedBack() throws Exception {
		Activity from = follow(launch());
		SignActivity.lanuch(from, "13800138000", "T1001");
		Activity sign = follow(from);
		click(sign, "确定");
		assertEquals("请先签名", ShadowToast.getTextOfLatestToast());
		View pad = ((ViewGroup) sign.findViewById(R.id.sign_pad)).getChildAt(0);
		tap(pad, 10, 10);
		click(sign, "确定");
		byte[] png = shadow(sign).getResultIntent().getByteArrayExtra("bitmap");
		assertEquals(Activity.RESULT_OK, shadow(sign).getResultCode());
		assertTrue(png.length > 0);
		assertTrue(sign.isFinishing());
	}

	/** a finger down at (x, y), moved a little, and up */
	private static void tap(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + 2, y + 2, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + 2, y + 2, 0));
	}
}
