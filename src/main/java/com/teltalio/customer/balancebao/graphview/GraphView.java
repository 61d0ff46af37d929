package com.teltalio.customer.balancebao.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * A chart of one or more series over a grid, with the y labels in a column on the left and the x
 * labels under the grid. Labels are the formatter's text, or the plain value where it gives none.
 * Subclasses draw the series.
 */
public abstract class GraphView extends View {
	protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final String title;
	private final GraphViewStyle style = new GraphViewStyle();
	private final List<GraphViewSeries> series = new ArrayList<GraphViewSeries>();
	private CustomLabelFormatter customLabelFormatter;

	/**
	 * One point of a series.
	 */
	public static class GraphViewData implements GraphViewDataInterface {
		public final double valueX;
		public final double valueY;

		public GraphViewData(double valueX, double valueY) {
			this.valueX = valueX;
			this.valueY = valueY;
		}

		@Override
		public double getX() {
			return valueX;
		}

		@Override
		public double getY() {
			return valueY;
		}
	}

	public GraphView(Context context, String title) {
		super(context);
		this.title = title == null ? "" : title;
	}

	public GraphViewStyle getGraphViewStyle() {
		return style;
	}

	public void addSeries(GraphViewSeries s) {
		series.add(s);
		invalidate();
	}

	public void setCustomLabelFormatter(CustomLabelFormatter customLabelFormatter) {
		this.customLabelFormatter = customLabelFormatter;
	}

	/**
	 * Draws one series' points, already in x order, inside the grid that starts horStart pixels
	 * from the left and border pixels from the top and is graphWidth x graphHeight.
	 */
	protected abstract void drawSeries(Canvas canvas, GraphViewDataInterface[] values, float graphWidth,
			float graphHeight, float border, double minX, double minY, double diffX, double diffY,
			float horStart, GraphViewSeries.GraphViewSeriesStyle seriesStyle);

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
				? MeasureSpec.getSize(heightMeasureSpec) : Math.max(width / 2, (int) (style.textSize * 8));
		setMeasuredDimension(width, height);
	}

	private String formatLabel(double value, boolean isValueX) {
		String label = customLabelFormatter == null ? null : customLabelFormatter.formatLabel(value, isValueX);
		return label != null ? label : new DecimalFormat("0.00##").format(value);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
		for (GraphViewSeries s : series) {
			for (GraphViewDataInterface d : s.values) {
				if (d != null) {
					minX = Math.min(minX, d.getX());
					maxX = Math.max(maxX, d.getX());
					minY = Math.min(minY, d.getY());
					maxY = Math.max(maxY, d.getY());
				}
			}
		}
		if (minX > maxX) {
			return;
		}
		if (maxY == minY) {
			maxY = minY + 1;
		}
		paint.setTextSize(style.textSize);
		float border = style.textSize * 1.5f;
		float horStart = style.verticalLabelsWidth;
		float graphWidth = getWidth() - horStart - border;
		float graphHeight = getHeight() - 2 * border;
		if (title.length() > 0) {
			paint.setColor(style.horizontalLabelsColor);
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(title, getWidth() / 2f, border - 4, paint);
		}
		// horizontal grid lines with the y labels, the highest value at the top
		int numV = Math.max(2, style.numVerticalLabels);
		for (int i = 0; i < numV; i++) {
			float y = border + graphHeight * i / (numV - 1);
			paint.setColor(style.gridColor);
			canvas.drawLine(horStart, y, horStart + graphWidth, y, paint);
			paint.setColor(style.verticalLabelsColor);
			paint.setTextAlign(style.verticalLabelsAlign);
			float x = style.verticalLabelsAlign == Paint.Align.LEFT ? 0
					: style.verticalLabelsAlign == Paint.Align.CENTER ? horStart / 2 : horStart - 4;
			canvas.drawText(formatLabel(maxY - (maxY - minY) * i / (numV - 1), false), x, y + style.textSize / 3, paint);
		}
		// vertical grid lines with the x labels, the lowest value on the left
		int numH = Math.max(2, style.numHorizontalLabels);
		for (int i = 0; i < numH; i++) {
			float x = horStart + graphWidth * i / (numH - 1);
			paint.setColor(style.gridColor);
			canvas.drawLine(x, border, x, border + graphHeight, paint);
			paint.setColor(style.horizontalLabelsColor);
			paint.setTextAlign(i == 0 ? Paint.Align.LEFT : i == numH - 1 ? Paint.Align.RIGHT : Paint.Align.CENTER);
			canvas.drawText(formatLabel(minX + (maxX - minX) * i / (numH - 1), true), x, getHeight() - 4, paint);
		}
		for (GraphViewSeries s : series) {
			drawSeries(canvas, s.values, graphWidth, graphHeight, border, minX, minY, maxX - minX, maxY - minY,
					horStart, s.style);
		}
	}
}
