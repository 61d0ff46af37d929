/*
 * A graph data point, read through its X and Y coordinates as doubles.
 */
package com.teltalio.customer.balancebao.graphview;

public interface GraphViewDataInterface {
	public double getX();
	public double getY();
}
