package com.teltalio.customer.utils.sqlite;

public class Person {
	/**
	 * Every SQL string concatenates this.
	 */
	public static final String TABLENAME = "person";
	/**
	 * Object fields let any value type be bound as an SQL argument.
	 */
	public Object id;
	public Object name;
	public Object gender;
	public Object age;
}
