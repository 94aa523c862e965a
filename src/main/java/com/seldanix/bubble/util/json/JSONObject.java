/*
 * Keeps entries in insertion order and writes them as compact text with no spaces. writeValue
 * picks the form by runtime type and recurses: arrays element by element, and a PythonDict by
 * copying its entries into a new JSONObject and appending its text. Any other object becomes its
 * quoted toString(), with writeString escaping quotes, backslashes and control characters.
 */
package com.seldanix.bubble.util.json;

import com.seldanix.bubble.util.PythonArray;
import com.seldanix.bubble.util.PythonDict;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds a JSON object and writes it as standard JSON text. Values may be numbers, strings,
 * booleans, null, PythonArray and PythonDict.
 */
public class JSONObject {
	private final LinkedHashMap<String, Object> map = new LinkedHashMap<>();

	public void put(String key, Object value) {
		// Putting a key again replaces its value but keeps its first position.
		map.put(key, value);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append('{');
		boolean first = true;
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			if (!first) {
				sb.append(',');
			}
			first = false;
			writeString(sb, entry.getKey());
			sb.append(':');
			writeValue(sb, entry.getValue());
		}
		return sb.append('}').toString();
	}

	private static void writeValue(StringBuilder sb, Object value) {
		if (value == null) {
			sb.append("null");
		} else if (value instanceof Number || value instanceof Boolean) {
			// Java's own text is used, e.g. a Double 2.0 writes 2.0 and a Long 3 writes 3.
			sb.append(value);
		} else if (value instanceof PythonArray) {
			sb.append('[');
			PythonArray array = (PythonArray) value;
			for (int i = 0; i < array.size(); i++) {
				if (i > 0) {
					sb.append(',');
				}
				writeValue(sb, array.get(i));
			}
			sb.append(']');
		} else if (value instanceof PythonDict) {
			PythonDict dict = (PythonDict) value;
			JSONObject object = new JSONObject();
			for (String key : dict.keys()) {
				object.put(key, dict.get(key));
			}
			sb.append(object);
		} else {
			writeString(sb, value.toString());
		}
	}

	private static void writeString(StringBuilder sb, String s) {
		sb.append('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '"':
					sb.append("\\\"");
					break;
				case '\\':
					sb.append("\\\\");
					break;
				case '\n':
					sb.append("\\n");
					break;
				case '\r':
					sb.append("\\r");
					break;
				case '\t':
					sb.append("\\t");
					break;
				default:
					if (c < 0x20) {
						sb.append(String.format("\\u%04x", (int) c));
					} else {
						sb.append(c);
					}
			}
		}
		sb.append('"');
	}
}
