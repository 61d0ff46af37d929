/*
 * A city that holds only a name; toString returns it, so the city prints as its plain name.
 */
package com.teltalio.model;

import java.io.Serializable;

/**
 * 城市
 */
public class City implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;

	public City(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}
