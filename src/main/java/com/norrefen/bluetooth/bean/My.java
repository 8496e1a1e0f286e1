/*
 * Holds the current user's profile and session as one shared instance, loaded once from the
 * private preference file named by TAG on the first call to get. After that, the setters change
 * only the in-memory instance; the shown code writes nothing back to preferences. The password is
 * kept encoded: setPassword runs it through getEncodePassword, and getPassword reverses it with
 * getDncodePassword on each read.
 */
package com.norrefen.bluetooth.bean;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.norrefen.base.bean.City;

import crypto.PasswordCipher;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * 个人信息类
 */
public class My {
	public static final String TAG = "My";
	/**
	 * Shared instance, created by the first get call; later calls return it and ignore the Context
	 * they pass.
	 */
	private static My my;

	private City city; 
	/**
	 * Login-state codes kept in loginStatus; get falls back to LOGIN_STATUS_VISITOR (-2) when
	 * nothing is saved, and logout resets to it.
	 */
	public static final int LOGIN_STATUS_REGISTED_VISITOR = -1;
	public static final int LOGIN_STATUS_VISITOR = -2;
	public static final int LOGIN_STATUS_REGISTED_NOT_AUTONYM = 0;
	public static final int LOGIN_STATUS_REGISTED_AUTONYM = 2;
	private int bbNoticeCount;
	private int wuyeNoticeCount;
	private int remindType;
	/**
	 * Reminder modes; the combined mode equals VOICE | VIBRATION (1 | 2 = 3) and is the default
	 * get uses when remindType is absent.
	 */
	public static final int REMIND_TYPE_NONE = 0;
	public static final int REMIND_TYPE_VOICE = 1;
	public static final int REMIND_TYPE_VIBRATION = 2;
	public static final int REMIND_TYPE_VOICE_AND_VIBRATION = 3;

	/**
	 * 注册用户登陆状态
	 */
	private int loginStatus;

	private String localCity;
	private float longitude;
	private float latitude;
	private boolean firstUse = true;
	
	private LoginInfo login;
	/**
	 * Holds the Base64 text made by getEncodePassword, never the plain password; read it through
	 * getPassword.
	 */
	private String password;

 
	public boolean isFirstUse() {
		return firstUse;
	}

	private My() {
	}

	/**
	 * 获取用户对象
	 */
	public static My get(Context context) {
		if (my != null) {
			return my;
		}
		my = new My();
		// Every key has a default, so a fresh install yields a visitor with an empty username and
		// password, firstUse true and zero notice counts.
		SharedPreferences preferences = context.getSharedPreferences(TAG,
				Context.MODE_PRIVATE);
		preferences.getString("city", null);
		my.username = preferences.getString("username", "");
		my.password = preferences.getString("private", "");
		my.isLogin = preferences.getBoolean("isLogin", false);
		my.loginStatus = preferences
				.getInt("loginStatus", LOGIN_STATUS_VISITOR);
		my.firstUse = preferences.getBoolean("firstUse", true);
		preferences.getString("myComunity", null);
		preferences.getString("comunityHistory", "[]");

		my.localCity = preferences.getString("localCity", null);
		my.longitude = preferences.getFloat("longitude", 0);
		my.latitude = preferences.getFloat("latitude", 0);
		// loginInfo holds a LoginInfo as JSON, parsed with fastjson; an absent key leaves login
		// null.
		String loginJson = preferences.getString("loginInfo", null);
		my.login = loginJson != null ? JSON.parseObject(loginJson,
				LoginInfo.class) : null;
		my.remindType = preferences.getInt("remindType", REMIND_TYPE_VOICE_AND_VIBRATION);
		my.bbNoticeCount = preferences.getInt("bbNoticeCount", 0);
		my.wuyeNoticeCount = preferences.getInt("wuyeNoticeCount", 0);

		return my;
	}
	/**
	 * 用户名
	 */
	private String username;
	/**
	 * 用户登陆状态
	 */
	private boolean isLogin;
	
	/**
	 * Reverses getEncodePassword: Base64-decode, split the key from the ciphertext, decrypt, then
	 * read the bytes as UTF-8. Any exception is caught and yields "". For the empty string held
	 * before any setPassword, the decoded array is empty and copyOfRange(buff, 8, 0) throws
	 * because the start exceeds the end, so the result is "". A round trip works only when
	 * generateKey returns exactly 8 bytes.
	 */
	private String getDncodePassword(String password) {
		String result = "";
		try {
			byte[] buff = Base64.decode(password.getBytes(), Base64.DEFAULT);
			// the first 8 bytes hold the key, the rest the encrypted data
			byte[] rnd = Arrays.copyOfRange(buff, 0, 8);
			byte[] encode = Arrays.copyOfRange(buff, 8, buff.length);
			byte[] buff1 = PasswordCipher.decrypt(encode, rnd);
			result = new String(buff1, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * A new key is generated on every call, so encoding the same password twice gives different
	 * text. The output is Base64 of the key bytes followed by the ciphertext; a null password
	 * throws inside the try and yields "".
	 */
	private String getEncodePassword(String password) {
		String result = "";
		try {
			byte[] data = password.getBytes();
			byte[] key = PasswordCipher.generateKey();
			byte[] encodeData = PasswordCipher.encrypt(data, key);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			bos.write(key);
			bos.write(encodeData);
			byte[] buff = bos.toByteArray();
			result = new String(Base64.encode(buff, Base64.DEFAULT), "UTF-8");
			bos.reset();
			bos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 退出登陆
	 */
	public void logout(Context context) {
		// Returns to the visitor state while keeping username and location; the emptied password
		// makes getPassword return "".
		login = null;
		loginStatus = LOGIN_STATUS_VISITOR;
		isLogin = false;
		password = "";
	 
	}

 
	public int getBbNoticeCount() {
  
		return bbNoticeCount;
	}

	public City getCity() {
		return city;
	}

	public float getLatitude() {
		return latitude;
	}

	public String getLocalCity() {
		return localCity;
	}

	public LoginInfo getLogin() {
		return login;
	}

	public int getLoginStatus() {
		return loginStatus;
	}

	public float getLongitude() {
		return longitude;
	}

	public String getPassword() {
		return getDncodePassword(password);
	}

	public int getRemindType() {
		return remindType;
	}

	public String getUsername() {
		return username;
	}

	public int getWuyeNoticeCount() {
		return wuyeNoticeCount;
	}

	public boolean isLogin() {
		return isLogin;
	}

	public void setBbNoticeCount(int bbNoticeCount) {
		this.bbNoticeCount = bbNoticeCount;
	}

	public void setCity(City city) {
		this.city = city;
	}

	public void setFirstUse(boolean firstUse) {
		this.firstUse = firstUse;
	}

	public void setLatitude(float latitude) {
		this.latitude = latitude;
	}

	public void setLocalCity(String localCity) {
		this.localCity = localCity;
	}


	/**
	 * Two overloads named setLogin write different fields: this one sets the LoginInfo, the
	 * boolean one sets isLogin.
	 */
	public void setLogin(LoginInfo login) {
		this.login = login;
	}

	public void setLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}

	public void setLoginStatus(int loginStatus) {
		this.loginStatus = loginStatus;
	}

	public void setLongitude(float longitude) {
		this.longitude = longitude;
	}

	/**
	 * Stores the encoded form; if encoding fails, "" is stored and getPassword later returns "".
	 */
	public void setPassword(String password) {
		this.password = getEncodePassword(password);
	}

	public void setRemindType(int remindType) {
		this.remindType = remindType;
 
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setWuyeNoticeCount(int wuyeNoticeCount) {
		this.wuyeNoticeCount = wuyeNoticeCount;
	}
}
