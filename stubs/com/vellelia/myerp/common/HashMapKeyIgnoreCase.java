// Stands in for the platform, which this project does not hold; see README.md.
package com.vellelia.myerp.common;

import java.util.HashMap;
import java.util.Locale;

/**
 * Stands in for the platform: a map whose String keys are matched without regard to case.
 */
public class HashMapKeyIgnoreCase<V> extends HashMap<String, V> {
	private static final long serialVersionUID = 1L;

	private static String fold(Object key) {
		return key == null ? null : key.toString().toLowerCase(Locale.ROOT);
	}

	@Override
	public V put(String key, V value) {
		return super.put(fold(key), value);
	}

	@Override
	public V get(Object key) {
		return super.get(fold(key));
	}
}
