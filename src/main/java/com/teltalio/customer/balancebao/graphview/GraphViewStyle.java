/*
 * Holds the appearance settings of a graph's grid and axis labels, each starting at a default and
 * changed only through its setter. The fields are package-private, so other classes in this
 * package read them directly instead of through getters.
 */
package com.teltalio.customer.balancebao.graphview;

import android.graphics.Color;
import android.graphics.Paint;

/**
 * Colours, label counts and sizes of a graph's grid and labels.
 */
public class GraphViewStyle {
	/**
	 * Colours are ARGB ints such as the android Color constants give: a dark grey grid and white
	 * labels on both axes by default.
	 */
	int gridColor = Color.DKGRAY;
	int horizontalLabelsColor = Color.WHITE;
	int verticalLabelsColor = Color.WHITE;
	/**
	 * Both axes default to five labels each.
	 */
	int numHorizontalLabels = 5;
	int numVerticalLabels = 5;
	float textSize = 30f;
	Paint.Align verticalLabelsAlign = Paint.Align.LEFT;
	int verticalLabelsWidth = 100;

	public void setGridColor(int gridColor) {
		this.gridColor = gridColor;
	}

	public void setHorizontalLabelsColor(int horizontalLabelsColor) {
		this.horizontalLabelsColor = horizontalLabelsColor;
	}

	public void setVerticalLabelsColor(int verticalLabelsColor) {
		this.verticalLabelsColor = verticalLabelsColor;
	}

	public void setNumHorizontalLabels(int numHorizontalLabels) {
		this.numHorizontalLabels = numHorizontalLabels;
	}

	public void setNumVerticalLabels(int numVerticalLabels) {
		this.numVerticalLabels = numVerticalLabels;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public void setVerticalLabelsAlign(Paint.Align verticalLabelsAlign) {
		this.verticalLabelsAlign = verticalLabelsAlign;
	}

	public void setVerticalLabelsWidth(int verticalLabelsWidth) {
		this.verticalLabelsWidth = verticalLabelsWidth;
	}
}
