package com.teltalio.deviceservice.process.base;

/**
 * 监听器
 * 
 *
 */
public interface ProcesserListener {
	
	/**
	 * 结束
	 */
	void onEnd(ProcesserResult result);
}
