/*
 * A map lookup that answers absent keys with one fixed value chosen at construction.
 */
package com.assaabloy.lct.model.util;

import java.util.HashMap;

/**
 * A HashMap whose get gives the default value, not null, for a key it doesn't hold.
 */
public class DefaultValueHashMap<K, V> extends HashMap<K, V> {

	private static final long serialVersionUID = 1L;

	private final V defaultValue;

	public DefaultValueHashMap(final V defaultValue) {
		this.defaultValue = defaultValue;
	}

	@Override
	public V get(final Object key) {
		// Checks containsKey, so a key stored with a null value still returns null, and every miss
		// returns the same default object.
		return containsKey(key) ? super.get(key) : defaultValue;
	}
}
