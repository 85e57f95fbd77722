/*
 * Turns reply strings from the server into result codes, single values and model objects. The
 * getModel* methods parse the outer JSON, step into a named nested object or array, and hand the
 * innermost JSONObject or JSONArray to the two setModelValues overloads. Those overloads build an
 * instance of the target class by reflection, fill its declared fields, and recurse into ArrayList
 * fields. When isEnstry is true, every string value goes through Base64Utils.decode before it is
 * stored; getModelValue and getModelListValue always pass true. Failures are handled differently
 * by each method: the code and value readers return -1 or an empty string, getModelList logs, and
 * the rest throw to the caller.
 */
package com.albetia.smalltrade.data;

import android.text.TextUtils;
import android.util.Log;

import com.albetia.utils.tools.Base64Utils;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * json解析工具类
 * 
 */
public class JsonParse {
	/**
	 * 返回结果码
	 * @param result
	 * @return
	 */
	public static int getResponceCode(String result) {
		return getResponceCode(result, "code");
	}
	/**
	 * Any failure becomes -1: empty input, invalid JSON or a missing key leave errorCode at "-1",
	 * and a non-numeric value fails in Integer.valueOf. For example {"code":"100"} gives 100,
	 * {"code":100} also gives 100 because getString turns the number into text, and {"code":"ok"}
	 * gives -1.
	 */
	public static int getResponceCode(String result,String name) {
		JSONObject jsonObject;
		String errorCode = "-1";
		if (!TextUtils.isEmpty(result)) {
			try {
				jsonObject = new JSONObject(result);
				errorCode = jsonObject.getString(name);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		int code = -1;
		try {
			code = Integer.valueOf(errorCode);
		} catch (NumberFormatException e) {
			// A code that is no number reads as no usable reply.
			e.printStackTrace();
		}
		return code;
	}
	
	/**
	 * 获取result
	 * @param result
	 * @param codeName
	 * @param resultName
	 * @param isEnstry
	 *            ：是否Base64加密
	 * @return 解析失败时返回空字符串
	 */
	public static String getResult(String result,String codeName,String resultName,boolean isEnstry){
		// When resultName is empty, the value under codeName is the answer. Otherwise that value
		// is parsed again as a JSON object and the value under resultName is taken, so
		// {"result":{"msg":"x"}} with codeName "result" and resultName "msg" gives "x". Only the
		// final value is decoded, and any missing key or malformed inner object yields "".
		JSONObject jsonObject;
		String content = "";
		try {
			jsonObject = new JSONObject(result);
			content = jsonObject.getString(codeName);
			if(TextUtils.isEmpty(resultName)){
				if (isEnstry) {
					content = Base64Utils.decode(content, 1);
				}
			}else{
				JSONObject jObject = new JSONObject(content);
				content = jObject.getString(resultName);
				if (isEnstry) {
					content = Base64Utils.decode(content, 1);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			content = "";
		}
		return content;
	}

	/** 获取返回参数中信息 */
	public static String getParamInfo(String result, String paramName) {
		String paramInfo = "";
		if (!TextUtils.isEmpty(result)) {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(result);
				// optString yields "" for a missing key instead of throwing, so only invalid JSON
				// reaches the catch.
				paramInfo = jsonObject.optString(paramName);
				if (TextUtils.isEmpty(paramInfo)) {
					paramInfo = "";
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return paramInfo;
	}
	/**
	 * 获取 实例集合
	 * <p>
	 * 实例 必须提供Json 可以识别的 默认 构造器
	 * </p>
	 * 
	 * @param codeName
	 *            结果码名，值为"100"时解析
	 * @param openField
	 *            返回data内容名
	 * @param listField
	 *            集合内容名
	 * @param index
	 *            data数组中的位置
	 * @param clazz
	 *            实例对象
	 * @param reuslt
	 *            返回内容
	 * @param isEnstry
	 *            ：是否Base64加密
	 * @return 实例集合，reuslt为null时返回null，出错时记录日志
	 */
	public static <T> List<T> getModelList(String codeName, String openField,String listField,int index, Class<T> clazz, String reuslt,boolean isEnstry) {
		List<T> modelList = null;
		if (reuslt != null) {
			try {
				// The list is created before parsing, so a code other than "100", a missing key, a
				// bad index or a reflection failure all return this empty list; null comes back
				// only when reuslt is null.
				modelList= new ArrayList<T>();
				JSONObject jsonObject = new JSONObject(reuslt);
				if(jsonObject.getString(codeName).equals("100")){
						JSONArray main = jsonObject.getJSONArray(openField);
						if(main != null){
							// Example: {"code":"100","data":[{"list":[{},{}]}]} with openField
							// "data", index 0 and listField "list" yields two models. An index
							// past the end of data throws and ends in the catch below.
							JSONObject obj = main.getJSONObject(index);
							if(obj != null){
								if(!TextUtils.isEmpty(obj.toString())){
									JSONArray jsArray = obj.getJSONArray(listField);
									modelList = setModelValues(clazz, jsArray,isEnstry);
								}
							}
						}
				}
			} catch (Exception e) {
				Log.i("ModelUtils", "获取 实例集合错误==" + e.getClass() + "=="
						+ e.getMessage());
			}
		}
		return modelList;
	}

	/**
	 * 对实例 赋值
	 * 
	 * @param clazz
	 * 
	 * @param jsonArray
	 * @param isEnstry
	 *            ：是否Base64加密
	 * @return 实例的集合
	 * @throws Exception
	 */
	public static <T> ArrayList<T> setModelValues(Class<T> clazz,
			JSONArray jsonArray,boolean isEnstry) throws Exception {
		// Elements keep their array order and a null array gives an empty list. An element that is
		// not a JSON object throws from getJSONObject to the caller.
		ArrayList<T> modelList = new ArrayList<T>();
		JSONObject jsob;
		if (jsonArray != null) {
		for (int i = 0; i < jsonArray.length(); i++) {
				jsob = jsonArray.getJSONObject(i);
				Log.i("chen", "object is==="+jsob.toString());
				modelList.add(setModelValues(clazz, jsob,isEnstry));
			}
		}
		return modelList;
	}

	/**
	 * 对实例 赋值
	 * 
	 * @param clazz
	 * 
	 * @param jsonObject
	 *            json转化对象（单个对象）
	 * @param isEnstry
	 *            ：是否Base64加密
	 * @return 实例
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public static <T> T setModelValues(Class<T> clazz, JSONObject jsonObject,boolean isEnstry)
			throws Exception {
		T model = null;
		if (jsonObject != null) {
			// clazz.newInstance needs a reachable no-argument constructor. getDeclaredFields
			// covers only fields declared on clazz itself, so inherited fields stay unset.
			model = clazz.newInstance();
			Field[] fields = clazz.getDeclaredFields();
			for (Field field : fields) {
				field.setAccessible(true);
				String fieldName = field.getName();
				// 以Ignore结尾的字段不解析
				if(!fieldName.endsWith("Ignore")){
				// Only fields declared exactly as ArrayList are filled as lists, with the element
				// class taken from the generic argument. A raw ArrayList fails the
				// ParameterizedType cast. getJSONArray throws when the key is missing, which fails
				// the whole model.
				if (field.getType().equals(ArrayList.class)) {
					ParameterizedType pType = (ParameterizedType) field
							.getGenericType();
					Class<T> clazz2 = (Class<T>) pType
							.getActualTypeArguments()[0];
					ArrayList<T> modelList2 = setModelValues(clazz2,
							jsonObject.getJSONArray(fieldName),isEnstry);
					field.set(model, modelList2);
				} else {
					// Every other field receives a String, which is "" when the key is missing, so
					// such fields must accept a String or field.set throws. With isEnstry set,
					// that "" is decoded as well.
					String string = jsonObject.optString(fieldName);
					Log.i("ModelUtils", "测试=="+fieldName+"==="+string+"==="+isEnstry);
					if (isEnstry) {
						string = Base64Utils.decode(string,1);
					}
					field.set(model, string);
				}
				}
			}
		}
		return model;
	}

	/**
	 * 获取 实例
	 * <p>
	 * 实例 必须提供Json 可以识别的 默认 构造器
	 * </p>
	 * 
	 * @param clazz
	 *            实例对象
	 * @param reuslt
	 *            返回内容
	 * @param field
	 *            返回result中的内容名
	 * @return 成功是 实例 ，reuslt为空时返回null，失败抛出异常
	 * @throws Exception
	 */
	public static <T> T getModelValue(Class<T> clazz, String reuslt,
			String field) throws Exception {
		// Reads the path result, then field, each as JSON text. For example
		// {"result":{"user":{...}}} with field "user" fills one model with decoding on. A missing
		// key or a non-object value throws JSONException, and an empty or null reuslt returns
		// null.
		T model = null;
		if (TextUtils.isEmpty(reuslt)) {
			return model;
		} else {
			JSONObject jsonObject = new JSONObject(reuslt);
			String object = jsonObject.getString("result");
			JSONObject jsonObject2 = new JSONObject(object);
			String object2 = jsonObject2.getString(field);
			JSONObject jsonObject3 = new JSONObject(object2);
			model = setModelValues(clazz, jsonObject3, true);
		}
		return model;
	}
	
	/**
	 * 获取 实例集合
	 * <p>
	 * 实例 必须提供Json 可以识别的 默认 构造器
	 * </p>
	 * 
	 * @param clazz
	 *            实例对象
	 * @param reuslt
	 *            返回内容
	 * @param field
	 *            返回result中的内容名
	 * @return 成功是 实例集合 ，reuslt为空时返回null，失败抛出异常
	 * @throws Exception
	 */
	public static <T> List<T> getModelListValue(Class<T> clazz, String reuslt,
			String field) throws Exception {
		List<T> modelList = null;
		if (TextUtils.isEmpty(reuslt)) {
			return modelList;
		} else {
			JSONObject jsonObject = new JSONObject(reuslt);
			String object = jsonObject.getString("result");
			JSONObject jsonObject2 = new JSONObject(object);
			String object2 = jsonObject2.getString(field);
			// Follows the same path as getModelValue, except that the value under field must be a
			// JSON array; each element becomes one decoded model.
			JSONArray array = new JSONArray(object2);
			modelList = setModelValues(clazz, array,true);
		}
		return modelList;
	}
}
