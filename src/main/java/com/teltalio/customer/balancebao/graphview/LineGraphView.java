/*
 * Draws one series as a line graph on a canvas. Each non-null point is mapped to pixels inside the
 * graph area and joined into a stroked path, optionally underlaid by a filled area down to the
 * bottom edge, then marked with filled circles. Colour and thickness come from the series style;
 * the fill switch, fill colour and dot radius belong to the view.
 */
package com.teltalio.customer.balancebao.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * A graph that joins each series' points with a line, optionally fills the area under the line
 * and marks the points with dots.
 */
public class LineGraphView extends GraphView {
	private boolean drawBackground;
	private int backgroundColor = 0x8014aaff;
	private float dataPointsRadius = 10f;

	public LineGraphView(Context context, String title) {
		super(context, title);
	}

	public void setDrawBackground(boolean drawBackground) {
		this.drawBackground = drawBackground;
	}

	/**
	 * The colour of the area under the line (not of the view).
	 */
	@Override
	public void setBackgroundColor(int color) {
		backgroundColor = color;
	}

	public void setDataPointsRadius(float dataPointsRadius) {
		this.dataPointsRadius = dataPointsRadius;
	}

	@Override
	protected void drawSeries(Canvas canvas, GraphViewDataInterface[] values, float graphWidth, float graphHeight,
			float border, double minX, double minY, double diffX, double diffY, float horStart,
			GraphViewSeries.GraphViewSeriesStyle seriesStyle) {
		Path line = new Path();
		Path area = new Path();
		float bottom = border + graphHeight;
		float firstX = 0, lastX = 0;
		boolean first = true;
		for (GraphViewDataInterface d : values) {
			if (d == null) {
				continue;
			}
			// Maps x linearly from horStart across graphWidth, e.g. minX 0, diffX 10, graphWidth
			// 200, horStart 100 and x 5 give 200; with diffX 0 every point sits at horStart.
			float x = horStart + (float) (diffX == 0 ? 0 : (d.getX() - minX) / diffX * graphWidth);
			// Screen y grows downward, so the scaled value is taken from bottom: border 20,
			// graphHeight 300, minY 0, diffY 100 and y 25 give 320 - 75 = 245.
			float y = bottom - (float) ((d.getY() - minY) / diffY * graphHeight);
			if (first) {
				line.moveTo(x, y);
				// The area starts on the baseline under the first point so that, once closed, it
				// encloses the region between line and bottom edge.
				area.moveTo(x, bottom);
				firstX = x;
				first = false;
			} else {
				line.lineTo(x, y);
			}
			area.lineTo(x, y);
			lastX = x;
		}
		// No non-null point, so nothing is drawn.
		if (first) {
			return;
		}
		if (drawBackground) {
			area.lineTo(lastX, bottom);
			area.lineTo(firstX, bottom);
			area.close();
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(backgroundColor);
			canvas.drawPath(area, paint);
		}
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(seriesStyle.thickness);
		paint.setColor(seriesStyle.color);
		canvas.drawPath(line, paint);
		// Leaves the shared paint filled, so the dots below are solid discs in the series colour.
		paint.setStrokeWidth(0);
		paint.setStyle(Paint.Style.FILL);
		if (dataPointsRadius > 0) {
			for (GraphViewDataInterface d : values) {
				if (d != null) {
					float x = horStart + (float) (diffX == 0 ? 0 : (d.getX() - minX) / diffX * graphWidth);
					canvas.drawCircle(x, bottom - (float) ((d.getY() - minY) / diffY * graphHeight), dataPointsRadius, paint);
				}
			}
		}
	}
}
