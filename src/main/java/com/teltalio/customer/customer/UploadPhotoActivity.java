/*
 * Screen class that adds nothing to WeijinBaseActivity and inherits its header helpers.
 */
package com.teltalio.customer.customer;

public class UploadPhotoActivity extends WeijinBaseActivity {
}
