package com.teltalio.customer.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.teltalio.customer.Classification_searchActivity;
import com.teltalio.customer.R;
import com.teltalio.customer.main.CoreRun;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The category picker: the server's categories, found by a word, one picked. */
public class CategoryTest extends CoreRun {
	@Test
	public void categoryIsSearchedAndPicked() throws Exception {
		Activity from = mainAs(null, "123456");
		Classification_searchActivity.lanuch(from, null, 88, "");
		final Activity types = follow(from);
		assertTrue(waitFor(() -> texts(types).containsAll(Arrays.asList("食品>>饮料", "服装>>外套")), 50));
		((EditText) types.findViewById(R.id.ed_logo)).setText("服装");
		types.findViewById(R.id.bt_ok).performClick();
		waitFor(() -> true, 10);
		assertTrue(texts(types).containsAll(Arrays.asList("服装>>T恤", "服装>>外套")) && !texts(types).contains("食品>>饮料"));
		types.findViewById(R.id.ok).performClick();
		assertEquals("请选择类目!", ShadowToast.getTextOfLatestToast());
		clickRow(types, "服装>>外套");
		types.findViewById(R.id.ok).performClick();
		assertEquals("服装>>外套,202", shadow(types).getResultIntent().getStringExtra("name_code"));
		assertTrue(types.isFinishing());
	}
}
