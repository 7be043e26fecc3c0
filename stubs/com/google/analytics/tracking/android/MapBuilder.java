// Stand-in for the Google Analytics v3 hit builder (not served here).
package com.google.analytics.tracking.android;

import java.util.LinkedHashMap;
import java.util.Map;

public class MapBuilder {
	private final Map<String, String>	m_map = new LinkedHashMap<String, String>();

	public static MapBuilder createEvent(String category, String action, String label, Long value) {
		MapBuilder	wBuilder = new MapBuilder();
		// Plain key names here; Analytics v3 uses &ec-style keys and adds a hit type.
		wBuilder.m_map.put("category", category);
		wBuilder.m_map.put("action", action);
		wBuilder.m_map.put("label", label);
		wBuilder.m_map.put("value", String.valueOf(value));
		return wBuilder;
	}

	public Map<String, String> build() {
		return m_map;
	}
}
