/*
 * Checks JsonParseUtils against one annotated class. Item's fields cover each key rule and each
 * value kind. Part has a single unannotated field, so a missing key must throw.
 */
package com.x1.voicerecord.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.x1.voicerecord.xinterface.IDProtocol;
import com.x1.voicerecord.xinterface.JsonAnnotation;
import com.x1.voicerecord.xinterface.JsonImplementation;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

public class JsonParseUtilsTest {

	public static class Part {
		public String name;
	}

	/**
	 * idJsonKey sends the field named id to the "user_id" key.
	 */
	@JsonImplementation(idJsonKey = "user_id")
	public static class Item implements IDProtocol {
		public String id;
		@JsonAnnotation(jsonKey = "display_name")
		public String name;
		/**
		 * The key comes from calling countKey on the new instance, which returns "n".
		 */
		@JsonAnnotation(getJsonKeyMethod = "countKey")
		public int count;
		@JsonAnnotation(buildItem = true)
		public Part part;
		@JsonAnnotation(listItem = Part.class)
		public List<Part> parts;
		/**
		 * The JSON gives note as null, so with checkFieldNull the initial "none" stays.
		 */
		@JsonAnnotation(checkFieldNull = true)
		public String note = "none";
		/**
		 * The JSON has no "open" key, so the field keeps its initial true.
		 */
		@JsonAnnotation(checkFieldNull = true)
		public boolean open = true;

		public String countKey() {
			return "n";
		}

		@Override
		public String getId() {
			return id;
		}
	}

	@Test
	public void buildsFieldsAsTheAnnotationsDirect() throws Exception {
		Item item = (Item) JsonParseUtils.buildObject(Item.class, new JSONObject(
				"{\"user_id\":\"7\",\"display_name\":\"a\",\"n\":3,\"part\":{\"name\":\"p\"},"
						+ "\"parts\":[{\"name\":\"q\"},{\"name\":\"r\"}],\"note\":null}"));
		assertEquals("7", item.getId());
		assertEquals("a", item.name);
		assertEquals(3, item.count);
		assertEquals("p", item.part.name);
		assertEquals(2, item.parts.size());
		assertEquals("r", item.parts.get(1).name);
		assertEquals("none", item.note);
		assertTrue(item.open);
		// Part's name field has no checkFieldNull, so an empty object makes getString throw
		// JSONException.
		assertThrows(JSONException.class,
				() -> JsonParseUtils.buildObject(Part.class, new JSONObject("{}")));
	}
}
