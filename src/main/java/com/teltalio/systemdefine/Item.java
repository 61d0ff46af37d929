/*
 * Pairs an enum key with a display name; toString returns only the name.
 */
package com.teltalio.systemdefine;

/**
 * 选择列表的一项：枚举键和显示的名称
 */
public class Item {

	private Enum<?> key;
	private String name;

	public Item(Enum<?> key, String name) {
		this.key = key;
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
