/*
 * Fills a new instance of a class from a JSONObject by reflection, one declared field at a time.
 * buildObject decides the JSON key for each field, and readValue reads that key as the field's
 * type. readValue calls buildObject again for nested objects and for list elements. Each key is
 * chosen in order of precedence: first the field name, then the class's idJsonKey for a field
 * called "id", then the annotation's jsonKey, then the name returned by the annotation's key
 * method. A later rule overrides an earlier one.
 */
package com.x1.voicerecord.utils;

import com.x1.voicerecord.xinterface.JsonAnnotation;
import com.x1.voicerecord.xinterface.JsonImplementation;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds objects field by field from JSON, as the annotations of xinterface direct.
 */
public class JsonParseUtils {

	public static Object buildObject(Class<?> c, JSONObject json) throws Exception {
		// The class needs a no-argument constructor reachable from here. Fields skipped below keep
		// whatever value that constructor or their initialisers gave them.
		Object object = c.getDeclaredConstructor().newInstance();
		JsonImplementation implementation = c.getAnnotation(JsonImplementation.class);
		// Only fields declared on c itself are filled. Fields inherited from a superclass are left
		// unset.
		for (Field field : c.getDeclaredFields()) {
			// Static fields and compiler-made synthetic fields, such as an inner class's reference
			// to its outer instance, are not object data and are skipped.
			if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
				continue;
			}
			field.setAccessible(true);
			JsonAnnotation annotation = field.getAnnotation(JsonAnnotation.class);
			String key = field.getName();
			if (implementation != null && key.equals("id")) {
				key = implementation.idJsonKey();
			}
			if (annotation != null && annotation.jsonKey().length() > 0) {
				key = annotation.jsonKey();
			}
			if (annotation != null && annotation.getJsonKeyMethod().length() > 0) {
				// The key method is a public no-argument method looked up on c and invoked on the
				// new instance. For example, countKey returns "n", so the count field is read from
				// "n".
				key = (String) c.getMethod(annotation.getJsonKeyMethod()).invoke(object);
			}
			// isNull is true both when the key is absent and when its value is JSON null. Either
			// way the field keeps its initial value. Without checkFieldNull, an absent key makes
			// the getters below throw JSONException.
			if (annotation != null && annotation.checkFieldNull() && json.isNull(key)) {
				continue;
			}
			field.set(object, readValue(field.getType(), annotation, json, key));
		}
		return object;
	}

	private static Object readValue(Class<?> type, JsonAnnotation annotation, JSONObject json,
			String key) throws Exception {
		if (annotation != null && annotation.buildItem()) {
			// A field marked buildItem takes its own type from the nested JSON object under key.
			return buildObject(type, json.getJSONObject(key));
		}
		// listItem gives the element class. Each array entry must be an object, and it is built
		// into that class. The result is an ArrayList, whatever List type the field declares.
		if (annotation != null && annotation.listItem() != Void.class) {
			JSONArray array = json.getJSONArray(key);
			List<Object> list = new ArrayList<Object>();
			for (int i = 0; i < array.length(); i++) {
				list.add(buildObject(annotation.listItem(), array.getJSONObject(i)));
			}
			return list;
		}
		if (type == boolean.class || type == Boolean.class) {
			// org.json's typed getters also convert compatible values, so "3" read by getInt gives
			// 3. A value that cannot be converted throws JSONException.
			return json.getBoolean(key);
		}
		if (type == int.class || type == Integer.class) {
			return json.getInt(key);
		}
		if (type == long.class || type == Long.class) {
			return json.getLong(key);
		}
		if (type == double.class || type == Double.class) {
			return json.getDouble(key);
		}
		if (type == String.class) {
			return json.getString(key);
		}
		// Any other type gets the raw JSON value. field.set then throws IllegalArgumentException
		// if that value does not fit the field's type.
		return json.get(key);
	}
}
