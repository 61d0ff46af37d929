package com.teltalio.customer.balancebao.graphview.compatible;

/**
 * The package's own scale detector type, handed to its listener in place of the platform one
 * (see RealScaleGestureDetector).
 */
public class ScaleGestureDetector {

	public static class SimpleOnScaleGestureListener {
		public boolean onScale(ScaleGestureDetector detector) {
			return false;
		}
	}
}
