/*
 * Holds objects in one static map shared across the whole process, so a value sent under a key
 * stays until it is removed or replaced.
 */
package com.hp.wallartsolutions2.common.utility;

import java.util.HashMap;
import java.util.Map;

public class DataExchanger {

	private static Map<String, Object> sHolder = new HashMap<>();

	public static void send(String key, Object val) {
		sHolder.put(key, val);
	}

	/**
	 * Gives null both for a key never sent and for one sent with a null value.
	 */
	public static Object receive(String key) {
		return sHolder.get(key);
	}

	public static void remove(String key) {
		sHolder.remove(key);
	}
}
