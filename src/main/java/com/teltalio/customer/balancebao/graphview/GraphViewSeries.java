package com.teltalio.customer.balancebao.graphview;

/**
 * One line of a graph: its points, in the order of their x values, and how it is drawn.
 */
public class GraphViewSeries {
	final String description;
	final GraphViewSeriesStyle style;
	final GraphViewDataInterface[] values;

	public GraphViewSeries(String description, GraphViewSeriesStyle style, GraphViewDataInterface[] values) {
		this.description = description;
		this.style = style == null ? new GraphViewSeriesStyle() : style;
		this.values = values;
	}

	/**
	 * Colour and thickness (pixels) of a line.
	 */
	public static class GraphViewSeriesStyle {
		public int color = 0xff0077cc;
		public int thickness = 3;

		public GraphViewSeriesStyle() {
		}

		public GraphViewSeriesStyle(int color, int thickness) {
			this.color = color;
			this.thickness = thickness;
		}
	}
}
