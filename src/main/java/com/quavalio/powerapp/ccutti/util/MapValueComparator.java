/*
 * Compares two keys by the values the map holds for them, in those values' natural order. A null
 * first value, or values that cannot be compared, throws at compare time.
 */
package com.quavalio.powerapp.ccutti.util;

import java.util.Comparator;
import java.util.Map;

/**
 * Helper class to sort any Map by Values
 */
final class MapValueComparator implements Comparator {
	final Map map;
	MapValueComparator(Map map) {
		this.map = map; 
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public int compare(Object key1, Object key2) {
		Comparable value1 = (Comparable) map.get(key1);
		Object value2 = map.get(key2);
		return value1.compareTo(value2);
	}
}
