// Stand-in for the UpYun SDK's JsonUtil (com.upyun.api.utils), written from the app's calls: each JSON object of an
// array becomes a new instance of the class, fields matched by name as they are, through Gson. Non-static inner
// classes (e.g. Formation.Value) are made through their constructor, with a fresh enclosing instance where one can be made.
package com.upyun.api.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtil {

	/** Entries that are not JSON objects are skipped; a null array gives an empty list. */
	public static <T> List<T> listFromJsonArray(Class<T> clazz, JSONArray array) {
		List<T> list = new ArrayList<T>();
		if (array == null) return list;
		Gson gson = gsonFor(clazz);
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			if (item != null) list.add(gson.fromJson(item.toString(), clazz));
		}
		return list;
	}

	/** The array under key; a missing key or one that holds no array gives an empty list. */
	public static <T> List<T> listFromJson(Class<T> clazz, JSONObject object, String key) {
		return listFromJsonArray(clazz, object == null ? null : object.optJSONArray(key));
	}

	private static <T> Gson gsonFor(final Class<T> clazz) {
		final Class<?> outer = clazz.getEnclosingClass();
		if (outer == null || Modifier.isStatic(clazz.getModifiers())) return new Gson();
		return new GsonBuilder().registerTypeAdapter(clazz, new InstanceCreator<T>() {
			@Override
			public T createInstance(Type type) {
				try {
					Constructor<T> c = clazz.getDeclaredConstructor(outer);
					c.setAccessible(true);
					return c.newInstance(newOuter(outer));
				} catch (Exception e) {
					throw new IllegalStateException("cannot make " + clazz.getName(), e);
				}
			}
		}).create();
	}

	private static Object newOuter(Class<?> outer) {
		try {
			Constructor<?> c = outer.getDeclaredConstructor();
			c.setAccessible(true);
			return c.newInstance();
		} catch (Exception e) {
			return null;
		}
	}
}
