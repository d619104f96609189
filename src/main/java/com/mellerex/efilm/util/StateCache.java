/*
 * Lazily created singleton that maps a type string to a state. setState stores 1 for true and 2
 * for false, getState returns 0 for types that were never set or have been removed, and
 * removeState clears an entry.
 */
package com.mellerex.efilm.util;

import java.util.HashMap;
import java.util.Map;

public class StateCache {
	private static StateCache instance;
	
	private static Map<String, Integer> cache;
	
	private StateCache() {
		// The map is static but created by the constructor, so it exists once getInstance has run.
		cache = new HashMap<String, Integer>();
	}
	
	public static StateCache getInstance() {
		if (instance == null) {
			instance = new StateCache();
		}
		return instance;
	}
	
	public int getState(String type) {
		if (cache.containsKey(type)) {
			return cache.get(type);
		}
		return 0;
	}
	
	public void setState(String type, boolean isUpdate) {
		if (isUpdate) {
			cache.put(type, 1);
		}else if (!isUpdate) {
			cache.put(type, 2);
		}
	}
	
	public void removeState(String type) {
		if (cache.containsKey(type)) {
			cache.remove(type);
		}
	}
}
