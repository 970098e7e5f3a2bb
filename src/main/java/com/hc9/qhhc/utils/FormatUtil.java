/*
 * Turns numbers into display strings: one truncates a numeric string to two decimals, the other
 * renders a double with thousands separators and two decimals.
 */
package com.hc9.qhhc.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 格式化数字工具类
 *
 */
public class FormatUtil {

    /**
     * 根据精度将Bigdecimal转换为string（保留两位小数，向下截断,可为负数）
     *
     * @param loanamount 要转换的数值;
     * @return 保留两位小数的字符串
     */
    public static String bigdecimalformat(String loanamount) {
        // ROUND_DOWN cuts toward zero, so "12.349" gives "12.34" and "-12.349" gives "-12.34". A
        // non-numeric string throws here, and nothing catches it.
        BigDecimal scale = new BigDecimal(loanamount).setScale(2, BigDecimal.ROUND_DOWN);
        return scale.toString();
    }

    /**
     * 数字格式化： 例如：1,000.00
     */
    public static String Decimalformatdouble(double txt) {
        String repoData = "0.00";
        try {
            // For example, 1234.5 becomes "1,234.50". The grouping and decimal symbols follow the
            // default locale.
            DecimalFormat df = new DecimalFormat("#,##0.00");
            repoData = df.format(txt).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return repoData;
    }
}
