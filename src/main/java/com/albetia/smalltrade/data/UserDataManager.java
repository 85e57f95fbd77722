/*
 * Builds one server request per user action: version check, orders, complaints, push setting,
 * publish and payout settings, account, addresses and regions. Each method copies its arguments
 * into a fresh HashMap under the server's parameter names and passes the map, the action's
 * endpoint and the constant 2 to GetPostUtils.getDataByPostEnstry. The reply text comes back
 * unchanged. No state is kept between calls, so the methods can be called in any order. Passwords
 * go through MD5.getMessageDigest twice before sending, and list queries add fixed paging values.
 * updatePhoto alone builds its multipart POST itself and reports failures as text instead of
 * throwing.
 */
package com.albetia.smalltrade.data;

import android.util.Log;

import com.albetia.smalltrade.utils.MD5;
import com.albetia.utils.model.CustomMultipartEntity;
import com.albetia.utils.tools.Base64Utils;
import com.albetia.utils.tools.GetPostUtils;

import java.io.File;
import java.util.HashMap;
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

public class UserDataManager {
	/***
	 * 版本更新
	 * @param version_id 当前版本号
	 * @return
	 */
	public static String versinUpdate(String version_id){
		// Sends only the installed version under version_id; no update decision is made here, the
		// reply text is simply returned.
		Map<String, String> params = new HashMap<String, String>();
		params.put("version_id", version_id);
		return GetPostUtils.getDataByPostEnstry(
				"http://app.server.example/checksoftversion", params,2);
	}
	/***
	 * 订单撤销
	 * @param order_id  订单编号
	 * @return
	 */
	public static String orderBack(String order_id){
		// Only order_id is sent, and the reply is returned without checking whether the withdrawal
		// succeeded.
		Map<String, String> params = new HashMap<String, String>();
		params.put("order_id", order_id);
		return GetPostUtils.getDataByPostEnstry(
				"http://app.server.example/orderback", params,2);
	}
	/***
	 * 添加订单投诉
	 * @param user_id   用户id
	 * @param order_id   订单id
	 * @param complaint_content   投诉内容
	 * @return
	 */
	public static String addOrderComplaint(String user_id,String order_id,String complaint_content){
		// Each argument goes under the key of the same name. Null arguments enter the map as null
		// values and are handed to GetPostUtils as they are.
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		params.put("order_id", order_id);
		params.put("complaint_content", complaint_content);
		return GetPostUtils.getDataByPostEnstry(
				"http://app.server.example/addordercomplaint", params,2);
	}
	/***
	 * 接收推送选项设置
	 * @param user_id   用户id
	 * @param is_push   推送接收(1是 0否)
	 * @return
	 */
	public static String notifySetting(String user_id,String is_push){
		// is_push is passed through unchecked, so a value other than 1 or 0 still reaches the
		// server.
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		params.put("is_push", is_push);
		return GetPostUtils.getDataByPostEnstry(
				"http://app.server.example/noticesetting", params,2);
	}
	
	/**
	 * 修改个人中心发布设置
	 * @param la 定位纬度
	 * @param lo 定位经度
	 * @param discount 物品售出折扣
	 * @param address 地址
	 * @param city_logistics_fees 市内物流费
	 * @param country_logistics_fees 区县物流费
	 * @param logistics_free_fees 物流免费费用
	 * @param send_start_fees 物流起点费用
	 * @param logistics_fees 远程物流费
	 * @param logistics_content 物流内容
	 * @param logistics_radius 物流半径
	 * @param user_id 用户ID
	 * @return
	 */
	public static String updatePublishSetting(String la,String lo,String discount,
			String address,String city_logistics_fees,String country_logistics_fees,
			String logistics_free_fees,String send_start_fees,String logistics_fees,
			String logistics_content,String logistics_radius,String user_id){
		Map<String, String> params = new HashMap<String, String>();
		Log.i("chh", "latitude==="+la);
		Log.i("chh", "longitude==="+lo);
		Log.i("chh", "discount==="+discount);
		Log.i("chh", "address==="+address);
		Log.i("chh", "city_logistics_fees==="+city_logistics_fees);
		Log.i("chh", "country_logistics_fees==="+country_logistics_fees);
		Log.i("chh", "logistics_free_fees==="+logistics_free_fees);
		Log.i("chh", "send_start_fees==="+send_start_fees);
		Log.i("chh", "logistics_fees==="+logistics_fees);
		Log.i("chh", "logistics_radius==="+logistics_radius);
		Log.i("chh", "user_id==="+user_id);
		// la and lo are sent under latitude and longitude; the other keys match the parameter
		// names. The map is a HashMap, so the order of these put calls does not set the order of
		// the parameters. Fees and radius must already be formatted as strings by the caller.
		params.put("latitude", la);
		params.put("longitude", lo);
		params.put("discount", discount);
		params.put("address", address);
		params.put("city_logistics_fees", city_logistics_fees);
		params.put("country_logistics_fees", country_logistics_fees);
		params.put("logistics_free_fees", logistics_free_fees);
		params.put("send_start_fees", send_start_fees);
		params.put("logistics_fees", logistics_fees);
		params.put("logistics_content", logistics_content);
		params.put("logistics_radius", logistics_radius);
		params.put("user_id", user_id);
		return GetPostUtils.getDataByPostEnstry(
				"http://app.server.example/configureinfoedit", params,2);
	}
	
	/**
	 * 申请提现
	 * @param bank_name 收款方式
	 * @param card_master 收款方式名称
	 * @param user_card_no  收款方式账号
	 * @return
	 */
	public static String applyMoney(String bank_name,String card_master,
			String user_card_no,String account_type,String apply_amount,String user_id){
		Map<String, String> params = new HashMap<String, String>();
		Log.i("chh", "bank_name=="+bank_name);
		Log.i("chh", "card_master=="+card_master);
		Log.i("chh", "user_card_no=="+user_card_no);
		Log.i("chh", "account_type=="+account_type);
		Log.i("chh", "apply_amount=="+apply_amount);
		Log.i("chh", "user_id=="+user_id);
		// apply_amount is sent as the caller's string; nothing here checks its format or sign.
		params.put("bank_name", bank_name);
		params.put("card_master", card_master);
		params.put("user_card_no", user_card_no);
		params.put("account_type", account_type);
		params.put("apply_amount", apply_amount);
		params.put("user_id", user_id);
		return GetPostUtils.getDataByPostEnstry(
				"http://app.server.example/addapplytokenmoney", params,2);
	}
	
	/**
	 * 获取银行列表
	 * @return
	 */
	public static String getBankList(){
		// The map is empty but still passed, so this request takes the same GetPostUtils call and
		// third argument 2 as every other one.
		Map<String, String> params = new HashMap<String, String>();
		return GetPostUtils.getDataByPostEnstry(
				"http://app.server.example/banklist", params,2);
	}
	
	/**
	 * 登录
	 * @return
	 */
	public static String login(String device_token,String device_type,String la,String lo,String login_pwd,String login_name){
		Map<String, String> params = new HashMap<String, String>();
		Log.i("chh", "login_name==="+login_name);
		Log.i("chh", "la==="+la);
		Log.i("chh", "lo==="+lo);
		// Location is sent under latitude and longitude, as in updatePublishSetting.
		params.put("latitude", la);
		params.put("longitude", lo);
		params.put("device_token", device_token);
		params.put("device_type", device_type);
		// MD5.getMessageDigest is applied to the password bytes, then again to the bytes of that
		// result, and only the second value is sent. getBytes uses the platform default charset. A
		// null login_pwd throws NullPointerException here, before any request is made.
		params.put("login_pwd", MD5.getMessageDigest(MD5.getMessageDigest(login_pwd.getBytes()).getBytes()));
		params.put("login_name", login_name);
		return GetPostUtils.getDataByPostEnstry(
				"http://app.server.example/login", params,2);
	}
	/**
	 * 注册用户
	 * @return
	 */
	public static String register(String verify_code,String device_token,String device_type,
			String login_pwd,String login_name){
		Map<String, String> params = new HashMap<String, String>();
		params.put("verify_code", verify_code);
		params.put("device_token", device_token);
		params.put("device_type", device_type);
		// Applies the same two MD5.getMessageDigest steps as login, so the value sent at
		// registration equals the one login sends for the same plain password.
		params.put("login_pwd", MD5.getMessageDigest(MD5.getMessageDigest(login_pwd.getBytes()).getBytes()));
		params.put("login_name", login_name);
		return GetPostUtils.getDataByPostEnstry(
				"http://app.server.example/regist", params,2);
	}
	/**
	 * 意见反馈
	 * @return
	 */
	public static String feedBack(String user_id,String content){
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		params.put("content", content);
		// Only user_id and content are sent; empty content is not rejected here.
		return GetPostUtils.getDataByPostEnstry(
				"http://app.server.example/feedback", params,2);
	}
	/**
	 * 获取收入和支出的信息列表
	 * @param user_id 用户ID
	 * @param mark	收入（mark:1） 支出（mark:2）
	 * @param current_page   第几页
	 * @return
	 */
	public static String payOutIncome(String user_id,String mark,String current_page){
		Log.i("chh", "mark is ===="+mark);
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		params.put("mark", mark);
		// current_page is already a String, so +"" only turns null into the text "null". page_size
		// is fixed at "30", so page "2" asks for rows 31 to 60.
		params.put("page", current_page+"");
		params.put("page_size", "30");
		return GetPostUtils.getDataByPostEnstry(
				"http://app.server.example/incomepaylist", params,2);
	}
	/**
	 * 获取该系统的简介或帮助
	 * @param mark 简介：mark:1  帮助：mark:2
	 * @return
	 */
	public static String aboutHelp(String mark){
		Log.i("chh", "mark is =="+mark);
		Map<String, String> params = new HashMap<String, String>();
		// Only mark is sent with this request.
		params.put("mark", mark);
		return GetPostUtils.getDataByPostEnstry(
				"http://app.server.example/abouthelp", params,2);
	}
	/**
	 * 获取登陆用户自己个人信息
	 * @param user_id
	 * @return
	 */
	public static String getMyInfo(String user_id){
		Log.i("chh", "user_id   ===="+user_id);
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		return GetPostUtils.getDataByPostEnstry(
				"http://app.server.example/userinfo", params,2);
	}
	
	/**
	 * 个人资料修改
	 * @param key_words  修改的内容值
	 * @param mark  修改的类型
	 * @return
	 */
	public static String updateMyInfo(String verify_code,String key_words,String mark,String user_id){
		Log.i("chh", "key_words is =="+key_words);
		Log.i("chh", "mark is =="+mark);
		Log.i("chh", "user_id is =="+user_id);
		Map<String, String> params = new HashMap<String, String>();
		// All four values are sent as given; verify_code goes out even when null or empty, with no
		// check on this side.
		params.put("verify_code", verify_code);
		params.put("key_words", key_words);
		params.put("mark", mark);
		params.put("user_id", user_id);
		return GetPostUtils.getDataByPostEnstry(
				"http://app.server.example/useredit", params,2);
	}
	/**
	 * 获取短信验证码
	 * @param user_tel
	 * @return
	 */
	public static String getVerifyCode(String user_tel){
		Map<String, String> params = new HashMap<String, String>();
		Log.i("chh", "user_tel ===="+user_tel);
		// This request asks for a code by phone number, while getVerifyCodeId asks for one by
		// user_id.
		params.put("user_tel", user_tel);
		return GetPostUtils.getDataByPostEnstry(
				"http://app.server.example/mobileverify", params,2);
		
	}
	
	/**
	 * 修改头像上传图片
	 * 
	 * @param filePath 图片路径
	 * @param userId 用户ID
	 * @return 服务器返回内容，出错时返回错误信息
	 */
	public static String updatePhoto(String filePath,String userId) {
		
		String str = "";
		// Unlike the other requests, this one creates its own DefaultHttpClient and multipart body
		// instead of going through GetPostUtils.
		HttpClient client = new DefaultHttpClient();
		HttpContext localContext = new BasicHttpContext();
		HttpPost httpPost = new HttpPost("http://app.server.example/updateuserimg");
		try {
			// The transferred callback is empty, so upload progress reported by
			// CustomMultipartEntity is dropped.
			CustomMultipartEntity.ProgressListener listener = new CustomMultipartEntity.ProgressListener() {
				
				@Override
				public void transferred(long num) {
					
				}
			};
			CustomMultipartEntity multipartContent = new CustomMultipartEntity(listener);
			
			multipartContent.addPart("user_photo", new FileBody(new File(filePath)));
			// user_id is encoded with Base64Utils.encode and argument 1 inside the JSON text. The
			// whole text is then encoded with argument 2 and sent as the para part next to the
			// photo file.
			String json = "{\"user_id\":\""+Base64Utils.encode(userId, 1)+"\"}";
			json = Base64Utils.encode(json, 2);
			multipartContent.addPart("para", new StringBody(json));
			httpPost.setEntity(multipartContent);
			// execute blocks until the reply is read, so this call belongs on a background thread.
			HttpResponse response = client.execute(httpPost, localContext);
			str = EntityUtils.toString(response.getEntity());
		} catch (Exception e) {
			e.printStackTrace();
			// Failures are returned, not thrown. The text starts with error===, followed by the
			// message and exception class, so it is not JSON; JsonParse.getResponceCode, for
			// example, yields -1 for it.
			str = "error==="+e.getMessage() + "=="+e.getClass();
		}
		return str;

	}
	
	/**
	 * 重置登陆密码
	 * @return
	 */
	public static String updatePwd(String verify_code,String new_pwd,String telphone){
		Map<String, String> params = new HashMap<String, String>();
		params.put("verify_code", verify_code);
		// new_pwd gets the same two MD5.getMessageDigest steps as login, so a later login with the
		// new password sends the stored value. The account is picked by telphone and verify_code,
		// not by user_id.
		params.put("new_pwd", MD5.getMessageDigest(MD5.getMessageDigest(new_pwd.getBytes()).getBytes()));
		params.put("telphone", telphone);
		return GetPostUtils.getDataByPostEnstry(
				"http://app.server.example/pwdedit", params,2);
		
	}
	
	/**
	 * 修改登陆密码获取短信验证码
	 * @param user_id
	 * @return
	 */
	public static String getVerifyCodeId(String user_id){
		Map<String, String> params = new HashMap<String, String>();
		Log.i("chh", "user_id ===="+user_id);
		// This variant asks for a code by user_id, for a user who is already logged in.
		params.put("user_id", user_id);
		return GetPostUtils.getDataByPostEnstry(
				"http://app.server.example/mobileverifyedit", params,2);
		
	}
	/**
	 * 收货地址管理获取地址列表接口
	 * @param user_id
	 * @param current_page
	 * @return
	 */
	public static String getAddressList(String user_id,String current_page){
		Log.i("chh", "user_id is ===="+user_id);
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		// Uses the same fixed page size of "30" as payOutIncome and getOrderList.
		params.put("page", current_page+"");
		params.put("page_size", "30");
		return GetPostUtils.getDataByPostEnstry(
				"http://app.server.example/addresslist", params,2);
	}
	
	/**
	 * 添加地址
	 * @param is_default
	 * @param zip_code
	 * @param address_detail
	 * @param district_id
	 * @param city_id
	 * @param province_id
	 * @param country_id
	 * @param telphone
	 * @param consignee
	 * @param user_id
	 * @return
	 */
	public static String addAddress(String is_default,String zip_code,String address_detail,
			String district_id,String city_id,String province_id,String country_id,
			String telphone,String consignee,String user_id){
		Map<String, String> params = new HashMap<String, String>();
		Log.i("chh", "update   is_default==="+is_default);
		// All ten values go under their parameter names, and is_default is passed through
		// unchecked.
		params.put("is_default", is_default);
		params.put("zip_code", zip_code);
		params.put("address_detail", address_detail);
		params.put("district_id", district_id);
		params.put("city_id", city_id);
		params.put("province_id", province_id);
		params.put("country_id", country_id);
		params.put("telphone", telphone);
		params.put("consignee", consignee);
		params.put("user_id", user_id);
		return GetPostUtils.getDataByPostEnstry(
				"http://app.server.example/addressadd", params,2);
	}
	
	/**
	 * 获取某个地址信息
	 */
	public static String getUserAddress(String address_id){
		Log.i("chh", "address_id is ===="+address_id);
		Map<String, String> params = new HashMap<String, String>();
		// Only address_id is sent.
		params.put("address_id", address_id);
		return GetPostUtils.getDataByPostEnstry(
				"http://app.server.example/address", params,2);
	}
	/**
	 * 删除地址
	 */
	public static String delAddress(String address_id){
		Log.i("chh", "address_id is ===="+address_id);
		Map<String, String> params = new HashMap<String, String>();
		// Only address_id is sent, and the reply is returned without confirming the deletion.
		params.put("address_id", address_id);
		return GetPostUtils.getDataByPostEnstry(
				"http://app.server.example/addressdel", params,2);
	}
	/**
	 * 地址修改接口
	 * user_id: 用户id
	 * is_default: 是否默认地址
	 * zip_code: 邮政编码
	 * address_detail:详细地址
	 * district_id:区县id
	 * city_id:城市id
	 * province_id:省id
	 * country_id:国家id
	 * telphone:收件人电话
	 * consignee:收件人
	 * address_id:地址ID
	 * @return
	 */
	public static String updateAddress(String user_id,String is_default,String zip_code,
			String address_detail,String district_id,String city_id,String province_id,
			String country_id,String telphone,String consignee,String address_id){
		Map<String, String> params = new HashMap<String, String>();
		Log.i("chh", "zip_code==="+zip_code);
		Log.i("chh", "update   is_default==="+is_default);
		// Sends the same keys as addAddress plus address_id, which names the record. Every
		// parameter is a String and the order differs from addAddress, with user_id first here, so
		// swapped arguments still compile.
		params.put("user_id", user_id);
		params.put("is_default", is_default);
		params.put("zip_code", zip_code);
		params.put("address_detail", address_detail);
		params.put("district_id", district_id);
		params.put("city_id", city_id);
		params.put("province_id", province_id);
		params.put("country_id", country_id);
		params.put("telphone", telphone);
		params.put("consignee", consignee);
		params.put("address_id", address_id);
		return GetPostUtils.getDataByPostEnstry(
				"http://app.server.example/addressedit", params,2);
	}
	/**
	 * 获取地区列表
	 * @param layer_id 城市级别： 省 ：1,   城市：2 区县:3 
	 * @param Pid   上级ID
	 */
	public static String getRegionList(String layer_id,String Pid){
		Map<String, String> params = new HashMap<String, String>();
		params.put("layer_id", layer_id);
		// The parent id goes out under the lowercase key pid, whatever the parameter is called.
		params.put("pid", Pid);
		return GetPostUtils.getDataByPostEnstry("http://app.server.example/regionlist", params,2);
	}
	
	
	/**
	 * 获取默认地址接口
	 */
	public static String getDefaultAddress(String user_id){
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		// Only user_id is sent; picking the default address is left to the reply.
		return GetPostUtils.getDataByPostEnstry("http://app.server.example/getdefaultaddress", params,2);
	}
	/**
	 * 	订单列表接口
	 * @param user_id
	 * @param goods_id
	 * @param user_type
	 * @param comment_state
	 * @param current_page 
	 * @return
	 */
	public static String getOrderList(String user_id,String goods_id,String user_type,String comment_state, int current_page){
		Log.i("chh", "user_id is ===="+user_id);
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		params.put("goods_id", goods_id);
		params.put("user_type", user_type);
		params.put("comment_state", comment_state);
		// The int current_page becomes its decimal text, so 3 is sent as "3" with page_size "30".
		// goods_id, user_type and comment_state are put in the map even when null.
		params.put("page", current_page+"");
		params.put("page_size", "30");
		return GetPostUtils.getDataByPostEnstry(
				"http://app.server.example/orderlist", params,2);
	}
	/**
	 * 获取订单详情 
	 */
	public static String getOrderDetails(String order_id){
		Map<String, String> params = new HashMap<String, String>();
		params.put("order_id", order_id);
		// Only order_id is sent.
		return GetPostUtils.getDataByPostEnstry("http://app.server.example/orderinfo", params,2);
	}

	
}
