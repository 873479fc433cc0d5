package com.velbetix.ui.model;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Field;

/**
 * Reads JSON whose keys are the field names with a capital first letter, e.g. "ScheduleID" onto
 * scheduleID and "CNDescription" onto cNDescription.
 */
public class UncapitalJsonAdapter {

	private static final Gson sGson = new GsonBuilder().setFieldNamingStrategy(new FieldNamingStrategy() {
		@Override
		public String translateName(Field f) {
			String name = f.getName();
			return Character.toUpperCase(name.charAt(0)) + name.substring(1);
		}
	}).create();

	public static <T> T fromJson(String json, Class<T> classOfT) {
		return sGson.fromJson(json, classOfT);
	}
}
