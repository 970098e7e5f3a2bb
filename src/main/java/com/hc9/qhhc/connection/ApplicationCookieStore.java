/*
 * Extends the library's PersistentCookieStore, which persists request cookies, with two string
 * maps in its own preference file. One map holds cookie values under the caller's key; the other
 * holds cookie names under "names_" plus the key. There is one instance per application object,
 * and every write commits synchronously.
 */
package com.hc9.qhhc.connection;

import android.content.Context;
import android.content.SharedPreferences;

import com.hc9.qhhc.app.QHHCApplication;
import com.loopj.android.http.PersistentCookieStore;

/**
 * 全应用共用的 cookie 存储：请求的 cookie 持久保存（PersistentCookieStore），
 * 另按键保存 cookie 值和各域名的 cookie 名称
 */
public class ApplicationCookieStore extends PersistentCookieStore implements AppCookieStore {

	private static final String COOKIE_PREFS = "ApplicationCookiePrefs";
	/**
	 * Keeps name entries apart from value entries that use the same key: saveCookieNames("a.com",
	 * …) writes "names_a.com".
	 */
	private static final String COOKIE_NAME_PREFIX = "names_";

	private static ApplicationCookieStore instance;

	private final QHHCApplication application;
	private final SharedPreferences cookiePrefs;

	private ApplicationCookieStore(QHHCApplication context) {
		super(context);
		application = context;
		cookiePrefs = context.getSharedPreferences(COOKIE_PREFS, Context.MODE_PRIVATE);
	}

	public static synchronized ApplicationCookieStore getIntance(QHHCApplication application) {
		// 每个应用实例一个存储
		if (instance == null || instance.application != application) {
			instance = new ApplicationCookieStore(application);
		}
		return instance;
	}

	@Override
	public void saveCookie(String key, String value) {
		cookiePrefs.edit().putString(key, value).commit();
	}

	@Override
	public void removeCookie(String key) {
		cookiePrefs.edit().remove(key).commit();
	}

	@Override
	public String getCookie(String domain) {
		// Looks up the given string directly as the key and returns null when it is absent.
		return cookiePrefs.getString(domain, null);
	}

	@Override
	public void saveCookieNames(String key, String value) {
		cookiePrefs.edit().putString(COOKIE_NAME_PREFIX + key, value).commit();
	}

	@Override
	public void removeCookieNames(String key) {
		cookiePrefs.edit().remove(COOKIE_NAME_PREFIX + key).commit();
	}

	@Override
	public String getCookieNames(String domain) {
		return cookiePrefs.getString(COOKIE_NAME_PREFIX + domain, null);
	}
}
