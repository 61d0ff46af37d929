/*
 * Collects a handwritten signature. init puts a drawing pad into the sign_pad container and wires
 * the three buttons. Touches add to one Path that the pad owns, and the confirm button renders the
 * pad at its current size into a bitmap for the listener. The clear button resets that same Path,
 * so the strokes on screen and the exported image come from one object.
 */
package com.teltalio.payplugin.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.teltalio.customer.R;
import com.teltalio.p2p.base.BaseView;

/**
 * Signature pad: the finger draws on a white pad; 确定 hands the drawing to the listener's
 * onCompelete as a Bitmap (onError when nothing is drawn), 重写 clears it, 取消 calls onCancel.
 */
public class SignView extends BaseView implements View.OnClickListener {
	private SignPad pad;

	public SignView(Context context) {
		super(context);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.sign_view;
	}

	@Override
	public void init() {
		pad = new SignPad(getContext());
		((ViewGroup) getContentView().findViewById(R.id.sign_pad)).addView(pad,
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		getContentView().findViewById(R.id.sign_ok).setOnClickListener(this);
		getContentView().findViewById(R.id.sign_clear).setOnClickListener(this);
		getContentView().findViewById(R.id.sign_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.sign_clear) {
			// Resetting the path alone does not repaint; invalidate makes onDraw run again with
			// the empty path.
			pad.path.reset();
			pad.invalidate();
		} else if (v.getId() == R.id.sign_cancel) {
			if (mBaseViewListener != null)
				mBaseViewListener.onCancel(null);
		} else if (mBaseViewListener != null) {
			// A zero width or height would make Bitmap.createBitmap throw, so a pad that is not
			// laid out yet is reported like an empty one.
			if (pad.path.isEmpty() || pad.getWidth() <= 0 || pad.getHeight() <= 0) {
				mBaseViewListener.onError("请先签名");
				return;
			}
			Bitmap bitmap = Bitmap.createBitmap(pad.getWidth(), pad.getHeight(), Bitmap.Config.ARGB_8888);
			// draw paints the white background and then the path, so the bitmap holds black
			// strokes on white.
			pad.draw(new Canvas(bitmap));
			mBaseViewListener.onCompelete(bitmap);
		}
	}

	private static class SignPad extends View {
		private Path path = new Path();
		private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		SignPad(Context context) {
			super(context);
			setBackgroundColor(Color.WHITE);
			paint.setColor(Color.BLACK);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(6);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawPath(path, paint);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Each ACTION_DOWN starts a new stroke with moveTo, and any other action, including
			// move and up, extends it with lineTo, so separate strokes are not joined.
			if (event.getAction() == MotionEvent.ACTION_DOWN)
				path.moveTo(event.getX(), event.getY());
			else
				path.lineTo(event.getX(), event.getY());
			invalidate();
			return true;
		}
	}
}
