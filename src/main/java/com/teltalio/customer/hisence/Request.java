/*
 * Copies the data, mac, flowId and action_type extras of an incoming intent into fields. action is
 * -1 when the extra is missing. params holds data parsed as a JSON object and stays null when data
 * is absent or is not valid JSON.
 */
package com.teltalio.customer.hisence;

import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

class Request {
	public  int action ;
    public String data;
    public String mac;
    public String flowId; 
    public JSONObject params;
    
    
	static Request onParse(Intent intent) {
		Request resquest = new Request();
		if(intent.hasExtra("data"))
			resquest.data = intent.getStringExtra("data");
		resquest.mac = intent.getStringExtra("mac");
		resquest.flowId = intent.getStringExtra("flowId");
		resquest.action = intent.getIntExtra("action_type", -1);
		if(resquest.data != null){
			try {
				resquest.params = new JSONObject(resquest.data);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return resquest;
	}
	
	
	
}
