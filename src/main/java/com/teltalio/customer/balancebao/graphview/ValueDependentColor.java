/*
 * Picks a color int for a graph point from its data.
 */
package com.teltalio.customer.balancebao.graphview;

public interface ValueDependentColor {
	public int get(GraphViewDataInterface data);
}
