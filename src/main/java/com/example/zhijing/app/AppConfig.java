/*
 * Holds app-wide string constants: five dotted action names and three storage keys. AppContext
 * uses USER_INFO and USER_ID to save and load the logged-in user object and its id.
 */
package com.example.zhijing.app;

public class AppConfig {
    public static final String Update_Comment_List = "com.lyre.teacher.app.module.home.course.Action_Updtae_Comment_List";
    public static final String Search_Info_Action = "com.lyre.teacher.app.module.home.course.Action_Search_Info";
    public static final String Delete_Notice_Action = "com.lyre.teacher.app.module.personal.Action_Delete_Notice";
    public static final String Delete_Item_Action = "com.lyre.teacher.app.module.personal_Action_Delete_Item";
    public static final String Gone_Delete_Item_Action = "com.lyre.teacher.app.module.personal_Action_Gone_Delete_Item";

    //用户信息
    public static final String USER_INFO = "teacher_info";
    //用户id
    public static final String USER_ID = "teacher_id";

    //city_info
    public static final String CITY_INFO = "city_info";

}
