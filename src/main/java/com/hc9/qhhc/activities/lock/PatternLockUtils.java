/*
 * Saves and checks the unlock pattern as a lowercase hex string of its hash. setPattern writes
 * that string, isPatternCorrect hashes a drawn pattern the same way and compares the two, and
 * hasPattern reports whether a non-empty string is stored. confirmPatternIfHas starts
 * ConfirmPatternActivity for a result only when a pattern is stored. checkConfirmPatternResult
 * then recognizes that request code together with RESULT_OK.
 */
package com.hc9.qhhc.activities.lock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.hc9.qhhc.activities.BaseActivity;
import com.hc9.qhhc.gesturepassword.CreateGesturePasswordActivity;
import com.hc9.qhhc.gesturepassword.LockPatternUtils;
import com.hc9.qhhc.gesturepassword.LockPatternView;
import com.hc9.qhhc.utils.PreferenceConstant;

import java.util.List;

/**
 * 图案锁工具：图案的 SHA-1（十六进制）存在默认偏好设置的 PreferenceConstant.KEY_PATTERN_SHA1 下，
 * 与 PreferenceUtils 写的是同一份偏好设置
 */
public class PatternLockUtils {

    /**
     * Taken from BaseActivity so results checked there and here share one number.
     */
    public static final int REQUEST_CODE_CONFIRM_PATTERN = BaseActivity.REQUEST_CODE_CONFIRM_PATTERN;

    private static String getPatternSha1(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(PreferenceConstant.KEY_PATTERN_SHA1, PreferenceConstant.DEFAULT_PATTERN_SHA1);
    }

    /**
     * 保存图案
     */
    public static void setPattern(List<LockPatternView.Cell> pattern, Context context) {
        // commit writes before returning, so a check made right after setPattern reads the new
        // value.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(PreferenceConstant.KEY_PATTERN_SHA1, patternToSha1String(pattern)).commit();
    }

    private static String patternToSha1String(List<LockPatternView.Cell> pattern) {
        byte[] hash = LockPatternUtils.patternToHash(pattern);
        StringBuilder sb = new StringBuilder();
        for (byte b : hash) {
            // Masking turns the signed byte into 0 to 255 so it prints as two hex digits: byte -1
            // gives ff, and byte 10 gives 0a.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * 图案是否与保存的一致
     */
    public static boolean isPatternCorrect(List<LockPatternView.Cell> pattern, Context context) {
        // TextUtils.equals accepts null on either side, so an unset stored value is compared
        // without error.
        return TextUtils.equals(patternToSha1String(pattern), getPatternSha1(context));
    }

    /**
     * 是否已设置图案
     */
    public static boolean hasPattern(Context context) {
        return !TextUtils.isEmpty(getPatternSha1(context));
    }

    /**
     * 打开设置图案的页面（画两次），图案存到本类
     */
    public static void setPatternByUser(Context context) {
        Intent intent = new Intent(context, CreateGesturePasswordActivity.class);
        intent.putExtra(CreateGesturePasswordActivity.EXTRA_PATTERN_LOCK, true);
        context.startActivity(intent);
    }

    /**
     * 已设置图案时打开确认页，结果用 checkConfirmPatternResult 判断
     */
    public static void confirmPatternIfHas(Activity activity) {
        if (hasPattern(activity)) {
            // Without a stored pattern nothing starts, so the caller gets no result for this
            // request.
            activity.startActivityForResult(new Intent(activity, ConfirmPatternActivity.class),
                    REQUEST_CODE_CONFIRM_PATTERN);
        }
    }

    /**
     * 确认页返回且图案正确时为 true
     */
    public static boolean checkConfirmPatternResult(Activity activity, int requestCode, int resultCode) {
        return requestCode == REQUEST_CODE_CONFIRM_PATTERN && resultCode == Activity.RESULT_OK;
    }
}
