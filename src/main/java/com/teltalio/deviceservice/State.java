/*
 * Public lifecycle states; PosService and PrinterService each declare their own private State
 * instead.
 */
package com.teltalio.deviceservice;

public enum State {
	IDLE, SERVICE_CONNECTED,SERVICE_DISCONNECTED, INIT_COMPELETE, INIT_ERROR;
}
