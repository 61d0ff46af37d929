/*
 * Holds what one message needs to be shown: id, texts, an optional tap intent and an optional
 * payload.
 */
package com.teltalio.message.view;

import android.content.Intent;

import java.io.Serializable;

public class ShowObj {
	public int ID;
	public Serializable data;
	public Intent intent;
	public String title,ticker,content;
	public ShowObj(int ID,String title,String ticker,String content,Intent intent,Serializable data){
		this.ID=ID;
		this.content=content;
		this.ticker=ticker;
		this.intent=intent;
		this.title=title;
		this.data=data;
	}
}
