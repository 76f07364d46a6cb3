/*
 * Builds the form parameters for the app's server calls and hands each request to ApiHttpClient,
 * with one static method per endpoint. Most methods create a fresh RequestParams, fill it from
 * their arguments and post it to a relative path under /api. The banner calls pass null instead of
 * a form, getFindCourseList sends a GET, and editHeadImg posts to a full URL. Nothing is kept
 * between calls; the only shared values read are AppContext.token and the current user held by
 * AppContext. No method returns a result, so a reply or failure reaches the caller only through
 * the handler it passes in.
 */
package com.example.zhijing.app.http;

import android.content.Context;

import com.example.zhijing.app.AppContext;
import com.example.zhijing.app.http.model.BizResult;
import com.example.zhijing.app.url.UrlConfig;
import com.example.zhijing.app.utils.ToastUtils;
import com.example.zhijing.app.utils.Utils;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.seldeno.mayi.http.ApiHttpClient;
import com.seldeno.mayi.http.MyTextHttpResponseHandler;
import com.seldeno.mayi.utils.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import photoselect.donkingliang.imageselector.entry.Image;

/**
 * Has no fields and is used only through static methods. The string keys are sent as the form
 * field names, so renaming a key changes the request itself. Many endpoints appear as overload
 * pairs that build the same form but take either a JsonResponseCallback<BizResult> or a
 * TextHttpResponseHandler, so the caller chooses how the reply is handled.
 */
public class ZhiApi {
    public static void cancelRequest(Context context) {
        // Passes the Context to ApiHttpClient.cancel. None of the request methods below hand a
        // Context to ApiHttpClient, so any link between a Context and the requests to cancel is
        // not made in this class.
        ApiHttpClient.cancel(context);
    }

    /**
     * 用户注册
     *
     * @param username
     * @param phone
     * @param code
     * @param password
     * @param fromcode
     * @param loginId
     * @param callback
     */
    public static void toRegeditUser(String username, String phone, String code, String password, String fromcode, String loginId, TextHttpResponseHandler callback) {
        // Builds the sign-up form. Every field except fromcode is put unconditionally.
        RequestParams params = new RequestParams();
        params.put("username", username);
        params.put("phone", phone);
        params.put("code", code);
        params.put("password", password);
        // fromcode is optional. It is added only when StringUtils.notBlank accepts it, so a value
        // it rejects leaves the field out instead of posting it empty.
        if (StringUtils.notBlank(fromcode)) {
            params.put("fromcode", fromcode);
        }
        params.put("loginId", loginId);
        ApiHttpClient.post("/api/index/register", params, callback);
    }

    /**
     * 用户登录
     *
     * @param username
     * @param password
     * @param mac
     * @param callback
     */
    public static void toLogin(String username, String password, String mac, TextHttpResponseHandler callback) {
        RequestParams params = new RequestParams();
        // The mac argument is posted under the key loginId, the same field name that toRegeditUser
        // fills from its own loginId argument.
        params.put("username", username);
        params.put("password", password);
        params.put("loginId", mac);
        ApiHttpClient.post("/api/index/login", params, callback);
    }

    /**
     * 获取用户信息
     *
     * @param id
     */
    public static void getUserInfo(String id, JsonResponseCallback<BizResult> callback) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        ApiHttpClient.post("/api/user/getUserInfo", params, callback);
    }

    /**
     * 找回密码
     *
     * @param phone
     * @param code
     * @param password
     * @param callback
     */
    public static void getForgetCode(String phone, String code, String password, JsonResponseCallback<BizResult> callback) {
        // Phone, verification code and new password go out together in one post to findPsd.
        // Requesting the code itself is done separately through getMessage.
        RequestParams params = new RequestParams();
        params.put("phone", phone);
        params.put("code", code);
        params.put("password", password);
        ApiHttpClient.post("/api/index/findPsd", params, callback);
    }


    /**
     * 讲师详情
     *
     * @param userId
     */
    public static void getTeacherDetails(String userId, String teacherId, JsonResponseCallback<BizResult> mHandler) {
        RequestParams params = new RequestParams();
        // teacherId is always sent. userId is added only when StringUtils.notBlank accepts it, so
        // without one the form carries teacherId alone.
        if (StringUtils.notBlank(userId)) {
            params.put("userId", userId);
        }
        params.put("teacherId", teacherId);
        ApiHttpClient.post("/api/book/teacherDetail", params, mHandler);
    }

    /**
     * 获取讲师列表
     *
     * @param userId
     * @param pageSize
     * @param search
     * @param mHandler
     */
    public static void getTeacherList(String userId, int pageNumber, int pageSize, String search, TextHttpResponseHandler mHandler) {
        RequestParams params = new RequestParams();
        if (StringUtils.notBlank(userId)) {
            params.put("userId", userId);
        }
        // The paging ints are put into the form as text. For example, pageNumber 2 with pageSize
        // 10 posts pageNumber=2 and pageSize=10.
        params.put("pageNumber", pageNumber);
        params.put("pageSize", pageSize);
        // search is put without any blank check, unlike userId just above.
        params.put("search", search);
        ApiHttpClient.post("/api/book/teacherList", params, mHandler);
    }

    /**
     * 获取精品栏目的详情
     *
     * @param columnId
     */
    public static void getColumnDetail(String userId, String columnId, JsonResponseCallback<BizResult> mHandler) {
        RequestParams params = new RequestParams();
        if (StringUtils.notBlank(userId)) {
            params.put("userId", userId);
        }
        // type is fixed at 1 for every column-detail request, and the caller has no way to pass
        // another value.
        params.put("type", 1);
        params.put("columnId", columnId);
        ApiHttpClient.post("/api/book/getColumnDetail", params, mHandler);
    }

    /**
     * 精品课程详情
     *
     * @param userId
     * @param courseId
     */
    public static void eliteCourseDetail(String userId, String courseId, JsonResponseCallback<BizResult> mHandler) {
        RequestParams params = new RequestParams();
        if (StringUtils.notBlank(userId)) {
            params.put("userId", userId);
        }
        // The courseId argument is posted under the key eliteId, the field name this endpoint
        // receives.
        params.put("eliteId", courseId);
        ApiHttpClient.post("/api/book/eliteCourseDetail", params, mHandler);
    }

    /**
     * 公开课列表
     *
     * @param pageNumber
     * @param pageSize
     */
    public static void getFreeList(int pageNumber, int pageSize, JsonResponseCallback<BizResult> mHandler) {
        // This overload and the next build the same form for the same endpoint. Only the handler
        // type differs.
        RequestParams params = new RequestParams();
        params.put("pageNumber", pageNumber);
        params.put("pageSize", pageSize);
        ApiHttpClient.post("/api/index/getFreeCourseList", params, mHandler);
    }

    /**
     * 公开课列表
     *
     * @param pageNumber
     * @param pageSize
     */
    public static void getFreeList(int pageNumber, int pageSize, TextHttpResponseHandler mHandler) {
        RequestParams params = new RequestParams();
        params.put("pageNumber", pageNumber);
        params.put("pageSize", pageSize);
        ApiHttpClient.post("/api/index/getFreeCourseList", params, mHandler);
    }

    /**
     * 获取精品栏目的列表
     *
     * @param userId
     * @param pageNumber
     * @param pageSize
     */
    public static void getSubjectColumn(String userId, int pageNumber, int pageSize, JsonResponseCallback<BizResult> mHandler) {
        RequestParams params = new RequestParams();
        // This pair checks userId != null rather than StringUtils.notBlank. An empty string is
        // still posted as an empty userId, while null leaves the field out.
        if (userId != null) {
            params.put("userId", userId);
        }
        params.put("pageNumber", pageNumber);
        params.put("pageSize", pageSize);
        ApiHttpClient.post("/api/book/getSubjectColumn", params, mHandler);
    }

    /**
     * 获取精品栏目的列表
     *
     * @param userId
     * @param pageNumber
     * @param pageSize
     */
    public static void getSubjectColumn(String userId, int pageNumber, int pageSize, TextHttpResponseHandler mHandler) {
        RequestParams params = new RequestParams();
        // Same null-only userId check as the overload above.
        if (userId != null) {
            params.put("userId", userId);
        }
        params.put("pageNumber", pageNumber);
        params.put("pageSize", pageSize);
        ApiHttpClient.post("/api/book/getSubjectColumn", params, mHandler);
    }

    /**
     * 获取精品课程列表
     *
     * @param userId
     * @param pageNumber
     * @param pageSize
     */
    public static void eliteCourseList(String userId, int pageNumber, int pageSize, JsonResponseCallback<BizResult> mHandler) {
        RequestParams params = new RequestParams();
        // Same null-only userId check as getSubjectColumn. Both overloads of this method post to
        // eliteCourseList.
        if (userId != null) {
            params.put("userId", userId);
        }
        params.put("pageNumber", pageNumber);
        params.put("pageSize", pageSize);
        ApiHttpClient.post("/api/book/eliteCourseList", params, mHandler);
    }

    /**
     * 获取精品课程列表
     *
     * @param userId
     * @param pageNumber
     * @param pageSize
     */
    public static void eliteCourseList(String userId, int pageNumber, int pageSize, TextHttpResponseHandler mHandler) {
        RequestParams params = new RequestParams();
        if (userId != null) {
            params.put("userId", userId);
        }
        params.put("pageNumber", pageNumber);
        params.put("pageSize", pageSize);
        ApiHttpClient.post("/api/book/eliteCourseList", params, mHandler);
    }

    /**
     * 获取课程收藏
     *
     * @param userId
     * @param courseId
     */
    public static void getCourseCollect(String userId, String courseId, JsonResponseCallback<BizResult> mHandler) {
        RequestParams params = new RequestParams();
        // Both ids are put unconditionally here, with no blank check on userId as the detail calls
        // have.
        params.put("userId", userId);
        params.put("courseId", courseId);
        ApiHttpClient.post("/api/book/clickCollect", params, mHandler);
    }

    /**
     * 获取课程详情
     *
     * @param userId
     * @param courseId
     */
    public static void getCourseDetails(String userId, String courseId, JsonResponseCallback<BizResult> mHandler) {
        RequestParams params = new RequestParams();
        // Posts to courseDetailNoAddNum. The separate courseAddNum method further down posts a
        // courseId to its own courseAddNum endpoint.
        if (StringUtils.notBlank(userId)) {
            params.put("userId", userId);
        }
        params.put("courseId", courseId);
        ApiHttpClient.post("/api/book/courseDetailNoAddNum", params, mHandler);
    }

    /**
     * 试听课列表
     *
     * @param columnId
     * @param sort
     * @param pageNumber
     * @param pageSize
     */
    public static void getCourseList(String userId, int type, String columnId, int sort, int pageNumber, int pageSize, TextHttpResponseHandler mHandler) {
        // userId is optional through StringUtils.notBlank, while columnId, type and paging are
        // always put.
        RequestParams params = new RequestParams();
        if (StringUtils.notBlank(userId)) {
            params.put("userId", userId);
        }
        params.put("columnId", columnId);
        params.put("type", type);
        params.put("pageNumber", pageNumber);
        params.put("pageSize", pageSize);
        // -1 means sort is not set. For example, sort -1 omits the field, while sort 0 or 2 is
        // posted as given.
        if (sort != -1) {
            params.put("sort", sort);
        }

        ApiHttpClient.post("/api/index/getProbationCourse", params, mHandler);
    }

    /**
     * 试听课详情目录
     *
     * @param courseId
     * @param mHandler
     */
    public static void getCourseDirectory(String courseId, TextHttpResponseHandler mHandler) {
        RequestParams params = new RequestParams();
        // courseId arrives as a String and is parsed to an int here. A null or non-numeric value
        // such as "12a" throws NumberFormatException before any request is built, while "12" posts
        // courseId=12.
        params.put("courseId", Integer.parseInt(courseId));
        ApiHttpClient.post("/api/index/courseCatalog", params, mHandler);
    }

    /**
     * 试听课详情目录
     *
     * @param courseId
     * @param callback
     */
    public static void getCourseDirectoryDetails(String courseId, JsonResponseCallback<BizResult> callback) {
        RequestParams params = new RequestParams();
        // Same parsing and the same courseCatalog endpoint as getCourseDirectory; only the handler
        // type differs.
        params.put("courseId", Integer.parseInt(courseId));
        ApiHttpClient.post("/api/index/courseCatalog", params, callback);
    }

    /**
     * 编辑头像
     *
     * @param flag
     * @param id
     * @param imgFile
     * @param callback
     */
    public static void editHeadImg(Context context, int flag, String id, File imgFile, MyTextHttpResponseHandler callback) {
        // The try block is needed because RequestParams.put with a File throws
        // FileNotFoundException when the file does not exist.
        try {
            RequestParams params = new RequestParams();
            // flag 1 adds uid before the image. Any other flag value sends the image part alone.
            if (flag == 1) {
                params.put("uid", id);
                params.put("img", imgFile);
            } else {
                params.put("img", imgFile);
            }
            // Unlike the rest of the class, this call goes through getClient() with a full URL
            // built from UrlConfig.Image_Url_Prefix, instead of a relative path given to
            // ApiHttpClient.post.
            ApiHttpClient.getClient().post(UrlConfig.Image_Url_Prefix + "/api/user/editHeadImg", params, callback);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // When the file is missing, post is never reached. The user sees a toast and the
            // callback is not invoked.
            ToastUtils.showToast(context, "图片更换失败");
        }
    }

    /**
     * 我的收藏
     *
     * @param id
     * @param pageSize
     */
    public static void getMyCollectionList(String id, int page, int pageSize, MyTextHttpResponseHandler mHandler) {
        RequestParams params = new RequestParams();
        // id, page and pageSize map directly to userId, pageNumber and pageSize on this endpoint.
        params.put("userId", id);
        params.put("pageNumber", page);
        params.put("pageSize", pageSize);
        ApiHttpClient.post("/api/book/courseCollect", params, mHandler);
    }

    /**
     * 全部已读
     *
     * @param id
     * @param type
     * @param callback
     */
    public static void changeReadAll(String id, int type, JsonResponseCallback<BizResult> callback) {
        RequestParams params = new RequestParams();
        params.put("userId", id);
        params.put("type", type);
        ApiHttpClient.post("/api/user/readAllNotice", params, callback);
    }

    /**
     * 获取消息中心相关信息
     *
     * @param username
     * @param pageSize
     * @param mHandler
     */
    public static void getNoticeInfo(String username, int pageNumber, int pageSize, MyTextHttpResponseHandler mHandler) {
        RequestParams params = new RequestParams();
        // Notices are fetched by username rather than user id, the same key that getMessageNum
        // uses.
        params.put("username", username);
        params.put("pageNumber", pageNumber);
        params.put("pageSize", pageSize);
        ApiHttpClient.post("/api/user/getNoticeInfo", params, mHandler);
    }

    /**
     * 标记消息是否已读
     *
     * @param id
     * @param callback
     */
    public static void changeRead(String id, JsonResponseCallback<BizResult> callback) {
        RequestParams params = new RequestParams();
        // Takes a single notice id. deleteNotice below takes a list instead.
        params.put("id", id);
        ApiHttpClient.post("/api/user/changeRead", params, callback);
    }

    /**
     * 删除订单
     *
     * @param uid
     * @param orderId
     * @param loginId
     * @param mHandler
     */
    public static void deleteOrder(String uid, String orderId, String loginId, JsonResponseCallback<BizResult> mHandler) {
        RequestParams params = new RequestParams();
        params.put("userId", uid);
        params.put("orderId", orderId);
        // The loginId form field is read from AppContext.token when the request is built, so it
        // carries whatever token is held at that moment.
        params.put("loginId", AppContext.token);
        ApiHttpClient.post("/api/order/removeOrder", params, mHandler);
    }

    /**
     * 我的订单列表详情
     */
    public static void getMyOrderList(String id, int page, int pageSize, MyTextHttpResponseHandler mHandler) {
        RequestParams params = new RequestParams();
        params.put("userId", id);
        params.put("pageNumber", pageSize);
        // On this endpoint, page goes out under the key page rather than pageNumber.
        params.put("page", page);
        //pageNumber 传的是 pageSize
        ApiHttpClient.post("/api/order/myOrderFromV2_4", params, mHandler);
    }

    /**
     * 我的收藏 新接口
     */
    public static void getCollectionList(String id, int page, int pageSize, MyTextHttpResponseHandler mHandler) {
        RequestParams params = new RequestParams();
        params.put("userId", id);
        params.put("pageNumber", pageSize);
        params.put("pageSize", page);
        //pageNumber 与 pageSize 对调传值
        ApiHttpClient.post("/api/tag/getNewCourseCollection", params, mHandler);
    }

    /**
     * 校验登陆
     *
     * @param userId
     * @param loginId
     * @param mHandler
     */
    public static void checkLogin(int userId, String loginId, JsonResponseCallback<BizResult> mHandler) {
        RequestParams params = new RequestParams();
        // userId is an int here, unlike most calls that pass it as a String. The loginId field
        // again comes from AppContext.token.
        params.put("userId", userId);
        params.put("loginId", AppContext.token);
        ApiHttpClient.post("/api/user/checkLoginStatus", params, mHandler);
    }

    /**
     * 下单返回订单号
     *
     * @param orderTitle
     * @param orderPrice
     * @param priceType
     * @param payType
     * @param userId
     * @param mHandler
     */
    public static void creatOrder(String orderTitle, String orderPrice, int priceType, int payType, int userId, int teacherId, String teacherName, String userName, JsonResponseCallback<BizResult> mHandler) {
        RequestParams params = new RequestParams();
        // Older order endpoint: the caller supplies title and price text directly. createOrder
        // further down instead sends productId and coupon fields to createOrderFromV1_3.
        params.put("orderTitle", orderTitle);
        params.put("orderPrice", orderPrice);
        params.put("priceType", priceType);
        params.put("payType", payType);
        params.put("userId", userId);
        params.put("teacherId", teacherId);
        params.put("teacherName", teacherName);
        params.put("userName", userName);
        ApiHttpClient.post("/api/order/createOrder", params, mHandler);
    }

    /**
     * Posts the user id, the verification code and the new number together to changePhone. No
     * local check of the code is made first.
     */
    public static void checkPhoneCode(String id, String code, String newPhone, JsonResponseCallback<BizResult> mHandler) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("code", code);
        params.put("newPhone", newPhone);
        ApiHttpClient.post("/api/user/changePhone", params, mHandler);
    }

    /**
     * pic travels as a plain string value, unlike editHeadImg, which attaches a File.
     */
    public static void sendUserComplaint(String uid, String content, String contact, String pic, JsonResponseCallback<BizResult> mHandler) {
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("content", content);
        params.put("contact", contact);
        params.put("pic", pic);
        ApiHttpClient.post("/api/user/complaint", params, mHandler);
    }

    /**
     * The old and new passwords are posted together. No local comparison of the two is made.
     */
    public static void changeCommitPassword(String id, String oldPassword, String password, JsonResponseCallback<BizResult> mHandler) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("oldPassword", oldPassword);
        params.put("password", password);
        ApiHttpClient.post("/api/user/changePsd", params, mHandler);
    }

    /**
     * 获取消息的数量
     *
     * @param uname
     * @param callback
     */
    public static void getMessageNum(String uname, JsonResponseCallback<BizResult> callback) {
        RequestParams params = new RequestParams();
        // getMessagenum further down has a near-identical name but posts courseId and chapterId to
        // a different endpoint.
        params.put("username", uname);
        ApiHttpClient.post("/api/user/getMessageNum", params, callback);
    }

    /**
     * 删除消息
     *
     * @param id
     * @param callback
     */
    public static void deleteNotice(List<Integer> id, JsonResponseCallback<BizResult> callback) {
        RequestParams params = new RequestParams();
        // The whole List<Integer> is put under the single key id. How the list is spread into form
        // fields is decided by RequestParams.
        params.put("id", id);
        ApiHttpClient.post("/api/user/deleteNotice", params, callback);
    }

    /**
     * 设置用户信息
     *
     * @param userId   用户id
     * @param pic      用户头像
     * @param ralname  用户真实姓名
     * @param intro    用户简介
     * @param mHandler
     */
    public static void setUserInfo(String userId, String pic, String ralname, String intro, JsonResponseCallback<BizResult> mHandler) {
        RequestParams params = new RequestParams();
        // The id field takes userId, and the ralname argument is posted under the key realname.
        params.put("id", userId);
        params.put("pic", pic);
        params.put("realname", ralname);
        params.put("intro", intro);
        ApiHttpClient.post("/api/user/editUserInfo", params, mHandler);
    }

    /**
     * 检验校验验证码是否正确
     *
     * @param phone
     * @param code
     * @param mHandler
     */
    public static void verifyPhone(String phone, String code, JsonResponseCallback<BizResult> mHandler) {
        RequestParams params = new RequestParams();
        // Sends only the phone and code pair, with no user id.
        params.put("phone", phone);
        params.put("code", code);
        ApiHttpClient.post("/api/user/checkCode", params, mHandler);
    }

    /**
     * 获取验证码
     *
     * @param id
     * @param phone
     * @param action
     * @param callback
     */
    public static void getMessage(String id, String phone, String action, JsonResponseCallback<BizResult> callback) {
        RequestParams params = new RequestParams();
        // action is forwarded as given. This class defines no fixed set of values for it.
        params.put("id", id);
        params.put("phone", phone);
        params.put("action", action);
        ApiHttpClient.post("/api/index/getMessages", params, callback);
    }

    /**
     * 获取讲师详情
     *
     * @param teacherId
     * @param mHandler
     */
    public static void orderDetail(int teacherId, JsonResponseCallback<BizResult> mHandler) {
        RequestParams params = new RequestParams();
        // Posts only teacherId, to /api/order/getTeacherInfo.
        params.put("teacherId", teacherId);

        ApiHttpClient.post("/api/order/getTeacherInfo", params, mHandler);
    }

    /**
     * 获取APP 配置
     *
     * @param flag
     * @param mHandler
     */
    public static void getAppConfig(int flag, JsonResponseCallback<BizResult> mHandler) {
        RequestParams params = new RequestParams();
        // flag 1 selects the key app.pay.tip.android and flag 2 selects app.pay.tip.android.elite.
        // Any other flag posts a form with no key at all.
        if (flag == 1) {
            params.put("key", "app.pay.tip.android");
        } else if (flag == 2) {
            params.put("key", "app.pay.tip.android.elite");
        }

        ApiHttpClient.post("/api/user/getAppConfig", params, mHandler);
    }

    /**
     * 课程视频完成接口
     *
     * @param chapterId
     * @param userId
     * @param callback
     */
    public static void courseVideoFinish(String chapterId, String userId, String courseId, JsonResponseCallback<BizResult> callback) {
        RequestParams params = new RequestParams();
        params.put("chapterId", chapterId);
        params.put("userId", userId);
        params.put("courseId", courseId);
        ApiHttpClient.post("/api/book/courseVideoFinish", params, callback);
    }

    /**
     * 课程资料完成接口
     *
     * @param chapterId
     * @param userId
     * @param callback
     */
    public static void courseDocumentFinish(String chapterId, String userId, String courseId, JsonResponseCallback<BizResult> callback) {
        RequestParams params = new RequestParams();
        params.put("chapterId", chapterId);
        params.put("userId", userId);
        params.put("courseId", courseId);
        ApiHttpClient.post("/api/book/courseDocumentFinishNoAddNum", params, callback);
    }

    /**
     * 检测当前版本
     *
     * @param currentRelease
     * @param callback
     */
    public static void checkAppVersion(String currentRelease, JsonResponseCallback<BizResult> callback) {
        RequestParams params = new RequestParams();
        // type is sent as the string "0", not as an int.
        params.put("type", "0");
        // A leading v is added, so "2.4.1" is posted as "v2.4.1". A value that already starts with
        // v would become "vv2.4.1".
        params.put("currentRelease", "v" + currentRelease);
        ApiHttpClient.post("/api/release/getNewRelease", params, callback);
    }

    /**
     * 获取首页弹窗广告
     *
     * @param callback
     */
    public static void getBanner(TextHttpResponseHandler callback) {
        // No form is built here; null is passed as the params. getBannerN below posts to the same
        // endpoint with a JsonResponseCallback.
        ApiHttpClient.post("/api/index/banner", null, callback);
    }

    /**
     * 获取首页弹窗广告
     *
     * @param callback
     */
    public static void getBannerN(JsonResponseCallback<BizResult> callback) {
        ApiHttpClient.post("/api/index/banner", null, callback);
    }

    /**
     * 绑定邀请码
     *
     * @param fromcode
     * @param userId
     * @param callback
     */
    public static void boundCode(String fromcode, String userId, JsonResponseCallback<BizResult> callback) {
        RequestParams params = new RequestParams();
        // fromcode is put unconditionally here, whereas toRegeditUser adds the same field only
        // when it is not blank.
        params.put("fromcode", fromcode);
        params.put("userId", userId);
        ApiHttpClient.post("/api/index/bindCode", params, callback);
    }

    /**
     * 发送短信到用户手机
     *
     * @param userID
     * @param callback
     */
    public static void getShareDown(String userID, JsonResponseCallback<BizResult> callback) {
        RequestParams params = new RequestParams();
        params.put("userId", userID);
        ApiHttpClient.post("/api/index/getShareDown", params, callback);
    }

    /**
     * 获取课程分享的图片文字等信息
     *
     * @param courseId
     * @param callback
     */
    public static void getShareCourse(String courseId, JsonResponseCallback<BizResult> callback) {
        RequestParams params = new RequestParams();
        // courseId is posted as the String given, unlike getCourseDirectory, which parses it to an
        // int.
        params.put("courseId", courseId);
        ApiHttpClient.post("/api/book/getH5Share", params, callback);
    }

    /**
     * 精品课的留言列表
     *
     * @param courseId
     * @param userId
     * @param pageSize
     * @param mHandler
     */
    public static void getMessageList(String chapterId, String courseId, String userId, int pageNumber, int pageSize, TextHttpResponseHandler mHandler) {
        RequestParams params = new RequestParams();
        // courseId is always put. userId and chapterId are left out only when null; blank strings
        // are still sent because there is no StringUtils check.
        params.put("courseId", courseId);
        if (userId != null) {
            params.put("userId", userId);
        }
        if (chapterId != null) {
            params.put("chapterId", chapterId);
        }
        params.put("pageNumber", pageNumber);
        params.put("pageSize", pageSize);
        ApiHttpClient.post("/api/message/messageListNew", params, mHandler);
    }

    /**
     * 发表留言
     *
     * @param timeLen
     * @param userId
     * @param courseId
     * @param chapterId
     * @param content
     * @param type
     * @param parentId
     * @param handler
     */
    public static void publishMsg(String timeLen, String userId, String courseId, String chapterId, String content, int type, int parentId, JsonResponseCallback<BizResult> handler) {
        RequestParams params = new RequestParams();
        // Every field is put unconditionally: timeLen as a String, and type and parentId as ints.
        params.put("userId", userId);
        params.put("content", content);
        params.put("type", type);
        params.put("parentId", parentId);
        params.put("courseId", courseId);
        params.put("chapterId", chapterId);
        params.put("timeLen", timeLen);
        ApiHttpClient.post("/api/message/publishMsg", params, handler);
    }

    /**
     * 删除留言
     *
     * @param msgId
     * @param handler
     */
    public static void deleteMsg(int msgId, JsonResponseCallback<BizResult> handler) {
        RequestParams params = new RequestParams();
        params.put("msgId", msgId);
        ApiHttpClient.post("/api/message/deleteMsg", params, handler);
    }

    /**
     * 添加课程累计人数接口
     *
     * @param courseId
     * @param callback
     */
    public static void courseAddNum(String courseId, JsonResponseCallback<BizResult> callback) {
        RequestParams params = new RequestParams();
        params.put("courseId", courseId);
        ApiHttpClient.post("/api/book/courseAddNum", params, callback);
    }

    /**
     * 课程播放数量+1接口
     *
     * @param callback
     */
    public static void resourceAddNum(String chapterId, JsonResponseCallback<BizResult> callback) {
        RequestParams params = new RequestParams();
        // The user id comes from AppContext's current user info, not from a parameter. It is added
        // only when getId() is non-null; otherwise only chapterId is posted.
        if (AppContext.getInstance().getUserInfo().getId() != null) {
            params.put("userId", AppContext.getInstance().getUserInfo().getId());
        }
        params.put("chapterId", chapterId);
        ApiHttpClient.post("/api/book/resourceAddNum", params, callback);
    }

    /**
     * 获取联系本站的电话号码
     *
     * @param callback
     */
    public static void getNumber(JsonResponseCallback<BizResult> callback) {
        RequestParams params = new RequestParams();
        // Shares the getAppConfig endpoint with getAppConfig, using the fixed key app.abouts.
        params.put("key", "app.abouts");
        ApiHttpClient.post("/api/user/getAppConfig", params, callback);
    }

    /**
     * 上传到数据库统计
     *
     * @param uuid
     * @param phone
     * @param release
     * @param releaseT
     * @param releaseS
     * @param mHandler
     */
    public static void setUserRelease(String uuid, String phone, String release, String releaseT, String releaseS, TextHttpResponseHandler mHandler) {
        RequestParams params = new RequestParams();
        // The uuid form field is filled from Utils.getMacAddr() when the request is built.
        String mac = Utils.getMacAddr();
        params.put("uuid", mac);
        params.put("phone", phone);
        params.put("release", release);
        // releaseT gets an "android:" prefix, so "10" is posted as "android:10".
        params.put("releaseT", "android:" + releaseT);
        params.put("releaseS", releaseS);
        ApiHttpClient.post("/api/index/sendUserRelease", params, mHandler);
    }

    /**
     * 首页搜索接口
     *
     * @param search   搜索内容
     * @param type     搜索类型
     * @param mHandler
     */
    public static void searchTripleCourse(String search, int type, TextHttpResponseHandler mHandler) {
        RequestParams params = new RequestParams();
        params.put("search", search);
        // type is an int passed through unchanged. This class attaches no meaning to its values.
        params.put("type", type);
        ApiHttpClient.post("/api/book/searchTripleCourse", params, mHandler);
    }

    /**
     * 购买精品课的列表
     *
     * @param userId
     * @param pageNumber
     * @param pageSize
     * @param mHandler
     */
    public static void getBoughtSubList(String userId, int pageNumber, int pageSize, TextHttpResponseHandler mHandler) {
        // The three bought-course lists (sub, elite and salon) post the same userId and paging
        // fields. They differ only in endpoint.
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("pageNumber", pageNumber);
        params.put("pageSize", pageSize);
        ApiHttpClient.post("/api/index/getBoughtSubList", params, mHandler);
    }

    /**
     * 获取精品
     *
     * @param userId
     * @param pageNumber
     * @param pageSize
     * @param callback
     */
    public static void getBoughtEliteList(String userId, int pageNumber, int pageSize, TextHttpResponseHandler callback) {
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("pageNumber", pageNumber);
        params.put("pageSize", pageSize);

        ApiHttpClient.post("/api/index/getBoughtEliteList", params, callback);
    }

    /**
     * 沙龙已购课程
     *
     * @param userId
     * @param pageNumber
     * @param pageSize
     * @param callback
     */
    public static void getBoughtSalonList(String userId, int pageNumber, int pageSize, TextHttpResponseHandler callback) {
        RequestParams params = new RequestParams();

        params.put("userId", userId);
        params.put("pageNumber", pageNumber);
        params.put("pageSize", pageSize);

        ApiHttpClient.post("/api/index/getBoughtSalonList", params, callback);
    }

    /**
     * 统计课程 留言的数量
     *
     * @param courseId
     * @param chapterId
     * @param callback
     */
    public static void getMessagenum(String courseId, String chapterId, JsonResponseCallback<BizResult> callback) {
        RequestParams params = new RequestParams();
        // Both ids are put as given. The similarly named getMessageNum posts a username instead.
        params.put("courseId", courseId);
        params.put("chapterId", chapterId);
        ApiHttpClient.post("/api/book/getCourseCommentCount", params, callback);
    }

    /**
     * 分享课程、点击分享按钮接口
     *
     * @param type     1、迷你课 2、沙龙课 3、视频
     * @param shareId  各类课程的主键数据
     * @param callback
     */
    public static void shareCourse(int type, String shareId, String chapterId, JsonResponseCallback<BizResult> callback) {
        RequestParams params = new RequestParams();

        params.put("shareId", shareId);
        // chapterId is optional and added only when StringUtils.notBlank accepts it. type follows
        // the 1/2/3 codes in the javadoc above.
        if (StringUtils.notBlank(chapterId)) {
            params.put("chapterId", chapterId);
        }
        params.put("type", type);

        ApiHttpClient.post("/api/book/shareCourseOfApp", params, callback);
    }

    /**
     * 获取公众号收藏列表
     *
     * @param userId
     * @param pageNumber
     * @param pageSize
     * @param callback
     */
    public static void getSubscriptionCollection(String userId, int pageNumber, int pageSize, TextHttpResponseHandler callback) {
        // The subscription, micro and salon collection lists send exactly this form and differ
        // only in endpoint.
        RequestParams params = new RequestParams();

        params.put("userId", userId);
        params.put("pageNumber", pageNumber);
        params.put("pageSize", pageSize);

        ApiHttpClient.post("/api/index/getSubscriptionCollection", params, callback);
    }

    /**
     * 获取微课收藏列表
     *
     * @param userId
     * @param pageNumber
     * @param pageSize
     * @param callback
     */
    public static void getMicroCollection(String userId, int pageNumber, int pageSize, TextHttpResponseHandler callback) {
        RequestParams params = new RequestParams();

        params.put("userId", userId);
        params.put("pageNumber", pageNumber);
        params.put("pageSize", pageSize);

        ApiHttpClient.post("/api/index/getMicroCollection", params, callback);
    }

    /**
     * 沙龙课收藏列表
     *
     * @param userId
     * @param pageNumber
     * @param pageSize
     * @param callback
     */
    public static void getSalonCollection(String userId, int pageNumber, int pageSize, TextHttpResponseHandler callback) {
        RequestParams params = new RequestParams();

        params.put("userId", userId);
        params.put("pageNumber", pageNumber);
        params.put("pageSize", pageSize);


        ApiHttpClient.post("/api/index/getSalonCollection", params, callback);
    }

    /**
     * Same optional-userId pattern as the other detail calls: a userId that StringUtils.notBlank
     * rejects is dropped, and salonId is always sent.
     */
    public static void salonDetail(String userId, String salonId, JsonResponseCallback<BizResult> mHandler) {
        RequestParams params = new RequestParams();
        if (StringUtils.notBlank(userId)) {
            params.put("userId", userId);
        }
        params.put("salonId", salonId);
        ApiHttpClient.post("/api/salon/salonCourseDetail", params, mHandler);
    }

    /**
     * 沙龙课程列表
     *
     * @param userId
     * @param pageNumber
     * @param pageSize
     * @param mHandler
     */
    public static void salon(String userId, int pageNumber, int pageSize, JsonResponseCallback<BizResult> mHandler) {
        // Both salon overloads use the null-only check, so an empty userId is still posted.
        RequestParams params = new RequestParams();
        if (userId != null) {
            params.put("userId", userId);
        }
        params.put("pageNumber", pageNumber);
        params.put("pageSize", pageSize);
        ApiHttpClient.post("/api/salon/salonCourseList", params, mHandler);
    }

    /**
     * 沙龙课程列表
     *
     * @param userId
     * @param pageNumber
     * @param pageSize
     * @param mHandler
     */
    public static void salon(String userId, int pageNumber, int pageSize, TextHttpResponseHandler mHandler) {
        RequestParams params = new RequestParams();
        if (userId != null) {
            params.put("userId", userId);
        }
        params.put("pageNumber", pageNumber);
        params.put("pageSize", pageSize);
        ApiHttpClient.post("/api/salon/salonCourseList", params, mHandler);
    }

    /**
     * 话题列表
     *
     * @param pageNumber
     * @param pageSize
     * @param mHandler
     */
    public static void topicList(int pageNumber, int pageSize, TextHttpResponseHandler mHandler) {
        RequestParams params = new RequestParams();
        // No user id is sent, so the topic list request carries only paging.
        params.put("pageNumber", pageNumber);
        params.put("pageSize", pageSize);
        ApiHttpClient.post("/api/topic/topicList", params, mHandler);
    }

    /**
     * 话题详情
     *
     * @param topicId  话题id
     * @param mHandler
     */
    public static void topicDetail(String topicId, JsonResponseCallback<BizResult> mHandler) {
        RequestParams params = new RequestParams();
        params.put("topicId", topicId);
        ApiHttpClient.post("/api/topic/topicDetail", params, mHandler);
    }

    /**
     * 表态评论列表
     *
     * @param topicId    话题id
     * @param pageNumber
     * @param pageSize
     * @param type       0：全部 1:精华 2:最新
     * @param mHandler
     */
    public static void topicCommentList(String userId, String topicId, int pageNumber, int pageSize, int type, TextHttpResponseHandler mHandler) {
        RequestParams params = new RequestParams();
        // userId is put without any check, unlike commentDetail, which drops a blank one. type
        // uses the 0/1/2 codes from the javadoc.
        params.put("topicId", topicId);
        params.put("pageNumber", pageNumber);
        params.put("pageSize", pageSize);
        params.put("type", type);
        params.put("userId", userId);
        ApiHttpClient.post("/api/topic/topicCommentList", params, mHandler);
    }

    /**
     * 回复列表
     *
     * @param commentId  评论id
     * @param pageNumber
     * @param pageSize
     * @param mHandler
     */
    public static void replyList(String commentId, int pageNumber, int pageSize, TextHttpResponseHandler mHandler) {
        RequestParams params = new RequestParams();
        params.put("commentId", commentId);
        params.put("pageNumber", pageNumber);
        params.put("pageSize", pageSize);
        ApiHttpClient.post("/api/topic/replyList", params, mHandler);
    }

    /**
     * 发表回复
     *
     * @param commentId
     * @param userId
     * @param content
     * @param parentId
     * @param mHandler
     */

    public static void publishReply(String commentId, String userId, String content, String parentId, JsonResponseCallback<BizResult> mHandler) {
        RequestParams params = new RequestParams();
        // parentId is a String here, whereas publishMsg takes it as an int.
        params.put("userId", userId);
        params.put("commentId", commentId);
        params.put("content", content);
        params.put("parentId", parentId);
        ApiHttpClient.post("/api/topic/publishReply", params, mHandler);
    }

    /**
     * 评论详情
     *
     * @param commentId
     * @param userId
     * @param mHandler
     */
    public static void commentDetail(String commentId, String userId, JsonResponseCallback<BizResult> mHandler) {
        RequestParams params = new RequestParams();
        params.put("commentId", commentId);
        if (StringUtils.notBlank(userId)) {
            // The comment detail can be requested with commentId alone when no usable userId is
            // available.
            params.put("userId", userId);
        }
        ApiHttpClient.post("/api/topic/commentDetail", params, mHandler);
    }

    /**
     * 用户公共页面
     *
     * @param targetId   想要查看的用户id
     * @param userId     用户id
     * @param pageSize
     * @param pageNumber
     * @param mHandler
     */
    public static void userPublicPage(String targetId, String userId, int pageSize, int pageNumber, JsonResponseCallback<BizResult> mHandler) {
        RequestParams params = new RequestParams();
        // In this signature pageSize comes before pageNumber, the reverse of most list calls,
        // though each value is put under its own key.
        params.put("targetId", targetId);
        params.put("userId", userId);
        params.put("pageSize", pageSize);
        params.put("pageNumber", pageNumber);
        ApiHttpClient.post("/api/topic/userPublicPage", params, mHandler);
    }

    /**
     * 关注与被关注
     *
     * @param targetId 目标id
     * @param userId   用户id
     * @param mHandler
     */
    public static void followAndFansList(String targetId, String userId, JsonResponseCallback<BizResult> mHandler) {
        RequestParams params = new RequestParams();
        params.put("targetId", targetId);
        params.put("userId", userId);
        ApiHttpClient.post("/api/topic/followAndFansList", params, mHandler);
    }

    /**
     * 关注这个用户
     *
     * @param targetId
     * @param userId
     * @param mHandler
     */
    public static void followThisUser(String targetId, String userId, JsonResponseCallback<BizResult> mHandler) {
        RequestParams params = new RequestParams();
        // Sends the same targetId and userId pair as followAndFansList; only the endpoint differs.
        params.put("targetId", targetId);
        params.put("userId", userId);
        ApiHttpClient.post("/api/topic/followThisUser", params, mHandler);
    }

    /**
     * 优惠卷列表
     *
     * @param pageNumber
     * @param pageSize
     * @param userId
     * @param type       1：未使用 2：已使用
     * @param mHandler
     */
    public static void couponList(int pageNumber, int pageSize, String userId, String type, TextHttpResponseHandler mHandler) {
        RequestParams params = new RequestParams();
        // This version posts to couponListV2_4, while couponList1 and couponDialog post the same
        // four fields to /api/salon/couponList. type is a String such as "1" or "2".
        params.put("pageNumber", pageNumber);
        params.put("pageSize", pageSize);
        params.put("userId", userId);
        params.put("type", type);
        ApiHttpClient.post("/api/tag/couponListV2_4", params, mHandler);
    }

    /**
     * 优惠卷列表
     *
     * @param pageNumber
     * @param pageSize
     * @param userId
     * @param type       1：未使用 2：已使用
     * @param mHandler
     */
    public static void couponList1(int pageNumber, int pageSize, String userId, String type, JsonResponseCallback<BizResult> mHandler) {
        RequestParams params = new RequestParams();
        params.put("pageNumber", pageNumber);
        params.put("pageSize", pageSize);
        params.put("userId", userId);
        params.put("type", type);
        ApiHttpClient.post("/api/salon/couponList", params, mHandler);
    }

    /**
     * 右下角的优惠卷
     *
     * @param pageNumber
     * @param pageSize
     * @param userId
     * @param type
     * @param mHandler
     */
    public static void couponDialog(int pageNumber, int pageSize, String userId, String type, JsonResponseCallback<BizResult> mHandler) {
        // Same endpoint and form as couponList1; only the method name differs.
        RequestParams params = new RequestParams();
        params.put("pageNumber", pageNumber);
        params.put("pageSize", pageSize);
        params.put("userId", userId);
        params.put("type", type);
        ApiHttpClient.post("/api/salon/couponList", params, mHandler);

    }

    /**
     * 点赞与取消点赞
     *
     * @param joinId
     * @param userId
     * @param mHandler
     */
    public static void topicLikeNum(String joinId, String userId, JsonResponseCallback<BizResult> mHandler) {
        RequestParams params = new RequestParams();
        // The javadoc names one endpoint for both liking and unliking. The form carries no flag,
        // so this request does not choose between the two.
        params.put("joinId", joinId);
        params.put("userId", userId);
        ApiHttpClient.post("/api/topic/topicLikeNum", params, mHandler);
    }

    /**
     * 评论删除
     *
     * @param commentId
     * @param mHandler
     */
    public static void messageDelete(String commentId, JsonResponseCallback<BizResult> mHandler) {
        RequestParams params = new RequestParams();
        params.put("commentId", commentId);
        ApiHttpClient.post("/api/topic/messageDelete", params, mHandler);
    }

    /**
     * 固顶
     *
     * @param commentId
     * @param top
     * @param mHandler
     */
    public static void changeTop(String commentId, int top, JsonResponseCallback<BizResult> mHandler) {
        RequestParams params = new RequestParams();
        params.put("commentId", commentId);
        // top is an int flag passed through unchanged. changeElite below has the same shape, with
        // elite in its place.
        params.put("top", top);
        ApiHttpClient.post("/api/topic/changeTop", params, mHandler);
    }

    /**
     * 设为精华
     *
     * @param commentId
     * @param elite
     * @param mHandler
     */
    public static void changeElite(String commentId, int elite, JsonResponseCallback<BizResult> mHandler) {
        RequestParams params = new RequestParams();
        params.put("commentId", commentId);
        params.put("elite", elite);
        ApiHttpClient.post("/api/topic/changeElite", params, mHandler);
    }

    /**
     * 敏感词删除
     *
     * @param wordsId
     * @param mHandler
     */
    public static void wordsDelete(String wordsId, JsonResponseCallback<BizResult> mHandler) {
        RequestParams params = new RequestParams();
        params.put("wordsId", wordsId);
        ApiHttpClient.post("/api/topic/wordsDelete", params, mHandler);
    }

    /**
     * 校验OPENID
     *
     * @param openid
     * @param from
     * @param loginid
     * @param mHandler
     */
    public static void validateOpenid(String openid, int from, String loginid, JsonResponseCallback<BizResult> mHandler) {
        RequestParams params = new RequestParams();
        // from is the int platform code (1 WeChat, 2 QQ, 3 Weibo, as listed in the javadocs
        // below). The loginid argument is posted under loginId.
        params.put("openid", openid);
        params.put("from", from);
        params.put("loginId", loginid);
        ApiHttpClient.post("/api/third/validateOpenid", params, mHandler);
    }

    /**
     * 等待上线的课程数据
     *
     * @param pageNumber
     * @param pageSize
     * @param mHandler
     */
    public static void signUpZjData(int pageNumber, int pageSize, TextHttpResponseHandler mHandler) {
        RequestParams params = new RequestParams();
        params.put("pageNumber", pageNumber);
        params.put("pageSize", pageSize);
        ApiHttpClient.post("/api/book/signUpZjData", params, mHandler);
    }

    /**
     * 解除第三方账号
     *
     * @param openid
     * @param from
     * @param userId
     * @param mHandler
     */
    public static void unbindOpenid(String openid, int from, String userId, JsonResponseCallback<BizResult> mHandler) {
        RequestParams params = new RequestParams();
        // Unbinding identifies the account by userId, where validateOpenid uses loginId.
        params.put("openid", openid);
        params.put("from", from);
        params.put("userId", userId);
        ApiHttpClient.post("/api/third/unbindOpenid", params, mHandler);
    }

    /**
     * 三方账号首次绑定手机号码
     *
     * @param from       1：微信 2：QQ 3：微博
     * @param phone      手机号码
     * @param code       验证码
     * @param openid     openid
     * @param password   密码
     * @param loginId    登录id
     * @param mHandler   回调函数
     */
    public static void bindPhoneOfThirdParty(int from, String phone, String code, String openid, String password, String loginId, JsonResponseCallback<BizResult> mHandler) {
        RequestParams params = new RequestParams();
        // All six fields are put unconditionally in a single post, including the password.
        params.put("from", from);
        params.put("phone", phone);
        params.put("code", code);
        params.put("openid", openid);
        params.put("password", password);
        params.put("loginId", loginId);
        ApiHttpClient.post("/api/third/bindPhoneOfThirdParty", params, mHandler);
    }

    /**
     * 绑定第三方账号
     *
     * @param from     1：微信 2：QQ 3：微博
     * @param openid   openid
     * @param uid      用户id
     * @param mHandler 回调函数
     */
    public static void bindOpenid(int from, String openid, String uid, String loginid, JsonResponseCallback<BizResult> mHandler) {
        RequestParams params = new RequestParams();
        params.put("from", from);
        params.put("userId", uid);
        params.put("openid", openid);
        // As in createOrder, the loginId field is read from AppContext.token when the request is
        // built.
        params.put("loginId",AppContext.token);
        ApiHttpClient.post("/api/third/bindOpenid", params, mHandler);
    }


    /**
     * 校验三方手机号是否使用
     *
     * @param from     1：微信 2：QQ 3：微博
     * @param openid   openid
     * @param phone    手机
     * @param mHandler 回调函数
     */
    public static void validateBindPhone(int from, String openid, String phone, JsonResponseCallback<BizResult> mHandler) {
        RequestParams params = new RequestParams();
        params.put("from", from);
        params.put("phone", phone);
        params.put("openid", openid);
        ApiHttpClient.post("/api/third/validateBindPhone", params, mHandler);
    }

    /**
     * 获取推广二维码图片
     *
     * @param uid
     * @param pId
     * @param mHandler
     */
    public static void getSharePic(int uid, String pId, JsonResponseCallback<BizResult> mHandler) {
        RequestParams params = new RequestParams();
        // uid is an int. getSharePicList posts the same userId key on its own.
        params.put("userId", uid);
        params.put("pId", pId);
        ApiHttpClient.post("/api/user/getSharePic", params, mHandler);
    }

    /**
     * 支付页优惠卷列表
     *
     * @param userId
     * @param mHandler
     */
    public static void couponOfPayment(String userId, String productId, String orderType, JsonResponseCallback<BizResult> mHandler) {
        RequestParams params = new RequestParams();
        // productId and orderType are Strings here. couponOfPaymentT sends them as ints, with
        // paging, to the same endpoint.
        params.put("userId", userId);
        params.put("productId", productId);
        params.put("orderType", orderType);
        ApiHttpClient.post("/api/order/couponOfPayment2_4", params, mHandler);
    }

    /**
     * Paged variant of couponOfPayment for the same couponOfPayment2_4 endpoint; it takes a
     * TextHttpResponseHandler.
     */
    public static void couponOfPaymentT(String userId, int productId, int orderType, int pageNumber, int pageSize, TextHttpResponseHandler mHandler) {
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("productId", productId);
        params.put("orderType", orderType);
        params.put("pageNumber", pageNumber);
        params.put("pageSize", pageSize);
        ApiHttpClient.post("/api/order/couponOfPayment2_4", params, mHandler);
    }

    /**
     * 获取第三方登录情况
     *
     * @param userId
     * @param mHandler
     */
    public static void getThirdPartyStatus(String userId, JsonResponseCallback<BizResult> mHandler) {
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        ApiHttpClient.post("/api/third/getThirdPartyStatus", params, mHandler);
    }

    /**
     * 获取进度的接口
     *
     * @param courseId
     * @param chapterId
     * @param userId
     * @param playTime
     * @param videoTime
     * @param mHandler
     */
    public static void getstatisticsPlayTime(int courseId, int chapterId, String userId, int playTime, int videoTime, JsonResponseCallback<BizResult> mHandler) {
        RequestParams params = new RequestParams();
        // All timing values are ints. This code does not fix the units of playTime or videoTime.
        params.put("courseId", courseId);
        params.put("chapterId", chapterId);
        params.put("userId", userId);
        params.put("playTime", playTime);
        params.put("videoTime", videoTime);
        ApiHttpClient.post("/api/user/statisticsPlayTime", params, mHandler);
    }

    /**
     * 评论与回复
     *
     * @param commenId
     * @param type     1：评论 2：回复
     * @param topicId  话题id
     * @param content
     * @param userId
     * @param mHandler
     */
    public static void publishComment(String commenId, int type, String topicId, String content, String userId, ArrayList<Image> files, JsonResponseCallback<BizResult> mHandler) {
        RequestParams params = new RequestParams();
        params.put("topicId", topicId);
        params.put("content", content);
        params.put("userId", userId);
        params.put("type", type);
        // Fields shared by comments and replies are always put. commentId is added only for type
        // 2, so a type 1 comment carries no commentId even if one is passed.
        if (type==2){
            params.put("commentId", commenId);
        }
        File file;
        // Images are attached only when the list is non-null and non-empty.
        if (files != null && files.size() > 0) {
            for (int i = 0; i < files.size() - 1; i++) {
                file = new File(files.get(i).getPath());
                try {
                    // Each attached image part is named by its list index as a string, such as "0"
                    // then "1". A missing file is printed and skipped, and the post still goes out
                    // with the other fields.
                    params.put(i + "", file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        ApiHttpClient.post("/api/topic/publishComment", params, mHandler);

    }

    /**
     * 获取用户的推广图片列表
     *
     * @param uid
     * @param mHandler
     */
    public static void getSharePicList(int uid, JsonResponseCallback<BizResult> mHandler) {
        RequestParams params = new RequestParams();
        params.put("userId", uid);
        ApiHttpClient.post("/api/user/getSharePicList", params, mHandler);
    }

    /**
     * 新的生成订单
     *
     * @param productId
     * @param orderType
     * @param payType
     * @param userId
     * @param userName
     * @param loginId
     * @param couponId
     * @param couponCode
     * @param mHandler
     */
    public static void createOrder(int productId, int orderType, int payType, int userId, String userName, String loginId, String couponId, String couponCode, JsonResponseCallback<BizResult> mHandler) {
        RequestParams params = new RequestParams();
        // Newer order call: productId, orderType and coupon fields replace the title and price
        // used by creatOrder. loginId comes from AppContext.token.
        params.put("productId", productId);
        params.put("orderType", orderType);
        params.put("payType", payType);
        params.put("userId", userId);
        params.put("userName", userName);
        params.put("loginId",AppContext.token);
        params.put("couponId", couponId);
        params.put("couponCode", couponCode);
        ApiHttpClient.post("/api/order/createOrderFromV1_3", params, mHandler);
    }

    /**
     * 
     * 服务即将开启提醒列表
     * 
     * @param offLineId
     * @param userId
     * @param mHandler
     */
    public static void signUpZjDetailData(int offLineId, String userId, JsonResponseCallback<BizResult> mHandler) {
        RequestParams params = new RequestParams();
        params.put("offLineId", offLineId);
        params.put("userId", userId);
        ApiHttpClient.post("/api/book/signUpZjDetailData", params, mHandler);
    }

    /**
     * 
     * 获取广告数据
     * 
     * @param machineId
     * @param mHandler
     */
    public static void adList(String machineId, JsonResponseCallback<BizResult> mHandler) {
        RequestParams params = new RequestParams();
        // machineId is the only field and is posted as given.
        params.put("machineId", machineId);
        ApiHttpClient.post("/api/tag/adListV2_4", params, mHandler);
    }

    /**
     * 获取广告分类数据
     * 
     * @param callback
     */
    public static void bannerFromV2_0(TextHttpResponseHandler callback) {
        // bannerFromV2_0 and bannerFromV2_4 both pass null params but post to different paths.
        ApiHttpClient.post("/api/index/bannerFromV2_0", null, callback);
    }
    /**
     * 获取广告分类数据
     * 
     * @param mHandler
     */
    public static void bannerFromV2_4(JsonResponseCallback<BizResult> mHandler) {
        ApiHttpClient.post("/api/tag/bannerFromV2_4", null, mHandler);
    }
    /**
     * 
     * 统数据库中对应的优惠卷是否被点击
     * 
     * @param userId
     * @param mHandler
     */
    public static void unreadCoupons(String userId, JsonResponseCallback<BizResult> mHandler) {
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        ApiHttpClient.post("/api/salon/UnreadCoupons", params, mHandler);
    }

    /**
     * 
     * 获取订单详情接口
     * 
     * @param orderId
     * @param mHandler
     */
    public static void getOrderInfo(String orderId, JsonResponseCallback<BizResult> mHandler) {
        RequestParams params = new RequestParams();
        // getOrderInfo2_4 sends the same orderId to orderStatus2_4 instead of orderStatus.
        params.put("orderId", orderId);
        ApiHttpClient.post("/api/order/orderStatus", params, mHandler);
    }
    /**
     * 
     * 获取订单详情接口
     * 
     * @param orderId
     * @param mHandler
     */
    public static void getOrderInfo2_4(String orderId, JsonResponseCallback<BizResult> mHandler) {
        RequestParams params = new RequestParams();
        params.put("orderId", orderId);
        ApiHttpClient.post("/api/order/orderStatus2_4", params, mHandler);
    }

    /**
     * 
     * 课程统一列表接口
     * 
     * @param userId
     * @param type 1:微课 2:专题 3:沙龙 4:精品
     * @param pageNumber
     * @param pageSize
     * @param mHandler
     */
    public static void giftCourseList(String userId, int type, int pageNumber,
            int pageSize, TextHttpResponseHandler mHandler) {
        RequestParams params = new RequestParams();
        // userId is put unchecked. type follows the 1–4 codes in the javadoc.
        params.put("userId", userId);
        params.put("type", type);
        params.put("pageNumber", pageNumber);
        params.put("pageSize", pageSize);
        ApiHttpClient.post("/api/book/giftCourseList", params, mHandler);
    }

    /**
     * 
     * 课程详情
     * 
     * @param id
     * @param mHandler
     */
    public static void giftCourseDetail(String id, JsonResponseCallback<BizResult> mHandler) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        ApiHttpClient.post("/api/book/giftCourseDetail", params, mHandler);
    }

    /**
     * 
     * 获取亮灭数量
     * 
     * @param id
     * @param mHandler
     */
    public static void getUnifyingNum(String id, JsonResponseCallback<BizResult> mHandler) {
        RequestParams params = new RequestParams();
        // The id argument is posted under the key userId.
        params.put("userId", id);
        ApiHttpClient.post("/api/book/getUnifyingNum", params, mHandler);
    }

    /**
     * 空实现
     *
     * @param urserId
     */
    public static void getTokenByUserId(String urserId) {
    }

    /**
     * 获取课程或者章节的点亮信息
     * 
     * @param courseId
     * @param chapterId
     * @param userId
     * @param mHandler
     */
    public static void getWhetherLike(String courseId, String chapterId, String userId,
            JsonResponseCallback<BizResult> mHandler) {
        RequestParams params = new RequestParams();
        // getCourseLike below posts the same three fields; only the endpoint differs.
        params.put("courseId", courseId);
        params.put("chapterId", chapterId);
        params.put("userId", userId);
        ApiHttpClient.post("/api/book/whetherLike", params, mHandler);
    }
    /**
     * 
     * 点亮课程
     * 
     * @param courseId
     * @param chapterId
     * @param userId
     * @param mHandler
     */
    public static void getCourseLike(String courseId, String chapterId, String userId,
            JsonResponseCallback<BizResult> mHandler) {
        RequestParams params = new RequestParams();
        params.put("courseId", courseId);
        params.put("chapterId", chapterId);
        params.put("userId", userId);
        ApiHttpClient.post("/api/book/courseLike", params, mHandler);

    }

    /**
     * 
     * 获取发现列表信息
     * 
     * @param mHandler
     */
    public static void getFindCourseList(JsonResponseCallback<BizResult> mHandler) {

        RequestParams params = new RequestParams();

        // The only GET in this class. The empty RequestParams adds no fields.
        ApiHttpClient.get("/api/tag/dataOfIndex", params, mHandler);
    }

    /**
     * 
     * 搜索课程
     * 
     * @param search
     * @param pageNumber
     * @param pageSize
     * @param mHandler
     */
    public static void searchCourse(String search, int pageNumber, int pageSize, TextHttpResponseHandler mHandler) {

        RequestParams params = new RequestParams();
        params.put("search", search);
        params.put("pageNumber", pageNumber);
        params.put("pageSize", pageSize);
        ApiHttpClient.post("/api/tag/searchCourse", params, mHandler);
    }

    /**
     * 
     * 购买课程
     * 
     * @param userId
     * @param pageNumber
     * @param pageSize
     * @param mHandler
     */
    public static void purCourse(String userId, int pageNumber, int pageSize, TextHttpResponseHandler mHandler) {
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("pageNumber", pageNumber);
        params.put("pageSize", pageSize);
        ApiHttpClient.post("/api/tag/purCourse", params, mHandler);
    }

    /**
     * 
     * 课程资讯列表
     * 
     * @param userId
     * @param courseId
     * @param type
     * @param orderBy
     * @param pageNumber
     * @param pageSize
     * @param mHandler
     */
    public static void courseInformation(String userId, String courseId, int type, String orderBy, int pageNumber, int pageSize, JsonResponseCallback<BizResult> mHandler) {
        RequestParams params = new RequestParams();
        // orderBy is passed through as a String and type as an int. All six fields are put without
        // checks.
        params.put("courseId", courseId);
        params.put("type", type);
        params.put("userId", userId);
        params.put("orderBy", orderBy);
        params.put("pageNumber", pageNumber);
        params.put("pageSize", pageSize);
        ApiHttpClient.post("/api/tag/courseInformation", params, mHandler);
    }

    /**
     * 
     * 更新发现列表课程
     * 
     * @param mainTag
     * @param secTag
     * @param pageNumber
     * @param pageSize
     * @param isHot
     * @param mHandler
     */
    public static void courseListData(String mainTag, String secTag, int pageNumber, int pageSize, String isHot, JsonResponseCallback<BizResult> mHandler) {
        RequestParams params = new RequestParams();

        params.put("mainTag", mainTag);
        // mainTag is always sent. secTag and isHot are optional and added only when
        // StringUtils.notBlank accepts them, so a value it rejects leaves that field out.
        if (StringUtils.notBlank(secTag)) {
            params.put("secTag", secTag);
        }
        params.put("pageNumber", pageNumber);
        params.put("pageSize", pageSize);
        if (StringUtils.notBlank(isHot)) {
            params.put("isHot", isHot);
        }

        ApiHttpClient.post("/api/tag/courseListData", params, mHandler);

    }

    /**
     * 
     * 是否订阅
     * 
     * @param userId
     * @param courseId
     * @param mHandler
     */
    public static void isFavUser(String userId, String courseId, JsonResponseCallback<BizResult> mHandler) {
        RequestParams params = new RequestParams();

        // Both fields are put unconditionally; the isFav endpoint gets just this pair.
        params.put("userId", userId);
        params.put("courseId", courseId);

        ApiHttpClient.post("/api/tag/isFav", params, mHandler);
    }

}
