/*
 * Blank tests in which isEmpty is just the negation of notBlank, so null and space-only strings
 * both count as empty.
 */
package com.seldeno.mayi.utils;

/**
 * 字符串判断
 */
public class StringUtils {

    /**
     * 不为null且去掉首尾空白后不为空
     */
    public static boolean notBlank(String str) {
        return str != null && str.trim().length() > 0;
    }

    /**
     * 为null、空串或只含空白字符
     */
    public static boolean isEmpty(String str) {
        return !notBlank(str);
    }
}
