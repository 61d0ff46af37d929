/*
 * Plugin reads the server's type through valueOf and defaults to Jar.
 */
package com.teltalio.plugin;

/**
 * 插件文件的类型
 */
public enum Type {
	Jar
}
