package com.teltalio.customer;

/**
 * Values the whole app reads. BaseApplication.onCreate sets the screen size, density and version.
 */
public class Config {
	/** screen width and height in pixels */
	public static int _ScreenWidth;
	public static int _ScreenHeight;
	/** pixels per dp */
	public static float _Density = 1;
	/** the app's versionName */
	public static String VERSION = "";
	/** how many days ahead train tickets can be booked */
	public static int TicketMakDays = 60;
}
