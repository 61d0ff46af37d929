package com.teltalio.customer.wxapi;

/**
 * Empty subclass: all behaviour comes from the shared WXEntryActivity, exposed under this package
 * path.
 */
public class WXEntryActivity extends com.teltalio.thirdplat.weixin.WXEntryActivity {
    
}
