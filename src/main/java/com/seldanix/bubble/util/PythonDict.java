/*
 * Fills an insertion-ordered map from a parsed JsonValue tree: read walks the top-level children
 * and toValue converts each, recursing into objects and arrays. write sends the entries back
 * through Json in the same order.
 */
package com.seldanix.bubble.util;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A JSON object read with libGDX's {@code new Json().fromJson(PythonDict.class, text)}. Nested
 * objects become PythonDict, arrays PythonArray, integers Long, other numbers Double.
 */
public class PythonDict implements Json.Serializable {
	private final LinkedHashMap<String, Object> map = new LinkedHashMap<>();

	public Object get(String key) {
		return map.get(key);
	}

	public Iterable<String> keys() {
		return map.keySet();
	}

	@Override
	public void write(Json json) {
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			json.writeValue(entry.getKey(), entry.getValue());
		}
	}

	@Override
	public void read(Json json, JsonValue jsonData) {
		for (JsonValue child = jsonData.child; child != null; child = child.next) {
			map.put(child.name, toValue(child));
		}
	}

	private static Object toValue(JsonValue value) {
		switch (value.type()) {
			case object:
				PythonDict dict = new PythonDict();
				// read never uses its Json argument, so nested objects pass null.
				dict.read(null, value);
				return dict;
			case array:
				PythonArray array = new PythonArray();
				for (JsonValue child = value.child; child != null; child = child.next) {
					array.add(toValue(child));
				}
				return array;
			case longValue:
				return value.asLong();
			case doubleValue:
				return value.asDouble();
			case stringValue:
				return value.asString();
			case booleanValue:
				return value.asBoolean();
			// JSON null and any other type give null, so such a key is present with a null value.
			default:
				return null;
		}
	}
}
