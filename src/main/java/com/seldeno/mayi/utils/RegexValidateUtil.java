/*
 * Checks strings against three precompiled patterns, and each check returns false for null.
 */
package com.seldeno.mayi.utils;

import java.util.regex.Pattern;

/**
 * 格式校验
 */
public class RegexValidateUtil {

    /**
     * A 1, then a digit from 3 to 9, then nine more digits: 13800000001 passes, while 1380000 and
     * 12800000001 fail.
     */
    private static final Pattern CELLPHONE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    private static final Pattern LETTER_OR_DIGIT = Pattern.compile("^[A-Za-z0-9]+$");

    /**
     * 11位手机号码
     */
    public static boolean checkCellphone(String cellphone) {
        return cellphone != null && CELLPHONE.matcher(cellphone).matches();
    }

    /**
     * 邮箱地址
     */
    public static boolean checkEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    /**
     * 只含字母或数字
     */
    public static boolean isLetterOrDigit(String str) {
        return str != null && LETTER_OR_DIGIT.matcher(str).matches();
    }
}
