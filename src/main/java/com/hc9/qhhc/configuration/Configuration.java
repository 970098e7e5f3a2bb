/*
 * Provides shared helpers for version info, input checks, number formatting and the locally stored
 * user. The record used for auto-login holds the user entity and the encrypted password. It is
 * converted to Gson JSON, sealed by seal (AES-CBC, then HMAC-SHA256 over the IV and ciphertext),
 * and stored as Base64 in the qhhc_user_info preferences. getUserInfo reverses this through open,
 * which checks the MAC before it decrypts. A plain-JSON profile copy and an authenticated string
 * sit in the same file under other keys. The public static flags are mutable state shared across
 * screens.
 */
package com.hc9.qhhc.configuration;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Base64;

import com.google.gson.Gson;
import com.hc9.qhhc.entities.ActivityMap;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 应用配置：版本信息、本地用户信息的保存与读取、输入校验、数字格式化
 */
public class Configuration {

	/**
	 * 标的详情 Intent 中 Bid（Serializable）的 key
	 */
	public static final String BID_INTENT = "com.hc9.qhhc.BID_INTENT";

	/**
	 * 登录返回的后台活动配置（个人中心弹窗）
	 */
	public static ActivityMap activityMap;
	/**
	 * 个人中心是否还要弹出活动窗口：登录后弹出一次，退出登录时重置
	 */
	public static boolean activity_dialog_flag = true;
	/**
	 * 标的详情页滚动到边缘时是否拦截上下拉
	 */
	public static boolean pulldown_up_boolean = true;

	/**
	 * All three keys share one preference file. clearUserInfo removes only KEY_USER_INFO, and
	 * clearUserInfo_Personal removes only the other two, so forgetting everything takes both
	 * calls.
	 */
	private static final String USER_PREFS = "qhhc_user_info";
	private static final String KEY_USER_INFO = "user_info";
	private static final String KEY_USER_INFO_PERSONAL = "user_info_personal";
	private static final String KEY_USER_AUTHENTICATED = "user_authenticated";

	/** 本地用户信息的加密密钥种子（AES 与 HMAC 的密钥由它和包名派生） */
	private static final String USER_INFO_SECRET = "qhhc.user.info.v1";

	/**
	 * The pattern is anchored, so "12345678901" matches, while "+8612345678901" or any 12-digit
	 * string does not.
	 */
	private static final Pattern PHONE_PATTERN = Pattern.compile("^1\\d{10}$");
	/** 6-18 位数字、英文或字符 */
	private static final Pattern PASSWORD_PATTERN = Pattern.compile("^[\\x21-\\x7E]{6,18}$");
	private static final Pattern EMAIL_PATTERN = Pattern
			.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	/**
	 * 本地保存的登录用户（解密后的内容）
	 */
	public static class UserInfo {
		/** 读取并校验成功 */
		public static final int DECRYPT_OK = 0;
		/** 没有保存的用户 */
		public static final int DECRYPT_NO_DATA = 1;
		/** 数据被改动或无法解密 */
		public static final int DECRYPT_FAILED = 2;

		/**
		 * If a decrypted record has null here, getUserInfo reports DECRYPT_FAILED.
		 */
		public com.hc9.qhhc.entities.UserInfo userInfo;
		/** ClientEncryptor 加密后的登录密码 */
		public String password;
	}

	// ///////////////////////////////////////////////////////////////////////
	// 版本信息
	// ///////////////////////////////////////////////////////////////////////

	private static PackageInfo getPackageInfo(Context context) {
		// Returns null on NameNotFoundException, and both callers turn that into 0 or "".
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * @return 版本号 versionCode，取不到时为 0
	 */
	public static int obtainVersionName(Context context) {
		// Returns the integer versionCode, not the versionName string.
		PackageInfo info = getPackageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	/**
	 * @return 版本名 versionName，取不到时为 ""
	 */
	public static String obtainVersionCodeName(Context context) {
		PackageInfo info = getPackageInfo(context);
		// Also guards a null versionName; LoginConfiguration sends this value as versionNo.
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	/**
	 * @return 状态栏高度（px）
	 */
	public static int getStatusBarHeight(Context context) {
		// Looks up the framework dimen by name; an id of 0 means it was not found, which yields 0.
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
	}

	// ///////////////////////////////////////////////////////////////////////
	// 登录用户（加密保存，用于自动登录）
	// ///////////////////////////////////////////////////////////////////////

	private static SharedPreferences getUserPreferences(Context context) {
		// A MODE_PRIVATE file shared by the sealed record and the profile copy.
		return context.getSharedPreferences(USER_PREFS, Context.MODE_PRIVATE);
	}

	/**
	 * 保存登录用户和加密后的密码：AES 加密，HMAC 校验
	 *
	 * @param password ClientEncryptor 加密后的登录密码
	 */
	public static boolean saveUserInfo(Context context, com.hc9.qhhc.entities.UserInfo userInfo, String password) {
		// Wraps the entity and the password in one holder, so both are sealed as a single JSON
		// blob and restored together.
		UserInfo info = new UserInfo();
		info.userInfo = userInfo;
		info.password = password;
		try {
			String plain = new Gson().toJson(info);
			// seal draws a fresh random IV on each call, so saving the same data twice gives
			// different stored strings.
			String sealed = seal(context, plain.getBytes("UTF-8"));
			// commit writes synchronously and its result is returned. Any exception during
			// serialization or encryption returns false before anything is written.
			return getUserPreferences(context).edit().putString(KEY_USER_INFO, sealed).commit();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 读取登录用户，结果填入 info
	 *
	 * @return UserInfo.DECRYPT_OK 成功；DECRYPT_NO_DATA 没有保存；DECRYPT_FAILED 数据被改动或无法解密
	 */
	public static int getUserInfo(Context context, UserInfo info) {
		String sealed = getUserPreferences(context).getString(KEY_USER_INFO, null);
		// An empty string is treated the same as a missing one.
		if (sealed == null || sealed.length() == 0) {
			return UserInfo.DECRYPT_NO_DATA;
		}
		try {
			byte[] plain = open(context, sealed);
			// null means the Base64 was too short or the MAC did not match. That includes a record
			// written under another package name, because the package name goes into the key.
			if (plain == null) {
				return UserInfo.DECRYPT_FAILED;
			}
			UserInfo saved = new Gson().fromJson(new String(plain, "UTF-8"), UserInfo.class);
			// JSON that decodes to null, or that lacks userInfo, counts as failure. DECRYPT_OK
			// therefore guarantees a non-null info.userInfo, while password may still be null.
			if (saved == null || saved.userInfo == null) {
				return UserInfo.DECRYPT_FAILED;
			}
			// The caller's object is filled only on success; on any failure it is left untouched.
			info.userInfo = saved.userInfo;
			info.password = saved.password;
			return UserInfo.DECRYPT_OK;
		} catch (Exception e) {
			e.printStackTrace();
			return UserInfo.DECRYPT_FAILED;
		}
	}

	/**
	 * 修改保存的登录密码
	 *
	 * @param password ClientEncryptor 加密后的新密码
	 * @return 有保存的用户且写入成功时为 true
	 */
	public static boolean updateUserPassword(Context context, String password) {
		UserInfo info = new UserInfo();
		// Reads the existing record to keep its userInfo. If there is no record or it fails to
		// open, returns false without writing.
		if (getUserInfo(context, info) != UserInfo.DECRYPT_OK) {
			return false;
		}
		return saveUserInfo(context, info.userInfo, password);
	}

	/**
	 * 清除登录用户（退出登录）
	 */
	public static void clearUserInfo(Context context) {
		// Removes only the sealed record; the profile copy remains.
		getUserPreferences(context).edit().remove(KEY_USER_INFO).commit();
	}

	/** 加密后的格式：Base64(iv[16] + 密文 + HMAC-SHA256[32]) */
	private static String seal(Context context, byte[] plain) throws Exception {
		// The 16-byte IV matches the AES block size. It is stored in front of the ciphertext so
		// open can recover it.
		byte[] iv = new byte[16];
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(deriveKey(context, "enc"), "AES"), new IvParameterSpec(iv));
		byte[] encrypted = cipher.doFinal(plain);
		byte[] body = new byte[iv.length + encrypted.length];
		System.arraycopy(iv, 0, body, 0, iv.length);
		System.arraycopy(encrypted, 0, body, iv.length, encrypted.length);
		// The MAC covers both the IV and the ciphertext, so changing either one fails
		// verification. Example: 20 bytes of plain text pad to 32, giving a body of 48 bytes and
		// 80 bytes before Base64.
		byte[] mac = mac(context, body);
		byte[] out = new byte[body.length + mac.length];
		System.arraycopy(body, 0, out, 0, body.length);
		System.arraycopy(mac, 0, out, body.length, mac.length);
		return Base64.encodeToString(out, Base64.NO_WRAP);
	}

	/** @return 明文，校验不通过时为 null */
	private static byte[] open(Context context, String sealed) throws Exception {
		// Malformed Base64 throws IllegalArgumentException, which getUserInfo catches and turns
		// into DECRYPT_FAILED.
		byte[] in = Base64.decode(sealed, Base64.NO_WRAP);
		// 64 bytes is the minimum: a 16-byte IV, one 16-byte cipher block and a 32-byte MAC.
		if (in.length < 16 + 16 + 32) {
			return null;
		}
		byte[] body = Arrays.copyOfRange(in, 0, in.length - 32);
		byte[] mac = Arrays.copyOfRange(in, in.length - 32, in.length);
		// MessageDigest.isEqual compares in constant time. The MAC is checked first, so altered
		// data never reaches the cipher.
		if (!MessageDigest.isEqual(mac, mac(context, body))) {
			return null;
		}
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(deriveKey(context, "enc"), "AES"),
				new IvParameterSpec(Arrays.copyOfRange(body, 0, 16)));
		// Decrypts everything after the IV; bad padding throws, and the caller catches it.
		return cipher.doFinal(body, 16, body.length - 16);
	}

	private static byte[] mac(Context context, byte[] data) throws Exception {
		// Uses the key derived with usage "mac", which differs from the "enc" key used by the
		// cipher.
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(deriveKey(context, "mac"), "HmacSHA256"));
		return mac.doFinal(data);
	}

	/** 由密钥种子、包名和用途派生 16 字节密钥 */
	private static byte[] deriveKey(Context context, String usage) throws Exception {
		// Takes the first 16 bytes of SHA-256 over "seed:package:usage", which gives an AES-128
		// key. The same inputs always give the same key, and each usage gives a different one.
		MessageDigest digest = MessageDigest.getInstance("SHA-256");
		digest.update((USER_INFO_SECRET + ":" + context.getPackageName() + ":" + usage).getBytes("UTF-8"));
		return Arrays.copyOf(digest.digest(), 16);
	}

	// ///////////////////////////////////////////////////////////////////////
	// 个人信息（页面展示用）
	// ///////////////////////////////////////////////////////////////////////

	/**
	 * 保存个人信息
	 *
	 * @param authenticated 登录、注册时传入的标记（均为 "NO"），原样保存
	 */
	public static void saveUserInfo_Personal(Context context, com.hc9.qhhc.entities.UserInfo userInfo,
			String authenticated) {
		// Stored as plain JSON, not sealed. Both puts go out in a single commit.
		getUserPreferences(context).edit()
				.putString(KEY_USER_INFO_PERSONAL, new Gson().toJson(userInfo))
				.putString(KEY_USER_AUTHENTICATED, authenticated)
				.commit();
	}

	/**
	 * @return 保存的个人信息，没有时为 null
	 */
	public static com.hc9.qhhc.entities.UserInfo getUserInfo_Personal(Context context) {
		// Returns null when the key is missing, and also when the JSON fails to parse (after
		// logging).
		String json = getUserPreferences(context).getString(KEY_USER_INFO_PERSONAL, null);
		if (json == null) {
			return null;
		}
		try {
			return new Gson().fromJson(json, com.hc9.qhhc.entities.UserInfo.class);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static void clearUserInfo_Personal(Context context) {
		// Removes both keys in one commit; the sealed record is untouched.
		getUserPreferences(context).edit()
				.remove(KEY_USER_INFO_PERSONAL)
				.remove(KEY_USER_AUTHENTICATED)
				.commit();
	}

	/**
	 * @return 保存了登录用户的个人信息（登录、注册后保存，登出时清除）；添加银行卡页据此带出户名和手机号
	 */
	public static boolean isUserAuthenticated(Context context) {
		// Checks only that the profile key exists; the stored authenticated string is never read.
		return getUserPreferences(context).contains(KEY_USER_INFO_PERSONAL);
	}

	// ///////////////////////////////////////////////////////////////////////
	// 输入校验
	// ///////////////////////////////////////////////////////////////////////

	/**
	 * 手机号：1 开头的 11 位数字
	 */
	public static boolean checkPhone(CharSequence phone) {
		// A null input returns false instead of throwing.
		return phone != null && PHONE_PATTERN.matcher(phone).matches();
	}

	/**
	 * 密码：6-18 位数字、英文或字符（不含空格）
	 */
	public static boolean checkPassword(CharSequence password) {
		// \x21-\x7E is printable ASCII without the space, so "abc!123" passes and "abc 123" fails.
		return password != null && PASSWORD_PATTERN.matcher(password).matches();
	}

	public static boolean checkEmail(CharSequence email) {
		// A null input returns false.
		return email != null && EMAIL_PATTERN.matcher(email).matches();
	}

	// ///////////////////////////////////////////////////////////////////////
	// 数字格式化
	// ///////////////////////////////////////////////////////////////////////

	/**
	 * 保留 scale 位小数（四舍五入），如 formatDouble(1, 12.345) 为 "12.3"
	 */
	public static String formatDouble(int scale, double value) {
		// Double.toString gives the shortest decimal form, so 2.675 at scale 2 becomes 2.68; new
		// BigDecimal(2.675) would sit just below it and give 2.67. NaN or an infinite value throws
		// NumberFormatException, which is not caught here.
		return new BigDecimal(Double.toString(value)).setScale(scale, RoundingMode.HALF_UP).toPlainString();
	}

	/**
	 * 千分位并保留 scale 位小数，如 formatMicrometer(2, "1000000") 为 "1,000,000.00"；
	 * 不是数字时原样返回
	 */
	public static String formatMicrometer(int scale, String number) {
		try {
			// Rounds with BigDecimal HALF_UP before DecimalFormat sees the value: "2.125" at scale
			// 2 gives 2.13. A null number throws on trim and is returned as-is.
			BigDecimal value = new BigDecimal(number.trim()).setScale(scale, RoundingMode.HALF_UP);
			// Scale 2 builds "#,##0.00"; scale 0 leaves "#,##0" with no decimal point.
			StringBuilder pattern = new StringBuilder("#,##0");
			if (scale > 0) {
				pattern.append('.');
				for (int i = 0; i < scale; i++) {
					pattern.append('0');
				}
			}
			// DecimalFormat uses the default locale's symbols, so the grouping and decimal marks
			// follow the device locale.
			return new DecimalFormat(pattern.toString()).format(value);
		} catch (Exception e) {
			// Any failure returns the input unchanged, so "abc" gives "abc".
			return number;
		}
	}
}
