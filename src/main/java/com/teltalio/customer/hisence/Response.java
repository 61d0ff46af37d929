/*
 * Result of one request; retCode defaults to -1 and mac to "".
 */
package com.teltalio.customer.hisence;

class Response{
	 public  int retCode = -1;
	 public  String msg ;
	 public  String mac = "";
	 public  String data;
	 
	Response( int retCode ,  String msg , String data){
		this.retCode = retCode;
		this.msg = msg;
		this.data = data;
	}
}
