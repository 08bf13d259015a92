package com.milerio.anapi;

import java.util.HashMap;

/**
 * Parses a connection string of the form "Key=Value;Key=Value;...". Keys are case-sensitive, and
 * a later key replaces an earlier one.
 */
public class ConfigStrParser {
	private HashMap<String, String> m_items = new HashMap<String, String>();

	/**
	 * Returns false for a null or empty string, or for an entry with no '=' or an empty key. Empty
	 * entries, such as the one after a trailing ';', are skipped.
	 */
	public boolean Parse(String config) {
		m_items.clear();
		if (config == null || config.isEmpty()) {
			return false;
		}
		for (String item : config.split(";")) {
			if (item.isEmpty()) {
				continue;
			}
			int eq = item.indexOf('=');
			if (eq <= 0) {
				return false;
			}
			m_items.put(item.substring(0, eq), item.substring(eq + 1));
		}
		return !m_items.isEmpty();
	}

	/**
	 * Appends the value of key to value. Returns false, leaving value as it is, when the key is
	 * absent.
	 */
	public boolean ParseByName(String key, StringBuffer value) {
		String v = m_items.get(key);
		if (v == null) {
			return false;
		}
		value.append(v);
		return true;
	}
}
