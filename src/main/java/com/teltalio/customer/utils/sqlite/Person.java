package com.teltalio.customer.utils.sqlite;

public class Person {
	/**
	 * Every SQL string concatenates this. A null value becomes the text "null" there.
	 */
	public static final String TABLENAME = null;
	/**
	 * Object fields let any value type be bound as an SQL argument.
	 */
	public Object id;
	public Object name;
	public Object gender;
	public Object age;
}
