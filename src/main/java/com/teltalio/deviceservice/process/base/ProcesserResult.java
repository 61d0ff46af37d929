/*
 * Plain holder of a step's outcome: success flag, message and payload.
 */
package com.teltalio.deviceservice.process.base;

public class ProcesserResult {
	//状态
	public boolean flag = false;
	
	/**
	 * 返回信息
	 */
	public String msg;
	
	/**
	 * 返回数据
	 */
	public Object data;
}
