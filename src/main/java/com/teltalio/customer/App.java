/*
 * Holds the data for one app entry: a background id, an icon id, a name and an id. Each
 * constructor fills some of these and leaves the rest at 0 or null, and onClick does nothing here.
 */
package com.teltalio.customer;

import android.content.Context;

public class App {
	public int backgroundId;
	public int iconId;
	public String name;
	public int id;

	public App(int iconId, String name) {
		this.iconId = iconId;
		this.name = name;
	}

	public App(int backId, int iconId, String name) {
		this.backgroundId = backId;
		this.iconId = iconId;
		this.name = name;
	}
	
	public App(int backId, int iconId, String name,int id) {
		this.backgroundId = backId;
		this.iconId = iconId;
		this.name = name;
		this.id = id;
	}
	
	public App( int backId) {
		this.backgroundId = backId;
	}

	public void onClick(Context context,String tag) {
		
	}
	
}
