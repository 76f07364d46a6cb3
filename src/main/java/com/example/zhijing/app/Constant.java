/*
 * Holds shared string constants: the success code "1" and two action names for refreshing notice
 * lists.
 */
package com.example.zhijing.app;

public class Constant {

    public static final String SUCCESS = "1";
    public static final String ACTION_REFRESH_NOTICE_LIST = "com.lyre.teacher.app.module.personal.ACTION_REFRESH_NOTICE_LIST";
    public static final String ACTION_REFRESH_NOTICE_LIST_resource =
            "com.lyre.teacher.app.module.ACTION_REFRESH_NOTICE_LIST";
}
