/*
 * Holds one incoming request intent and the reply sent back for it. onParseRequest builds the
 * Request and copies its flowId, putResponse records the outcome, and onResponse builds the reply
 * intent, which echoes the action type and flowId, and hands it to the listener. onResponse reads
 * the response fields, so putResponse must have run before it.
 */
package com.teltalio.customer.hisence;

import android.content.Intent;

public class HisenseProcess {
	public Request request;
	private HisenseProcessListener listener;
	public Response response;
	
    public String flowId;
	
    public   static   HisenseProcess onParseRequest(Intent mIntent) {
		HisenseProcess process = new HisenseProcess();
		process.request = Request.onParse(mIntent);
		process.flowId = process.request.flowId;
		return process;
	}
	
    // 只保留第一次设置的响应
    public synchronized   void putResponse(int ret,String msg,String data) {
    	// Synchronized so that with concurrent callers only the first result is stored; any later
    	// call is ignored.
    	if(response == null){
    		response = new Response(ret,msg,data);
    	}
    }

	public void setListener(HisenseProcessListener listener) {
		this.listener = listener;
	}
    
    public Intent onResponse(){
    	Intent intent =new Intent(); 
    	intent.putExtra("action_type", request.action);
    	intent.putExtra("retCode", response.retCode);
    	intent.putExtra("msg", response.msg);
    	// mac is always "" here, because Response sets it only through its field initializer.
    	intent.putExtra("mac", response.mac);
    	intent.putExtra("flowId", this.flowId);
    	// The data extra is left out when the response carries no data.
    	if(response.data != null){
    		intent.putExtra("data",response.data);
    	}
    	if(listener != null){
    		// The listener receives the same intent object that is returned.
    		listener.end(intent);
    	}
		return intent;
    }
}
