/*
 * Stores the signed-in user's profile and app flags as strings in one private SharedPreferences
 * file named by CONFIG_NAME. The public constants are the keys. Writers skip empty values, so a
 * save only overwrites what it is given; resetName and resetUserInfo clear keys by writing ""
 * rather than removing them. getUserInfo returns "" both for a missing key and for a cleared one,
 * and isLogin treats either as logged out. Every writer uses commit, so the write finishes before
 * the method returns.
 */
package com.albetia.smalltrade.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;
import android.util.Log;

import com.albetia.smalltrade.model.LoginModel;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * @dw: 存用户信息
 */
public class UserInfoUtils {
	//配置文件名
	private static final String CONFIG_NAME = "SmallTrade";

	//key
	//	logo
	public static final String USER_IMG = "user_img";
	//	用户id
	public static final String USER_ID = "user_id";
	public static final String USER_FEES = "user_fees";
	//	登录名
	public static final String LOGIN_NAME = "login_name";
	//	登陆密码: only its pwdHash is kept, never the password itself
	public static final String LOGIN_PWD = "login_pwd";
	//	昵称
	public static final String NICK_NAME = "nick_name";
	//  用户性别
	public static final String SEX = "sex";
	// 手机号
	public static final String TELPHONE = "telphone";
	// 累计收入
	public static final String INCOME_AMOUNT = "income_amount";
	// 累计支出
	public static final String PAY_AMOUNT = "pay_amount";
	// 所在城市名称
	public static final String CITY_NAME = "city_name";
	//城市id
	public static final String CITY_ID = "city_id";
	// 所在纬度
	public static final String S_LA = "s_la";
	//所在经度
	public static final String S_LO = "s_lo";
	//QQ账号
	public static final String QQ_ACCOUNT = "qq_account";
	//微信账号
	public static final String WEIXIN_ACCOUNT = "weixin_account";
	//微博账号
	public static final String MICROBLOG_ACCOUNT = "microblog_account";
	//微博code
	public static final String MICROBLOG_CODE = "microblog_code";
	//微信code
	public static final String WEIXIN_CODE = "weixin_code";
	//QQ code
	public static final String QQ_CODE = "qq_code";
	// 是否有新的推广
	public static final String MAIN_UPDATE = "main_update";
	//版本号更新
	public static final String VERSION_NUM = "version_num";
	// 是否有新的发布信息
	public static final String PUBLISH_UPDATE = "publish_update";
	// 是否有新的通知
	public static final String NOTICE_UPDATE = "notice_update";
	// 推送开关的选择 "1"/"0"
	public static final String IS_PUSH = "is_push";
	// 储存当前余额提现的默认账号类型
	public static final String WITHDRAW_DEPOSIT_TYPE = "withdraw_deposit_type";
	public static final String READ_COUNT = "read_count";
	public static final String COUNT = "count";
	/**
	 * The stored key is "total_num", not "goods_num"; saveUserInfoByLogIn and resetUserInfo use
	 * this key for the goods count.
	 */
	public static final String GOODS_NUM = "total_num";
	// 未评论数目
	public static final String NO_COMMENT_COUNT = "no_comment_count";
	// 收藏数目
	public static final String COLLECT_COUNT = "collect_count";
	// paypal 账户
	public static final String PAY_PAL_ACCOUNT = "pay_pal_account";
	// paypal账户的用户名
	public static final String PAY_PAL_USER_NAME = "pay_pal_user_name";
	// 银行卡账户的用户名
	public static final String CARD_USER_NAME = "card_user_name";
	// 银行卡账号
	public static final String CARD_ACCOUNT = "card_account";
	// 银行卡银行名字
	public static final String BANK_NAME = "bank_name";
	// 纬度
	public static final String LA = "la";
	// 经度
	public static final String LO = "lo";

	/**
	 * @dw: 从SharedPreferences中取对应的值
	 * @param mContext
	 * @param user_info 需要取出的值的key
	 */
	public static String getUserInfo(Context mContext,String user_info){
		// A key that was never written and one cleared to "" both read back as "", so callers
		// cannot tell them apart.
		String re = "";
		SharedPreferences sp = mContext.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
		re = sp.getString(user_info,"");
		return re;
	}

	/**
	 * @dw: 判断用户是否登录
	 * @param mContext
	 */
	public static boolean isLogin(Context mContext) {
		boolean re = false;
		SharedPreferences sp = mContext.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
		// Logged in only when USER_ID holds a non-empty string; resetUserInfo writes "" there,
		// which makes this false again.
		if(sp.getString(USER_ID, null) != null && !"".equals(sp.getString(USER_ID, null))){
			re = true;
		}
		return re;
	}

	/**
	 * @dw: 将用户信息保存
	 * @param context
	 * @param model
	 */
	public static void saveUserInfo(Context context,LoginModel model) {
		if(model!=null)
		{
			SharedPreferences preferences = context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
			// Every declared field of the model's class becomes a key named exactly like the
			// field. A field therefore matches one of the constants above only when its name
			// equals that key string.
			Field[] field = model.getClass().getDeclaredFields();
			Editor editor = preferences.edit();
			try {

				for(Field f:field){
					f.setAccessible(true);
					// Null fields and fields whose string form is empty are skipped, so earlier
					// stored values for them survive.
					if(f.get(model)!=null && !TextUtils.isEmpty(f.get(model).toString()))
					{
						editor.putString(f.getName(), f.get(model).toString());
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				Log.i("chen", "保存用户信息失败=="+e.getMessage()+"="+e.getClass());
			}finally{
				// If reflection throws partway through, the loop stops but the values already put
				// are still committed.
				editor.commit();
			}
		}
	}

	/**
	 * @dw: 单独保存model中某个值
	 * @param context
	 * @param keyName
	 * @param keyValue
	 */
	public static void saveUserInfoByName(Context context, String keyName, String keyValue) {
		SharedPreferences spSharedPreferences = context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
		Editor spEd = spSharedPreferences.edit();
		// A null or empty value is not written, so this cannot clear a key; use resetName for
		// that.
		if(!TextUtils.isEmpty(keyValue))
		{
			spEd.putString(keyName, keyValue);
		}
		spEd.commit();
	}

	/**
	 * @dw: 将键值对 重置
	 * @param context
	 * @param keyName
	 */
	public static void resetName(Context context, String keyName) {
		SharedPreferences spSharedPreferences = context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
		Editor spEd = spSharedPreferences.edit();
		// Stores an empty string instead of removing the key, which getUserInfo and isLogin read
		// the same as absent.
		spEd.putString(keyName, "");
		spEd.commit();
	}

	/**
	 * @dw:保存登录用户详细信息
	 * @param context
	 */
	public static void saveUserInfoByLogIn(Context context,String user_fees, String user_id,
			String nick_name, String login_name, String login_pwd,
			String user_img, String income_amount,
			String pay_amount,String telphone,String sex,String num) {
		Log.i("chh", "login_name is =="+login_name);
		SharedPreferences sp = context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
		Editor spEd = sp.edit();
		// Each argument is written only when non-empty. Passing null or "" keeps that key's
		// previous value, so a partial profile update does not wipe the other fields.
		if(!TextUtils.isEmpty(user_fees))
		{
			spEd.putString(USER_FEES, user_fees);
		}
		if(!TextUtils.isEmpty(user_id))
		{
			spEd.putString(USER_ID, user_id);
		}
		if(!TextUtils.isEmpty(nick_name))
		{
			spEd.putString(NICK_NAME, nick_name);
		}
		if(!TextUtils.isEmpty(login_name))
		{
			spEd.putString(LOGIN_NAME, login_name);
		}
		if(!TextUtils.isEmpty(login_pwd))
		{
			spEd.putString(LOGIN_PWD, pwdHash(login_pwd));
		}
		if(!TextUtils.isEmpty(user_img))
		{
			spEd.putString(USER_IMG, user_img);
		}
		if(!TextUtils.isEmpty(income_amount))
		{
			spEd.putString(INCOME_AMOUNT, income_amount);
		}
		if(!TextUtils.isEmpty(pay_amount))
		{
			spEd.putString(PAY_AMOUNT, pay_amount);
		}
		if(!TextUtils.isEmpty(telphone))
		{
			spEd.putString(TELPHONE, telphone);
		}
		if(!TextUtils.isEmpty(sex))
		{
			spEd.putString(SEX, sex);
		}
		if(!TextUtils.isEmpty(num))
		{
			spEd.putString(GOODS_NUM, num);
		}
		spEd.commit();
	}

	/**
	 * @dw: 密码摘要: the hex SHA-256 of a password, what LOGIN_PWD keeps and what a typed password
	 * is checked against. It is not the MD5 form that the server takes at login.
	 * @param pwd
	 */
	public static String pwdHash(String pwd) {
		try {
			// The digest uses the platform's default charset for the bytes. BigInteger with signum
			// 1 keeps the value non-negative, and %064x zero-pads to 64 hex digits, so a digest
			// starting with a zero byte still yields 64 characters rather than 62.
			return String.format("%064x", new BigInteger(1, MessageDigest.getInstance("SHA-256").digest(pwd.getBytes())));
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform has SHA-256.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * @dw: 重置登陆用户详细信息
	 * @param mContext
	 */
	public static void resetUserInfo(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
		Editor spEd = sp.edit();
		// Login identity, profile and counts are blanked. PUBLISH_UPDATE and NOTICE_UPDATE are set
		// to "1", while keys not listed here, such as city, coordinates, linked accounts and bank
		// details, keep their values.
		spEd.putString(USER_FEES, "");
		spEd.putString(USER_ID, "");
		spEd.putString(LOGIN_NAME, "");
		spEd.putString(LOGIN_PWD, "");
		spEd.putString(USER_IMG, "");
		spEd.putString(NICK_NAME, "");
		spEd.putString(PAY_AMOUNT, "");
		spEd.putString(INCOME_AMOUNT, "");
		spEd.putString(TELPHONE, "");
		spEd.putString(SEX, "");
		spEd.putString(GOODS_NUM, "");
		spEd.putString(PUBLISH_UPDATE, "1");
		spEd.putString(NOTICE_UPDATE, "1");
		spEd.putString(READ_COUNT, "");
		spEd.putString(IS_PUSH, "");
		spEd.commit();
	}


}
