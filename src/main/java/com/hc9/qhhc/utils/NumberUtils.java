/*
 * Formats a numeric string as a whole number with thousands separators, or returns null when the
 * string does not parse.
 */
package com.hc9.qhhc.utils;

import java.text.DecimalFormat;

/**
 * 对数字做一些处理的工具类
 */
public class NumberUtils {
    /**
     * 将数字字符串格式化为带千分位的整数，解析失败返回null
     */
    private static  String getString(String str){
        String temp = null;
        try {
            DecimalFormat df = new DecimalFormat("###,###");
            // The "###,###" pattern drops the fraction with half-even rounding, so "1234567.5"
            // becomes "1,234,568".
            temp = df.format(Double.parseDouble(str));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return temp;
    }
}
