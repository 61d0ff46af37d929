/*
 * Source of a Bitmap for a given Context, called by ImageTask and implemented by WebImage.
 */
package com.teltalio.customer.utils.imag;

import android.content.Context;
import android.graphics.Bitmap;

public interface SmartView {
	Bitmap getBitmap(Context context);

}
