package com.teltalio.customer.account;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.teltalio.customer.AppRun;
import com.teltalio.customer.R;
import com.teltalio.customer.utils.ui.CalendarView;

import java.util.Calendar;
import java.util.Date;

/** The account tests' steps: the calendar's day. */
public abstract class AccountRun extends AppRun {

	/**
	 * Taps the day on the calendar screen that the screen opens (its month shown, its title's left
	 * strip going a month back), and hands the calendar's answer back to the screen.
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
		first.setTime(day);
		first.set(Calendar.DAY_OF_MONTH, 1);
		int i = first.get(Calendar.DAY_OF_WEEK) + day.getDate() - 2;
		touch(grid, (i % 7 + 0.5f) * cell, grid.getHeight() - (5.5f - i / 7) * cell);
		assertTrue(calendar.isFinishing());
		back(screen, calendar);
	}
}
