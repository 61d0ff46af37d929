/*
 * Base activity for these screens that manages a shared header bar, a progress dialog, toasts and
 * soft-keyboard hiding. Its setContentView inflates the layout, looks up header views by id, and
 * routes their clicks through headerClicklistener to the doLeft and doRight hooks. Subclasses
 * override those hooks, as SignActivity does with doLeft. The setLeft, setCenter and setRight
 * helpers then style those header views. They must be called after setContentView with a layout
 * that has the matching ids.
 */
package com.teltalio.customer.customer;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltalio.customer.BaseActivity;
import com.teltalio.customer.R;
import com.teltalio.customer.utils.LayoutInflaterUtils;

public class WeijinBaseActivity extends BaseActivity {
	protected TextView tvCenter,tvCenter2, tvCenter_blow,tvLeft, tvRight2;
	protected ImageView ivLeft;
	protected TextView tvRight;
	protected ImageView ivRight;
	protected ImageView ivCenter;
	protected RelativeLayout rlCenter;

	public static final int ANIM_SLIDE = 1;
	public static final int ANIM_FADE = 2;
	@Override
	protected void onResume() {

		super.onResume();

	}

	private ProgressDialog mProgress;
	Toast toast;

	@Override
	public void setContentView(int layoutResID) {

		// LayoutInflaterUtils may return null; the fallback inflates by resource id and searches
		// the window's decor view for the header ids.
		View view = LayoutInflaterUtils.inflate(this, layoutResID, null);
		if (view != null) {
			super.setContentView(view);
		} else {
			super.setContentView(layoutResID);
			view = getWindow().getDecorView();
		}

		// rlCenter is looked up on the activity, and the other header views on the chosen root
		// view.
		rlCenter = (RelativeLayout) findViewById(R.id.rlHeaderCenter);
		tvRight = (TextView) view.findViewById(R.id.tvHeaderRight);
		tvRight2 = (TextView) view.findViewById(R.id.tvHeaderRight2);
		tvCenter = (TextView) view.findViewById(R.id.tvHeaderCenter);
		tvCenter2 = (TextView) view.findViewById(R.id.tvHeaderCenter2);
		tvLeft = (TextView) view.findViewById(R.id.tvHeaderLeft);
		ivCenter = (ImageView) view.findViewById(R.id.ivHeaderCenter);

		tvCenter_blow = (TextView) view.findViewById(R.id.tvHeaderCenter_blow);
		// Any header view may be absent from a layout, so listeners are attached only to those
		// that were found.
		if (tvLeft != null) {
			tvLeft.setOnClickListener(headerClicklistener);
		}
		if (ivLeft != null) {
			ivLeft.setOnClickListener(headerClicklistener);
		}
		if (tvRight != null) {
			tvRight.setOnClickListener(headerClicklistener);
		}
		if (ivRight != null) {
			ivRight.setOnClickListener(headerClicklistener);
		}
		if (tvRight2 != null) {
			tvRight2.setOnClickListener(headerClicklistener);
		}

	}

	protected void setLeft(int resId) {

		tvLeft.setVisibility(View.VISIBLE);
		// setCompoundDrawables draws nothing without bounds, so the icon's bounds are set to its
		// minimum size first.
		Drawable icon = getResources().getDrawable(resId);
		icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
		tvLeft.setCompoundDrawables(icon, null, null, null);
	}

	protected void setLeft(int resId, String text) {

		tvLeft.setVisibility(View.VISIBLE);
		Drawable icon = getResources().getDrawable(resId);
		icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
		tvLeft.setCompoundDrawables(icon, null, null, null);
		tvLeft.setText(text);
	}

	/**
	 * Text-only variant: removes any icon and applies fixed black 18sp text with 26px left
	 * padding.
	 */
	protected void setLeft(String text) {

		tvLeft.setVisibility(View.VISIBLE);
		tvLeft.setCompoundDrawables(null, null, null, null);
		tvLeft.setText(text);
		tvLeft.setTextColor(Color.parseColor("#000000"));
		tvLeft.setTextSize(18);
		tvLeft.setPadding(26, 0, 0, 0);
	}

	/**
	 * The three center modes are exclusive: image, single text line and the two-line rlCenter.
	 * Each setter shows one of them and hides the others.
	 */
	protected void setCenter(int resId) {

		tvCenter.setVisibility(View.GONE);
		rlCenter.setVisibility(View.GONE);
		ivCenter.setVisibility(View.VISIBLE);
		ivCenter.setImageResource(resId);
	}

	protected void setCenter(String text) {
		ivCenter.setVisibility(View.GONE);
		rlCenter.setVisibility(View.GONE);
		tvCenter.setVisibility(View.VISIBLE);
		tvCenter.setText(text);
	}

	protected void setCenterBlow(String text, String blow) {
		rlCenter.setVisibility(View.VISIBLE);
		tvCenter.setVisibility(View.GONE);
		ivCenter.setVisibility(View.GONE);
		tvCenter2.setText(text);
		tvCenter_blow.setText(blow);
	}

	/**
	 * Sets only the lower line; tvCenter2 keeps whatever text it already had.
	 */
	protected void setCenterBlow( String blow) {

		rlCenter.setVisibility(View.VISIBLE);
		tvCenter.setVisibility(View.GONE);
		ivCenter.setVisibility(View.GONE);
		tvCenter_blow.setText(blow);
	}

	protected void setRight(int resId) {

		tvRight.setVisibility(View.VISIBLE);
		Drawable icon = getResources().getDrawable(resId);
		icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
		tvRight.setCompoundDrawables(null, null, icon, null);
	}

	protected void setRight(String text) {

		tvRight.setVisibility(View.VISIBLE);
		tvRight.setCompoundDrawables(null, null, null, null);
		tvRight.setText(text);
	}

	protected void setRight(int resId, String text) {

		tvRight.setVisibility(View.VISIBLE);
		Drawable icon = getResources().getDrawable(resId);
		icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
		tvRight.setCompoundDrawables(null, null, icon, null);
		tvRight.setText(text);
	}

	/**
	 * Styles the second right view, using the drawable as its background rather than an icon, with
	 * white text.
	 */
	protected void setRightBg(int resId, String text) {
		tvRight2.setVisibility(View.VISIBLE);
		Drawable icon = getResources().getDrawable(resId);
		tvRight2.setBackground(icon);
		tvRight2.setText(text);
		tvRight2.setTextColor(Color.WHITE);

	}

	/**
	 * Empty hook: every header click other than tvHeaderLeft lands here, so a subclass overrides
	 * it to act.
	 */
	protected void doRight() {

	}

	/**
	 * Default left-button action closes the screen.
	 */
	protected void doLeft() {
		this.finish();

	}

	protected void showToast(String msg) {

		// Null or empty messages show nothing; otherwise each call creates a new, centered,
		// long-duration toast.
		if (msg != null && msg.length() > 0) {
			Toast newToast = Toast.makeText(getBaseContext(), msg,
					Toast.LENGTH_LONG);
			newToast.setGravity(Gravity.CENTER, 0, 0);

			newToast.show();
		}
	}

	@Override
	protected void showProgress(String msg) {
		// The dialog is created once and reused, so later calls only change its message. Back
		// presses and outside taps can't dismiss it, so cancelProgress has to close it.
		if (mProgress == null) {
			mProgress = new ProgressDialog(this);
			mProgress.setCancelable(false);
			mProgress.setCanceledOnTouchOutside(false);
		}
		mProgress.setMessage(msg);
		mProgress.show();
	}

	@Override
	protected void cancelProgress() {
		// Does nothing if showProgress was never called.
		if (mProgress != null) {
			mProgress.dismiss();
		}
	}

	private View.OnClickListener headerClicklistener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			int id = v.getId();
			// Only tvHeaderLeft maps to doLeft; tvHeaderRight2, tvHeaderRight and any other
			// clicked view map to doRight.
			if (id == R.id.tvHeaderLeft) {
				doLeft();
			} else if (id == R.id.tvHeaderRight2) {
				doRight();
			} else if (id == R.id.tvHeaderRight) {
				doRight();
			} else {
				doRight();
			}

		}
	};

	Intent intent;

	/**
	 * One Intent is kept and reused, and each call only replaces its target class, so anything
	 * else already on it carries over.
	 */
	public void goActivityForResult(Class<?> cls, int requestCode) {
		if (intent == null) {
			intent = new Intent();
		}
		intent.setClass(getApplicationContext(), cls);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * On a touch down outside the focused EditText the keyboard is hidden, and the event is then
	 * always passed on to dispatchTouchEvent.
	 */
	public boolean dispatch(MotionEvent ev) {

		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Returns true only when v is an EditText and the touch lies outside its rectangle, with the
	 * edges counting as outside. Example: an EditText at left 40, top 200, 300 wide and 80 tall
	 * counts as inside only for x strictly between 40 and 340 and y between 200 and 280. A touch
	 * at y 300 returns true.
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {
		if ((v != null) && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			// 获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	protected void showMsgCenter(String msg) {
		TextView textView;
		// A single Toast is built on first use and cached. Its TextView is stored as the view's
		// tag so later calls reuse it without another lookup.
		if (toast == null) {
			toast = new Toast(this);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.setDuration(Toast.LENGTH_LONG);
			View view = getLayoutInflater().inflate(R.layout.view_toast_center,
					null);
			textView = (TextView) view.findViewById(R.id.toast_text);
			view.setTag(textView);
			toast.setView(view);
		} else {
			textView = (TextView) toast.getView().getTag();
		}
		textView.setText(msg);
		toast.show();
	}
}
