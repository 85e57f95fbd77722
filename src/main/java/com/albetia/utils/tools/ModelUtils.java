/*
 * Turns a JSON reply into model objects by reflection. getModel and getModelList parse the reply
 * and check the status under codeName against "100". They then hand the object or array under
 * resultName to setModelValues, which builds one model per JSON object and recurses into ArrayList
 * fields for nested lists. Any exception on the way is caught in the public method and logged,
 * whether a missing key, bad JSON or a model that cannot be built, so callers only ever see null
 * or an empty list.
 */
package com.albetia.utils.tools;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

/**
 * Fills models from a reply. Only a reply whose code is 100 is read; each JSON key is a field name,
 * String values are Base64 when isEnstry, ArrayList fields are lists of models and fields ending in
 * Ignore are skipped.
 */
public class ModelUtils {
	private static final String tag = ModelUtils.class.getName();

	/**
	 * @return the list; null when there is no reply, empty when the code is not 100
	 */
	public static <T> List<T> getModelList(String codeName, String resultName, Class<T> clazz, String result,
			boolean isEnstry) {
		if (result == null) {
			return null;
		}
		List<T> list = new ArrayList<T>();
		try {
			JSONObject json = new JSONObject(result);
			// A reply without codeName makes getString throw, which lands in the catch and leaves
			// the list empty.
			if ("100".equals(json.getString(codeName))) {
				list = setModelValues(clazz, json.getJSONArray(resultName), isEnstry);
			}
		} catch (Exception e) {
			LoggerUtils.i(tag, "getModelList " + clazz.getSimpleName() + ": " + e);
		}
		return list;
	}

	/**
	 * @return the model, or null when there is no reply, the code is not 100 or it does not parse
	 */
	public static <T> T getModel(String codeName, String resultName, Class<T> clazz, String result,
			boolean isEnstry) {
		if (result == null) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(result);
			if ("100".equals(json.getString(codeName))) {
				return setModelValues(clazz, json.getJSONObject(resultName), isEnstry);
			}
		} catch (Exception e) {
			LoggerUtils.i(tag, "getModel " + clazz.getSimpleName() + ": " + e);
		}
		return null;
	}

	private static <T> ArrayList<T> setModelValues(Class<T> clazz, JSONArray array, boolean isEnstry)
			throws Exception {
		ArrayList<T> list = new ArrayList<T>();
		for (int i = 0; i < array.length(); i++) {
			list.add(setModelValues(clazz, array.getJSONObject(i), isEnstry));
		}
		return list;
	}

	@SuppressWarnings("unchecked")
	private static <T> T setModelValues(Class<T> clazz, JSONObject json, boolean isEnstry) throws Exception {
		// newInstance needs an accessible no-argument constructor; without one it throws, and the
		// public caller gives back null or an empty list.
		T model = clazz.newInstance();
		// getDeclaredFields gives only the class's own fields, so fields a model inherits from a
		// superclass stay unset.
		for (Field field : clazz.getDeclaredFields()) {
			String name = field.getName();
			if (name.endsWith("Ignore") || java.lang.reflect.Modifier.isStatic(field.getModifiers())) {
				continue;
			}
			field.setAccessible(true);
			// Only fields declared exactly as ArrayList are filled as lists. The item type comes
			// from the generic argument, so ArrayList<Item> builds Item models. A missing array
			// key throws and fails the whole model.
			if (field.getType().equals(ArrayList.class)) {
				Class<?> item = (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
				field.set(model, setModelValues(item, json.getJSONArray(name), isEnstry));
			} else if (field.getType().equals(String.class)) {
				// optString gives an empty string for a missing key, so String fields are never
				// left null; fields of any other type keep their default values.
				String value = json.optString(name);
				field.set(model, isEnstry ? Base64Utils.decode(value, 1) : value);
			}
		}
		return model;
	}
}
