/*
 * Draws a horizontal track: a blue reached part, then the percentage text, then a grey rest.
 * setProgress clamps the value and redraws.
 */
package com.teltalio.customer.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal progress bar (0..100) with the percentage written at the end of the reached part.
 */
public class NumberProgressBar extends View {
	private int progress = 0;
	private Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public NumberProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		reachedPaint.setColor(Color.parseColor("#FF3D7FE0"));
		unreachedPaint.setColor(Color.parseColor("#FFCCCCCC"));
		textPaint.setColor(Color.parseColor("#FF3D7FE0"));
		textPaint.setTextSize(14 * density);
		setMinimumHeight((int) (24 * density));
	}

	public void setProgress(int progress) {
		// Values are clamped, so 150 becomes 100 and -5 becomes 0, and the reached part never runs
		// past the track.
		this.progress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		String text = progress + "%";
		float textWidth = textPaint.measureText(text);
		// The label's width is taken off the track so the text always fits after the reached part.
		// For example, with a 300 px inner width and a 40 px label, width is 260, and at 50% the
		// blue part ends 130 px in, the text spans 130 to 170, and the grey part runs from 170 to
		// 300.
		float width = getWidth() - getPaddingLeft() - getPaddingRight() - textWidth;
		float left = getPaddingLeft();
		float centerY = getHeight() / 2f;
		float barHeight = getHeight() / 6f;
		float reachedEnd = left + width * progress / 100f;
		canvas.drawRect(left, centerY - barHeight / 2, reachedEnd, centerY + barHeight / 2, reachedPaint);
		// Subtracting half of descent plus ascent centres the text vertically on centerY.
		canvas.drawText(text, reachedEnd, centerY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
		canvas.drawRect(reachedEnd + textWidth, centerY - barHeight / 2, left + width + textWidth,
				centerY + barHeight / 2, unreachedPaint);
	}
}
