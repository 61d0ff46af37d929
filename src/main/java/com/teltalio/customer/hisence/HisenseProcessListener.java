/*
 * Callback that receives the reply intent built by HisenseProcess.onResponse.
 */
package com.teltalio.customer.hisence;

import android.content.Intent;

public interface HisenseProcessListener {
	void end(Intent response);
}
