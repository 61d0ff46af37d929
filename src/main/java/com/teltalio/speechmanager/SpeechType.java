/*
 * Playback modes a caller can pass along with text to be spoken.
 */
package com.teltalio.speechmanager;

public enum SpeechType {
	
	Mix,Order;
}
