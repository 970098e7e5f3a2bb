package com.hc9.qhhc.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 偏好设置工具类
 *
 */
public class SharedPreferencesUtils {
    /**
     * One editor is created per instance and shared by every setter. Each setter commits
     * immediately.
     */
    private SharedPreferences mPreferences; // 偏好设置
    private SharedPreferences.Editor mEditor; // 编辑

    /**
     * 偏好设置名称，字符串常量
     */
    public static String PREFERENCE_DATA_NAME = "zmedu_prefs"; // 偏好设置的名称
    public static String PREFERENCE_Lockpwd_circle_red = "lockpwd_circle_red"; // 是否首次显示自定义锁屏红点提示
    public static String ISOPEN = "isopen"; // 是否开启开机自锁
    public static String ISHOU = "ishou"; // 是否第一次收刮新手狂欢节收到的券
    public static String ISSCREEN_ON = "ISSCREEN_ON";// 是否锁屏反回键退出重新登陆
    public static String ISFORGET_SPWD = "ISFORGET_SPWD";// 是否忘记手势密码跳转不用输入登陆密码
    public static String ISTOFORGET_LOG = "ISTOFORGET_LOG";// 判断登陆密码是否为弱密码
    public static String IS_SAFTOFF = "IS_SAFTOFF";// 判断密码安全系数是否为0
    public static String USER_NAME = "USER_NAME";// 保存用户的用户名
    public static String USER_PHONE = "USER_PHONE";// 保存用户的电话号码

    public static String isVerified = "qhhchc_isVerified"; // 判断是否实名认证

    public static String security_Url = "qhhc_security"; // 安全保障
    public static String financial_planner_Url = "qhhc_financial_planner"; // 理财师

    /**
     * 获取偏好设置数据
     */
    public SharedPreferencesUtils(Context paramContext, String paramString) {
        // Mode 0 is MODE_PRIVATE, so the file is readable only by this app.
        mPreferences = paramContext.getSharedPreferences(paramString, 0); // 创建偏好设置
        mEditor = mPreferences.edit(); // 创建编辑对象
    }

    public SharedPreferencesUtils(Context paramContext) {
        mPreferences = paramContext.getSharedPreferences(PREFERENCE_DATA_NAME, 0); // 创建偏好设置
        mEditor = mPreferences.edit(); // 创建编辑对象
    }

    /**
     * 获取保存在偏好设置的数据， 获取保存在偏好设置中的“preferenceKey”对应的值，
     * 如果不存在则返回“paramString”
     *
     * @param preferenceKey // 保存在偏好设置中的键
     * @param paramString   // 当“preferenceKey”不存在时返回的字符串
     * @return 保存的字符串
     */
    public String getPreferenceValue(String preferenceKey, String paramString) {
        // Reading a key that was stored with a different type throws ClassCastException. This
        // applies to every getter below.
        return mPreferences.getString(preferenceKey, paramString);
    }

    /**
     * 获取保存在偏好设置中的数据， 获取保存在偏好设置中的“preferenceKey”对应的值，
     * 如果不存在则返回“i”
     *
     * @param preferenceKey // 保存在偏好设置中的键
     * @param i             // 当“preferenceKey”不存在时返回的数字
     * @return 保存的整型数值
     */
    public int getPreferenceValue(String preferenceKey, int i) {
        // The overload is picked by the static type of the default. Passing 1 reads an int, 1L a
        // long and 1f a float. The type must match the one used when the value was written.
        return mPreferences.getInt(preferenceKey, i);
    }

    /**
     * 获取存储在偏好设置中的浮点数
     *
     * @param preferenceKey 存储在偏好设置中的键
     * @param value         当不存在时返回设置的浮点数
     * @return 要获取的浮点数
     */
    public float getPreferenceValue(String preferenceKey, float value) {
        return mPreferences.getFloat(preferenceKey, value);
    }

    /**
     * 获取存储在偏好设置中的长整型数
     *
     * @param preferenceKey 存储在偏好设置中的键
     * @param value         当不存在时返回设置的长整型数
     * @return 需要获取的长整型数
     */
    public long getPreferenceValue(String preferenceKey, long value) {
        return mPreferences.getLong(preferenceKey, value);
    }

    /**
     * 获取存储在偏好设置中的布尔值
     *
     * @param preferenceKey 存储在偏好设置中的键
     * @param value         当不存在时返回设置的布尔类型值
     * @return 需要获取的布尔类型数值
     */
    public boolean getPreferenceValue(String preferenceKey, boolean value) {
        return mPreferences.getBoolean(preferenceKey, value);
    }

    /**
     * 设置存在在偏好设置中的字符串值
     *
     * @param preferenceKey // 存在在偏好设置里的键
     * @param value         // 设置的字符串
     * @return 是否设置成功，如果设置则返回true
     */
    public boolean setPreferenceValue(String preferenceKey, String value) {
        // Passing a null value removes the key. commit() writes synchronously on the calling
        // thread and returns false if the write to storage fails.
        return mEditor.putString(preferenceKey, value).commit();
    }

    /**
     * 设置存放在偏好设置中的整型数值
     *
     * @param preferenceKey 存放在偏好设置中的键
     * @param value         设置的整型数值
     * @return 是否设置成功
     */
    public boolean setPreferenceValue(String preferenceKey, int value) {
        // Writing under an existing key replaces its value even when the type differs, so later
        // reads must use the new type.
        return mEditor.putInt(preferenceKey, value).commit();
    }

    /**
     * 设置保存在偏好设置中的布尔值
     *
     * @param preferenceKey 保存在偏好设置中的设置的键
     * @param value         保存在偏好设置中的设置的值
     * @return 是否设置成功
     */
    public boolean setPreferenceValue(String preferenceKey, boolean value) {
        return mEditor.putBoolean(preferenceKey, value).commit();
    }

    /**
     * 保存浮点数到偏好设置中
     *
     * @param preferenceKey 需要保存在偏好设置中的键
     * @param value         需要保存的浮点数值
     * @return 是否保存成功，如果成功返回true
     */
    public boolean setPreferenceValue(String preferenceKey, float value) {
        return mEditor.putFloat(preferenceKey, value).commit();
    }

    /**
     * 保存长整型数到偏好设置中
     *
     * @param preferenceKey 需要保存在偏好设置中的键
     * @param value         需要保存的长整型数据
     * @return 是否保存成功，如果成功返回true
     */
    public boolean setPreferenceValue(String preferenceKey, long value) {
        return mEditor.putLong(preferenceKey, value).commit();
    }

    /**
     * 删除偏好设置中存在的值
     *
     * @param preferenceKey 需要删除的键
     * @return 是否删除成功
     */
    public boolean removePreferenceValue(String preferenceKey) {
        // Removing a key that is not present is not an error.
        return mEditor.remove(preferenceKey).commit();
    }
}
