/*
 * Base screen for a multi-step flow: it registers itself with ProcessController while alive and
 * writes the flow's shared result and parameter, which are static and so seen by every step.
 */
package com.teltalio.customer;

import android.os.Bundle;

import com.teltalio.customer.controller.ProcessController;
import com.teltalio.customer.customer.WeijinBaseActivity;

public class ProcessBaseActivity extends WeijinBaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ProcessController.addCache(this);
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		ProcessController.removeCache(this);
	}
	
	protected void setProcessResult(Object result){
		ProcessController.result = result;
	}
	
	protected void setProcessParam(Object param){
		ProcessController.param = param;
	}
}
