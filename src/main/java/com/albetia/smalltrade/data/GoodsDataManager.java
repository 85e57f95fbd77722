/*
 * Wraps the goods, order, city and search endpoints of the remote API as static methods, each
 * returning the server's reply as a String. Most methods put their arguments into a fresh HashMap
 * under fixed keys. They pass that map, a fixed URL and GET_DATA_BY_POST_MAP to
 * GetPostUtils.getDataByPostEnstry and return its result unchanged. The three upload methods
 * instead build their own multipart POST with Apache HttpClient. Each sends its file parts and
 * then one "para" text part, whose fields go through Base64Utils.encode with argument 1 and whose
 * whole JSON-shaped string then goes through it again with argument 2. No state is shared between
 * calls apart from the constant, so the methods need no particular call order.
 */
package com.albetia.smalltrade.data;

import android.util.Log;

import com.albetia.utils.model.CustomMultipartEntity;
import com.albetia.utils.tools.Base64Utils;
import com.albetia.utils.tools.GetPostUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * 商品模块接口数据管理器
 *
 */
public class GoodsDataManager {
	/**
	 * Third argument to every GetPostUtils.getDataByPostEnstry call in this class; only its value
	 * is passed along, so changing it changes every map-based request at once.
	 */
	private static final int GET_DATA_BY_POST_MAP=2;
	/**订单模块接口**/
	/**
	 * 填写订单余款接口
	 * @param order_id 订单id
	 * @param rest_fees 待付款
	 */
	public static String inputFillingMoney(String order_id,String rest_fees ){
		// Every map-based method follows this pattern: a fixed endpoint, a new map per call so no
		// parameters carry over between requests, and the raw reply returned for the caller to
		// parse.
		String url= "http://api.smalltrade.example/fillmoney";
		Map<String, String> params = new HashMap<String, String>();
		// Keys are the server's field names; both values go out exactly as received, with no check
		// here for null or empty text.
		params.put("order_id", order_id);
		params.put("rest_fees", rest_fees);
		return GetPostUtils.getDataByPostEnstry(url, params, GET_DATA_BY_POST_MAP);
	}
	/**
	 * 退款申请接口
	 */
	public static String applyRefund(String apply_reason,String user_id,String order_id){
		// Sends three string fields and no file part, each under a key that matches its parameter
		// name.
		String url = "http://api.smalltrade.example/applyrefund";
		Map<String, String> params = new HashMap<String, String>();
		params.put("apply_reason", apply_reason);
		params.put("user_id",user_id );
		params.put("order_id",order_id);
		return GetPostUtils.getDataByPostEnstry(url, params,GET_DATA_BY_POST_MAP);
	}
	/** 热词搜索列表接口 **/
	public static String getHotWordSearch() {
		// No request fields are needed, but an empty map is still created and passed rather than
		// null; the other parameterless lists below do the same.
		String url = "http://api.smalltrade.example/hotwordlist";
		Map<String, String> params = new HashMap<String, String>();
		return GetPostUtils.getDataByPostEnstry(url, params, GET_DATA_BY_POST_MAP);
	}

	/** 根据关键搜索城市列表接口 **/
	public static String getCityList(String key_word) {
		// key_word is sent untouched, so any trimming or emptiness check belongs to the caller.
		String url = "http://api.smalltrade.example/citylist";
		Map<String, String> params = new HashMap<String, String>();
		params.put("key_word", key_word);
		return GetPostUtils.getDataByPostEnstry(url, params, GET_DATA_BY_POST_MAP);
	}

	/** 切换城市确认接口 **/
	public static String cityConfirm(String city_name) {
		// Identifies the city by its name text, while getGoodsList identifies it by city_id.
		String url = "http://api.smalltrade.example/cityconfirm";
		Map<String, String> params = new HashMap<String, String>();
		params.put("city_name", city_name);
		return GetPostUtils.getDataByPostEnstry(url, params, GET_DATA_BY_POST_MAP);
	}

	/** 删除历史订单接口 **/
	public static String delOrder(String order_id) {
		// Sends only the order id; no user id accompanies it in this request.
		String url = "http://api.smalltrade.example/delorder";
		Map<String, String> params = new HashMap<String, String>();
		params.put("order_id", order_id);
		return GetPostUtils.getDataByPostEnstry(url, params, GET_DATA_BY_POST_MAP);
	}

	/** 编辑订单状态接口 **/
	public static String editOrderState(String order_id, String order_state) {
		// order_state is passed as the string received, so the caller must supply the state value
		// the server expects.
		String url = "http://api.smalltrade.example/editorderstate";
		Map<String, String> params = new HashMap<String, String>();
		params.put("order_id", order_id);
		params.put("order_state", order_state);
		return GetPostUtils.getDataByPostEnstry(url, params, GET_DATA_BY_POST_MAP);
	}

	/** 订单支付完成后调起订单确认接口 **/
	public static String payOrder(String order_no, String mark) {
		// Keyed by order_no, not order_id as the other order calls are; building the map before
		// the URL makes no difference to the request.
		Map<String, String> params = new HashMap<String, String>();
		String url = "http://api.smalltrade.example/payorder";
		params.put("order_no", order_no);
		params.put("mark", mark);
		return GetPostUtils.getDataByPostEnstry(url, params, GET_DATA_BY_POST_MAP);
	}

	/** 添加订单接口 **/
	public static String addOrder(String goods_id, String user_id, String buy_type, String buy_num, String address_id,
			String remind_time, String appointment_time, String reprocess_fees, String logistics_fees, String memo,
			String express_id) {
		// Eleven caller strings become eleven fields whose keys match the parameter names, so
		// adding an order field needs a new parameter, a put here and updated callers.
		String url = "http://api.smalltrade.example/addorder";
		Map<String, String> params = new HashMap<String, String>();
		params.put("goods_id", goods_id);
		params.put("user_id", user_id);
		params.put("buy_type", buy_type);
		params.put("buy_num", buy_num);
		params.put("address_id", address_id);
		params.put("remind_time", remind_time);
		params.put("appointment_time", appointment_time);
		params.put("reprocess_fees", reprocess_fees);
		params.put("logistics_fees", logistics_fees);
		params.put("memo", memo);
		params.put("express_id", express_id);
		return GetPostUtils.getDataByPostEnstry(url, params, GET_DATA_BY_POST_MAP);
	}

	/** 添加商品投诉接口 **/
	public static String addComplaint(String goods_id, String user_id, String content) {
		String url = "http://api.smalltrade.example/addgoodscomplaint";
		Map<String, String> params = new HashMap<String, String>();
		params.put("goods_id", goods_id);
		params.put("user_id", user_id);
		// The content argument is sent under complaint_content, so the key differs from the
		// parameter name.
		params.put("complaint_content", content);
		return GetPostUtils.getDataByPostEnstry(url, params, GET_DATA_BY_POST_MAP);
	}

	/** 添加商品评论接口 **/
	public static String addComment(String goods_id, String order_id, String user_id, String content, int score) {
		String url = "http://api.smalltrade.example/addgoodscomment";
		Map<String, String> params = new HashMap<String, String>();
		params.put("goods_id", goods_id);
		params.put("order_id", order_id);
		params.put("user_id", user_id);
		params.put("comment_content", content);
		// The int score is turned into text by string concatenation, so 5 is sent as "5"; no range
		// check is made here.
		params.put("score", score + "");
		return GetPostUtils.getDataByPostEnstry(url, params, GET_DATA_BY_POST_MAP);
	}

	/** 商品评论列表接口 **/
	public static String getCommList(String goods_id, int page) {
		String url = "http://api.smalltrade.example/goodscommentlist";
		Map<String, String> params = new HashMap<String, String>();
		params.put("goods_id", goods_id);
		// Page size is fixed at 30, as in the other paged lists; page is converted by
		// concatenation, so page 2 is sent as "2".
		params.put("page_size", "30");
		params.put("page", page + "");
		return GetPostUtils.getDataByPostEnstry(url, params, GET_DATA_BY_POST_MAP);
	}

	/** 取消点赞接口 **/
	public static String deleteGoodsPraise(String praise_id) {
		// Removal is keyed by praise_id alone, while addGoodsPraise takes user_id and goods_id, so
		// callers must already hold the like's id.
		String url = "http://api.smalltrade.example/deletegoodspraise";
		Map<String, String> params = new HashMap<String, String>();
		params.put("praise_id", praise_id);
		return GetPostUtils.getDataByPostEnstry(url, params, GET_DATA_BY_POST_MAP);
	}

	/** 添加点赞接口 **/
	public static String addGoodsPraise(String user_id, String goods_id) {
		String url = "http://api.smalltrade.example/addgoodspraise";
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		params.put("goods_id", goods_id);
		return GetPostUtils.getDataByPostEnstry(url, params, GET_DATA_BY_POST_MAP);
	}

	/** 取消商品收藏接口 **/
	public static String deleteGoodsCollect(String collect_id) {
		// Keyed by collect_id alone, unlike addGoodsCollect which takes user_id and goods_id, so
		// the caller needs the collect record's id.
		String url = "http://api.smalltrade.example/deletegoodscollect";
		Map<String, String> params = new HashMap<String, String>();
		params.put("collect_id", collect_id);
		return GetPostUtils.getDataByPostEnstry(url, params, GET_DATA_BY_POST_MAP);
	}

	/** 添加商品收藏接口 **/
	public static String addGoodsCollect(String user_id, String goods_id) {
		String url = "http://api.smalltrade.example/addgoodscollect";
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		params.put("goods_id", goods_id);
		return GetPostUtils.getDataByPostEnstry(url, params, GET_DATA_BY_POST_MAP);
	}

	/** 商品信息接口 **/
	public static String getGoodsInfo(String business_id, String user_id, String goods_id, String la, String lo) {
		String url = "http://api.smalltrade.example/goodsinfo";
		Map<String, String> params = new HashMap<String, String>();
		params.put("business_id", business_id);
		params.put("user_id", user_id);
		params.put("goods_id", goods_id);
		// la and lo are sent under latitude and longitude, the same renaming used by getGoodsList
		// and getCollectList.
		params.put("latitude", la);
		params.put("longitude", lo);
		return GetPostUtils.getDataByPostEnstry(url, params, GET_DATA_BY_POST_MAP);
	}

	/** 商品详情接口 **/
	public static String getGoodsdetail(String goods_id) {
		// Takes only goods_id, whereas getGoodsInfo also sends business, user and location fields.
		String url = "http://api.smalltrade.example/goodsdetail";
		Map<String, String> params = new HashMap<String, String>();
		params.put("goods_id", goods_id);
		return GetPostUtils.getDataByPostEnstry(url, params, GET_DATA_BY_POST_MAP);
	}

	/** 商品用途列表接口 **/
	public static String getGoodsPurposeList() {
		String url = "http://api.smalltrade.example/goodspurposelist";
		Map<String, String> params = new HashMap<String, String>();
		return GetPostUtils.getDataByPostEnstry(url, params, GET_DATA_BY_POST_MAP);
	}

	/** 商品分类列表接口 **/
	public static String getGoodsClassList(String pid) {
		String url = "http://api.smalltrade.example/goodsclasslist";
		Map<String, String> params = new HashMap<String, String>();
		params.put("pid", pid);
		return GetPostUtils.getDataByPostEnstry(url, params, GET_DATA_BY_POST_MAP);
	}

	/** 商品计量单位列表接口 **/
	public static String getGoodsUnitList() {
		String url = "http://api.smalltrade.example/goodsunitlist";
		Map<String, String> params = new HashMap<String, String>();
		return GetPostUtils.getDataByPostEnstry(url, params, GET_DATA_BY_POST_MAP);
	}

	/** 商品列表 **/
	public static String getGoodsList(String business_id, String city_id, String la, String lo, String class_id,
			String purpose_id, String order_mark, String key_word, int page) {
		// Every filter field is always put, even when the caller has nothing to filter by; a null
		// argument is stored in the HashMap as a null value.
		String url = "http://api.smalltrade.example/goodslist";
		Map<String, String> params = new HashMap<String, String>();
		params.put("business_id", business_id);
		params.put("city_id", city_id);
		params.put("latitude", la);
		params.put("longitude", lo);
		params.put("class_id", class_id);
		params.put("purpose_id", purpose_id);
		params.put("order_mark", order_mark);
		params.put("key_word", key_word);
		// Page size is fixed at 30; page 1 is sent as "1".
		params.put("page_size", "30");
		params.put("page", page + "");
		return GetPostUtils.getDataByPostEnstry(url, params, GET_DATA_BY_POST_MAP);
	}

	/** 删除商品信息接口 **/
	public static String delGoodsInfo(String mark, String goods_id) {
		String url = "http://api.smalltrade.example/delgoodsinfo";
		Map<String, String> params = new HashMap<String, String>();
		params.put("mark", mark);
		params.put("goods_id", goods_id);
		return GetPostUtils.getDataByPostEnstry(url, params, GET_DATA_BY_POST_MAP);
	}

	/** 商品收藏列表接口 **/
	public static String getCollectList(String la, String lo, String user_id, String pageIndex) {
		String url = "http://api.smalltrade.example/goodscollectlist";
		Map<String, String> params = new HashMap<String, String>();
		params.put("latitude", la);
		params.put("longitude",lo);
		params.put("user_id",user_id);
		// pageIndex is already a String, so the concatenation changes nothing except that a null
		// pageIndex becomes the text "null".
		params.put("page", pageIndex + "");
		params.put("page_size", "30");
		return GetPostUtils.getDataByPostEnstry(url, params, GET_DATA_BY_POST_MAP);
	}

	/** 添加商品信息接口 **/
	public static String addGoodsInfo(String logistics_free_fees, String send_start_fees, String country_logistics_fees,
			String city_logistics_fees, String logistics_fees, String logistics_content, String logistics_radius,
			String discount, String address, String express_id, String deposit, String end_time, String start_time,
			String city_id, String la, String lo, String telphone, String reprocess_fees, String reprocess_server,
			String goods_detail, String purpose_ids, String waiting_time, String buy_type, String stock_num,
			String unit_id, String goods_price, String class_id, String goods_name, String user_id, List<String> files) {

		// Unlike the map-based calls, this method builds and sends its own multipart POST with a
		// client created for this call and shut down before it returns.
		String url = "http://api.smalltrade.example/addgoodsinfo";
		String result;
		HttpClient httpClient = new DefaultHttpClient();
		HttpContext localContext = new BasicHttpContext();
		HttpPost httpPost = new HttpPost(url);
		CustomMultipartEntity multipartContent;
		try {
			// The progress listener ignores every transferred count, so the upload reports no
			// progress to its caller.
			multipartContent = new CustomMultipartEntity(new CustomMultipartEntity.ProgressListener() {
				@Override
				public void transferred(long num) {
				}
			});

			// Each path in files becomes one part, all under the same name "path", in list order.
			// An empty list sends only the "para" part, and a null list throws inside the try and
			// ends as an error string.
			for (int i = 0; i < files.size(); i++) {
				// Logs the list size once per file.
				Log.i("chh", "list==" + files.size());
				multipartContent.addPart("path", new FileBody(new File(files.get(i))));
			}
			// The fields are joined by hand into a JSON-shaped object. Each value goes through
			// Base64Utils.encode with argument 1 before being quoted, and la and lo go out as
			// latitude and longitude. Keys appear in the order written here, ending with user_id.
			String params = "{\"logistics_free_fees\":\"" + Base64Utils.encode(logistics_free_fees, 1)
					+ "\",\"send_start_fees\":\"" + Base64Utils.encode(send_start_fees, 1)
					+ "\",\"country_logistics_fees\":\"" + Base64Utils.encode(country_logistics_fees, 1)
					+ "\",\"city_logistics_fees\":\"" + Base64Utils.encode(city_logistics_fees, 1)
					+ "\",\"logistics_fees\":\"" + Base64Utils.encode(logistics_fees, 1)
					+ "\",\"logistics_content\":\"" + Base64Utils.encode(logistics_content, 1)
					+ "\",\"logistics_radius\":\"" + Base64Utils.encode(logistics_radius, 1) + "\",\"discount\":\""
					+ Base64Utils.encode(discount, 1) + "\",\"address\":\"" + Base64Utils.encode(address, 1)
					+ "\",\"express_id\":\"" + Base64Utils.encode(express_id, 1) + "\",\"deposit\":\""
					+ Base64Utils.encode(deposit, 1) + "\",\"end_time\":\"" + Base64Utils.encode(end_time, 1)
					+ "\",\"start_time\":\"" + Base64Utils.encode(start_time, 1) + "\",\"city_id\":\""
					+ Base64Utils.encode(city_id, 1) + "\",\"latitude\":\"" + Base64Utils.encode(la, 1)
					+ "\",\"longitude\":\"" + Base64Utils.encode(lo, 1) + "\",\"telphone\":\""
					+ Base64Utils.encode(telphone, 1) + "\",\"reprocess_fees\":\""
					+ Base64Utils.encode(reprocess_fees, 1) + "\",\"reprocess_server\":\""
					+ Base64Utils.encode(reprocess_server, 1) + "\",\"goods_detail\":\""
					+ Base64Utils.encode(goods_detail, 1) + "\",\"purpose_ids\":\""
					+ Base64Utils.encode(purpose_ids, 1) + "\",\"waiting_time\":\""
					+ Base64Utils.encode(waiting_time, 1) + "\",\"buy_type\":\"" + Base64Utils.encode(buy_type, 1)
					+ "\",\"stock_num\":\"" + Base64Utils.encode(stock_num, 1) + "\",\"unit_id\":\""
					+ Base64Utils.encode(unit_id, 1) + "\",\"goods_price\":\"" + Base64Utils.encode(goods_price, 1)
					+ "\",\"class_id\":\"" + Base64Utils.encode(class_id, 1) + "\",\"goods_name\":\""
					+ Base64Utils.encode(goods_name, 1) + "\",\"user_id\":\"" + Base64Utils.encode(user_id, 1) + "\"}";
			// The whole object string is then passed through Base64Utils.encode with argument 2,
			// and only this result is sent.
			String text = Base64Utils.encode(params, 2);

			Log.i("goodsupload", "param is==" + text);
			// Added after all file parts, so "para" is the last part of the body.
			multipartContent.addPart("para", new StringBody(text));
			// The entity must be set before execute; its parts are sent in the order they were
			// added.
			httpPost.setEntity(multipartContent);
			HttpResponse response;

			// execute blocks until the server answers; a connection or I/O failure throws and is
			// handled by the catch below.
			response = httpClient.execute(httpPost, localContext);
			// The reply body is read fully into a String and returned as is for the caller to
			// parse.
			result = EntityUtils.toString(response.getEntity());
			Log.i("goodsupload", "result is " + result);

		} catch (Exception e) {
			e.printStackTrace();
			// Any exception becomes a result starting with "error===", then the message, "==" and
			// the class. For example, an IOException with message "timeout" gives
			// "error===timeout==class java.io.IOException". Callers tell failure from a reply by
			// this text.
			result = "error===" + e.getMessage() + "==" + e.getClass();
		}
		// Runs after success and after a caught exception alike, releasing this call's client
		// connections before the result is returned.
		httpClient.getConnectionManager().shutdown();
		// The raw, unencoded field values are logged after the request, one per line; they do not
		// affect the result.
		Log.i("chh", "logistics_free_fees===" + logistics_free_fees);
		Log.i("chh", "send_start_fees===" + send_start_fees);
		Log.i("chh", "logistics_fees===" + logistics_fees);
		Log.i("chh", "logistics_content===" + logistics_content);
		Log.i("chh", "logistics_radius===" + logistics_radius);
		Log.i("chh", "discount===" + discount);
		Log.i("chh", "address===" + address);
		Log.i("chh", "express_id===" + express_id);
		Log.i("chh", "deposit===" + deposit);
		Log.i("chh", "start_time===" + start_time);
		Log.i("chh", "end_time===" + end_time);
		Log.i("chh", "city_id===" + city_id);
		Log.i("chh", "la===" + la);
		Log.i("chh", "lo===" + lo);
		Log.i("chh", "telphone===" + telphone);
		Log.i("chh", "reprocess_fees===" + reprocess_fees);
		Log.i("chh", "reprocess_server===" + reprocess_server);
		Log.i("chh", "goods_detail===" + goods_detail);
		Log.i("chh", "purpose_ids===" + purpose_ids);
		Log.i("chh", "waiting_time===" + waiting_time);
		Log.i("chh", "buy_type===" + buy_type);
		Log.i("chh", "stock_num===" + stock_num);
		Log.i("chh", "unit_id===" + unit_id);
		Log.i("chh", "goods_price===" + goods_price);
		Log.i("chh", "class_id===" + class_id);
		Log.i("chh", "goods_name===" + goods_name);
		Log.i("chh", "user_id===" + user_id);
		return result;

	}

	/** 编辑商品信息接口 **/
	public static String updateGoodsInfo(String logistics_free_fees, String send_start_fees,
			String country_logistics_fees, String city_logistics_fees, String logistics_fees,
			String logistics_content, String logistics_radius, String discount, String address, String express_id,
			String deposit, String end_time, String start_time, String city_id, String la, String lo, String telphone,
			String reprocess_fees, String reprocess_server, String goods_detail, String purpose_ids,
			String waiting_time, String buy_type, String stock_num, String unit_id, String goods_price, String class_id,
			String goods_name, String goods_id, List<String> files) {

		// Same request shape as addGoodsInfo, sent to the edit endpoint. Here the last key is
		// goods_id instead of user_id, so the goods is named by id and no user id is sent.
		String url = "http://api.smalltrade.example/editgoodsinfo";
		String result;
		HttpClient httpClient = new DefaultHttpClient();
		HttpContext localContext = new BasicHttpContext();
		HttpPost httpPost = new HttpPost(url);
		CustomMultipartEntity multipartContent;
		try {
			multipartContent = new CustomMultipartEntity(new CustomMultipartEntity.ProgressListener() {
				@Override
				public void transferred(long num) {
				}
			});

			// Each file becomes a "path" part in list order as in addGoodsInfo, without the
			// per-file log line.
			for (int i = 0; i < files.size(); i++) {
				multipartContent.addPart("path", new FileBody(new File(files.get(i))));
			}
			// Keys and their order match addGoodsInfo up to goods_name, and each value is encoded
			// with argument 1 before the whole object is encoded with argument 2.
			String params = "{\"logistics_free_fees\":\"" + Base64Utils.encode(logistics_free_fees, 1)
					+ "\",\"send_start_fees\":\"" + Base64Utils.encode(send_start_fees, 1)
					+ "\",\"country_logistics_fees\":\"" + Base64Utils.encode(country_logistics_fees, 1)
					+ "\",\"city_logistics_fees\":\"" + Base64Utils.encode(city_logistics_fees, 1)
					+ "\",\"logistics_fees\":\"" + Base64Utils.encode(logistics_fees, 1)
					+ "\",\"logistics_content\":\"" + Base64Utils.encode(logistics_content, 1)
					+ "\",\"logistics_radius\":\"" + Base64Utils.encode(logistics_radius, 1) + "\",\"discount\":\""
					+ Base64Utils.encode(discount, 1) + "\",\"address\":\"" + Base64Utils.encode(address, 1)
					+ "\",\"express_id\":\"" + Base64Utils.encode(express_id, 1) + "\",\"deposit\":\""
					+ Base64Utils.encode(deposit, 1) + "\",\"end_time\":\"" + Base64Utils.encode(end_time, 1)
					+ "\",\"start_time\":\"" + Base64Utils.encode(start_time, 1) + "\",\"city_id\":\""
					+ Base64Utils.encode(city_id, 1) + "\",\"latitude\":\"" + Base64Utils.encode(la, 1)
					+ "\",\"longitude\":\"" + Base64Utils.encode(lo, 1) + "\",\"telphone\":\""
					+ Base64Utils.encode(telphone, 1) + "\",\"reprocess_fees\":\""
					+ Base64Utils.encode(reprocess_fees, 1) + "\",\"reprocess_server\":\""
					+ Base64Utils.encode(reprocess_server, 1) + "\",\"goods_detail\":\""
					+ Base64Utils.encode(goods_detail, 1) + "\",\"purpose_ids\":\""
					+ Base64Utils.encode(purpose_ids, 1) + "\",\"waiting_time\":\""
					+ Base64Utils.encode(waiting_time, 1) + "\",\"buy_type\":\"" + Base64Utils.encode(buy_type, 1)
					+ "\",\"stock_num\":\"" + Base64Utils.encode(stock_num, 1) + "\",\"unit_id\":\""
					+ Base64Utils.encode(unit_id, 1) + "\",\"goods_price\":\"" + Base64Utils.encode(goods_price, 1)
					+ "\",\"class_id\":\"" + Base64Utils.encode(class_id, 1) + "\",\"goods_name\":\""
					+ Base64Utils.encode(goods_name, 1) + "\",\"goods_id\":\"" + Base64Utils.encode(goods_id, 1) + "\"}";
			String text = Base64Utils.encode(params, 2);

			Log.i("goodsupload", "param is==" + text);
			multipartContent.addPart("para", new StringBody(text));
			httpPost.setEntity(multipartContent);
			HttpResponse response;

			// Sent and read exactly as in addGoodsInfo, with the same "error===" result for any
			// exception.
			response = httpClient.execute(httpPost, localContext);
			result = EntityUtils.toString(response.getEntity());
			Log.i("goodsupload", "result is " + result);

		} catch (Exception e) {
			e.printStackTrace();
			result = "error===" + e.getMessage() + "==" + e.getClass();
		}
		// Shuts the client down on both paths, as addGoodsInfo does.
		httpClient.getConnectionManager().shutdown();
		// Logs the raw values after the request, including goods_id in place of user_id.
		Log.i("chh", "logistics_free_fees===" + logistics_free_fees);
		Log.i("chh", "send_start_fees===" + send_start_fees);
		Log.i("chh", "logistics_fees===" + logistics_fees);
		Log.i("chh", "logistics_content===" + logistics_content);
		Log.i("chh", "logistics_radius===" + logistics_radius);
		Log.i("chh", "discount===" + discount);
		Log.i("chh", "address===" + address);
		Log.i("chh", "express_id===" + express_id);
		Log.i("chh", "deposit===" + deposit);
		Log.i("chh", "start_time===" + start_time);
		Log.i("chh", "end_time===" + end_time);
		Log.i("chh", "city_id===" + city_id);
		Log.i("chh", "la===" + la);
		Log.i("chh", "lo===" + lo);
		Log.i("chh", "telphone===" + telphone);
		Log.i("chh", "reprocess_fees===" + reprocess_fees);
		Log.i("chh", "reprocess_server===" + reprocess_server);
		Log.i("chh", "goods_detail===" + goods_detail);
		Log.i("chh", "purpose_ids===" + purpose_ids);
		Log.i("chh", "waiting_time===" + waiting_time);
		Log.i("chh", "buy_type===" + buy_type);
		Log.i("chh", "stock_num===" + stock_num);
		Log.i("chh", "unit_id===" + unit_id);
		Log.i("chh", "goods_price===" + goods_price);
		Log.i("chh", "class_id===" + class_id);
		Log.i("chh", "goods_name===" + goods_name);
		Log.i("chh", "goods_id===" + goods_id);
		return result;

	}

	/** 快递公司列表接口 **/
	public static String expressList() {
		String url = "http://api.smalltrade.example/expresslist";
		Map<String, String> params = new HashMap<String, String>();
		return GetPostUtils.getDataByPostEnstry(url, params, GET_DATA_BY_POST_MAP);
	}

	/** 获取默认发货信息接口 **/
	public static String getDefaultSend(String user_id) {
		// Sends user_id alone through the map-based path.
		String url = "http://api.smalltrade.example/configureinfo";
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		return GetPostUtils.getDataByPostEnstry(url, params, GET_DATA_BY_POST_MAP);
	}

	/** 修改商品图片接口 **/
	public static String updateGoodsImage(String path, String goods_id) {

		// Replaces a goods image through a single-file multipart POST built like addGoodsInfo,
		// with a client created for this call.
		String url = "http://api.smalltrade.example/updategoodsimg";
		String result;
		HttpClient httpClient = new DefaultHttpClient();
		HttpContext localContext = new BasicHttpContext();
		HttpPost httpPost = new HttpPost(url);
		CustomMultipartEntity multipartContent;
		try {
			multipartContent = new CustomMultipartEntity(new CustomMultipartEntity.ProgressListener() {
				@Override
				public void transferred(long num) {
				}
			});

			// One file part named goods_image, taken from path. A file that cannot be read fails
			// during the request and, like any exception, becomes an error string.
			multipartContent.addPart("goods_image", new FileBody(new File(path)));
			// The only field is goods_id, encoded with argument 1 inside the object, and the
			// object is then encoded with argument 2, matching the two-step encoding of the larger
			// uploads.
			String params = "{\"goods_id\":\"" + Base64Utils.encode(goods_id, 1) + "\"}";
			String text = Base64Utils.encode(params, 2);
			multipartContent.addPart("para", new StringBody(text));
			httpPost.setEntity(multipartContent);
			HttpResponse response;
			// Unlike the two goods uploads, neither the parameters nor the reply are logged here.
			response = httpClient.execute(httpPost, localContext);
			result = EntityUtils.toString(response.getEntity());
		} catch (Exception e) {
			e.printStackTrace();
			result = "error===" + e.getMessage() + "==" + e.getClass();
		}
		// Releases the client's connections whether or not the request threw.
		httpClient.getConnectionManager().shutdown();
		return result;
	}

	/** 删除商品相册接口 **/
	public static String delGoodsImage(String photo_id) {
		// Removes one album photo by photo_id through the map-based path; unlike updateGoodsImage
		// it sends no file.
		String url = "http://api.smalltrade.example/delgoodsphoto";
		Map<String, String> params = new HashMap<String, String>();
		params.put("photo_id", photo_id);
		return GetPostUtils.getDataByPostEnstry(url, params, GET_DATA_BY_POST_MAP);
	}
}
