/*
 * Pairs a province name with its city list; toString returns the name.
 */
package com.teltalio.model;

import java.io.Serializable;
import java.util.List;

/**
 * 省份及其城市
 */
public class Province implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private List<Object> cities;

	public Province(String name, List<Object> cities) {
		this.name = name;
		// The caller's list is kept by reference, not copied.
		this.cities = cities;
	}

	public String getName() {
		return name;
	}

	public List<Object> getCities() {
		return cities;
	}

	@Override
	public String toString() {
		return name;
	}
}
