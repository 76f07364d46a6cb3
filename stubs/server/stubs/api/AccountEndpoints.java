// Stand-in for the app's API server: the account, user-centre, third-party sign-in and release paths.
package stubs.api;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Log-in, registration and password by SMS code (the code is written to the server log instead of
 * being sent), profile and avatar, feedback, notices, app settings, invitation and share pictures,
 * WeChat/QQ binding (from 1 is QQ, 2 is WeChat) and the newest release. Orders and coupons are in
 * OrderEndpoints. Tables: users, notices, feedback, devices, playTimes, appConfig, sharePics, releases.
 */
public class AccountEndpoints {

    public static void register(final ApiServer s, final Store st) {
        s.route("/api/index/login", new Endpoint() {
            public Object handle(Req req) throws ApiException {
                String name = req.p("username", "");
                JSONObject u = st.find("users", "phone", name);
                if (u == null) {
                    u = st.find("users", "username", name);
                }
                if (u == null) {
                    throw new ApiException("该手机号码尚未注册");
                }
                if (!u.getString("password").equals(req.p("password"))) {
                    throw new ApiException("用户名或密码错误");
                }
                if (u.getIntValue("status") == 1) {
                    throw new ApiException("账号已被禁用");
                }
                return login(st, u);
            }
        });
        s.route("/api/index/register", new Endpoint() {
            public Object handle(Req req) throws ApiException {
                String phone = req.p("phone", "");
                if (st.find("users", "phone", phone) != null) {
                    throw new ApiException("该手机号已注册");
                }
                String fromcode = req.p("fromcode", "");
                if (fromcode.length() > 0 && st.find("users", "code", fromcode) == null) {
                    throw new ApiException("邀请码不存在");
                }
                if (req.p("password", "").length() == 0) {
                    throw new ApiException("请输入密码");
                }
                st.checkCode(phone, req.p("code"), true);
                JSONObject u = new JSONObject(true);
                int id = st.nextId("users");
                u.put("id", id);
                u.put("username", req.p("username", phone));
                u.put("phone", phone);
                u.put("password", req.p("password"));
                u.put("pic", "");
                u.put("realname", req.p("username", phone));
                u.put("intro", "");
                u.put("status", 0);
                u.put("code", String.format("ZJ%04d", id));
                u.put("inviter", fromcode);
                u.put("openidQq", "");
                u.put("openidWechat", "");
                st.table("users").add(u);
                return login(st, u);
            }
        });
        s.route("/api/index/getMessages", new Endpoint() {
            public Object handle(Req req) throws ApiException {
                String phone = req.p("phone", "");
                if (!phone.matches("1\\d{10}")) {
                    throw new ApiException("手机号格式不正确");
                }
                boolean known = st.find("users", "phone", phone) != null;
                if ("1".equals(req.p("action")) && !known) {
                    throw new ApiException("该手机号码尚未注册");
                }
                if ("2".equals(req.p("action")) && known) {
                    throw new ApiException("该手机号已注册");
                }
                String code = st.newCode(phone);
                System.out.println("[sms] " + phone + " code " + code);
                s.setMessage("验证码已发送");
                return null;
            }
        });
        s.route("/api/user/checkCode", new Endpoint() {
            public Object handle(Req req) throws ApiException {
                st.checkCode(req.p("phone"), req.p("code"), false);
                s.setMessage("验证成功");
                return null;
            }
        });
        s.route("/api/index/findPsd", new Endpoint() {
            public Object handle(Req req) throws ApiException {
                JSONObject u = st.find("users", "phone", req.p("phone"));
                if (u == null) {
                    throw new ApiException("该手机号码尚未注册");
                }
                if (req.p("password", "").length() == 0) {
                    throw new ApiException("请输入新密码");
                }
                st.checkCode(req.p("phone"), req.p("code"), true);
                u.put("password", req.p("password"));
                s.setMessage("密码已重置");
                return null;
            }
        });
        s.route("/api/index/bindCode", new Endpoint() {
            public Object handle(Req req) throws ApiException {
                JSONObject inviter = st.find("users", "code", req.p("fromcode"));
                if (inviter == null) {
                    throw new ApiException("邀请码不存在");
                }
                JSONObject u = st.find("users", "id", req.p("userId"));
                if (u != null) {
                    if (u == inviter) {
                        throw new ApiException("不能绑定自己的邀请码");
                    }
                    u.put("inviter", inviter.getString("code"));
                }
                return null;
            }
        });
        s.route("/api/index/sendUserRelease", new Endpoint() {
            public Object handle(Req req) {
                JSONObject d = st.find("devices", "uuid", req.p("uuid", ""));
                if (d == null) {
                    d = new JSONObject(true);
                    d.put("id", st.nextId("devices"));
                    d.put("uuid", req.p("uuid", ""));
                    st.table("devices").add(d);
                }
                for (String k : new String[]{"phone", "release", "releaseT", "releaseS"}) {
                    d.put(k, req.p(k));
                }
                d.put("updated_at", now());
                return null;
            }
        });
        s.route("/api/index/getShareDown", new Endpoint() {
            public Object handle(Req req) throws ApiException {
                JSONObject u = st.requireUser(req);
                JSONObject out = new JSONObject();
                out.put("url", base(s) + newest(st).getString("file") + "?fromcode=" + u.getString("code"));
                return out;
            }
        });

        s.route("/api/user/getUserInfo", new Endpoint() {
            public Object handle(Req req) throws ApiException {
                return userInfo(st.require("users", req.p("id"), "用户不存在"));
            }
        });
        s.route("/api/user/checkLoginStatus", new Endpoint() {
            public Object handle(Req req) throws ApiException {
                JSONObject u = st.requireUser(req);
                JSONObject out = new JSONObject();
                out.put("status", u.getIntValue("status"));
                return out;
            }
        });
        s.route("/api/user/changePsd", new Endpoint() {
            public Object handle(Req req) throws ApiException {
                JSONObject u = st.require("users", req.p("id"), "用户不存在");
                if (!u.getString("password").equals(req.p("oldPassword"))) {
                    throw new ApiException("原密码错误");
                }
                if (req.p("password", "").length() == 0) {
                    throw new ApiException("请输入新密码");
                }
                u.put("password", req.p("password"));
                s.setMessage("密码修改成功");
                return null;
            }
        });
        s.route("/api/user/changePhone", new Endpoint() {
            public Object handle(Req req) throws ApiException {
                JSONObject u = st.require("users", req.p("id"), "用户不存在");
                String phone = req.p("newPhone", "");
                if (st.find("users", "phone", phone) != null) {
                    throw new ApiException("该手机号已注册");
                }
                st.checkCode(phone, req.p("code"), true);
                u.put("phone", phone);
                s.setMessage("手机号修改成功");
                return userInfo(u);
            }
        });
        s.route("/api/user/editHeadImg", new Endpoint() {
            public Object handle(Req req) throws ApiException {
                Req.Upload img = req.files.get("img");
                if (img == null || img.bytes.length == 0) {
                    throw new ApiException("请选择图片");
                }
                String path;
                try {
                    path = st.save(img);
                } catch (IOException e) {
                    throw new ApiException("图片保存失败");
                }
                JSONObject u = st.find("users", "id", req.p("uid"));
                if (u != null) {
                    u.put("pic", path);
                }
                s.setMessage("上传成功");
                return path;
            }
        });
        s.route("/api/user/editUserInfo", new Endpoint() {
            public Object handle(Req req) throws ApiException {
                JSONObject u = st.require("users", req.p("id"), "用户不存在");
                if (req.p("pic", "").length() > 0) {
                    u.put("pic", req.p("pic"));
                }
                if (req.p("realname", "").length() > 0) {
                    u.put("realname", req.p("realname"));
                }
                if (req.p("intro") != null) {
                    u.put("intro", req.p("intro"));
                }
                s.setMessage("保存成功");
                return userInfo(u);
            }
        });
        s.route("/api/user/complaint", new Endpoint() {
            public Object handle(Req req) throws ApiException {
                if (req.p("content", "").trim().length() == 0) {
                    throw new ApiException("请输入反馈内容");
                }
                JSONObject f = new JSONObject(true);
                f.put("id", st.nextId("feedback"));
                f.put("userId", req.p("uid"));
                f.put("content", req.p("content"));
                f.put("contact", req.p("contact", ""));
                f.put("pic", req.p("pic", ""));
                f.put("created_at", now());
                st.table("feedback").add(f);
                s.setMessage("感谢您的反馈");
                return null;
            }
        });
        s.route("/api/user/getNoticeInfo", new Endpoint() {
            public Object handle(Req req) throws ApiException {
                return ApiServer.page(notices(st, st.requireUser(req)), req);
            }
        });
        s.route("/api/user/getMessageNum", new Endpoint() {
            public Object handle(Req req) throws ApiException {
                int n = 0;
                for (JSONObject m : notices(st, st.requireUser(req))) {
                    if (m.getIntValue("isRead") == 0) {
                        n++;
                    }
                }
                return String.valueOf(n);
            }
        });
        s.route("/api/user/changeRead", new Endpoint() {
            public Object handle(Req req) throws ApiException {
                st.require("notices", req.p("id"), "消息不存在").put("isRead", 1);
                return null;
            }
        });
        s.route("/api/user/readAllNotice", new Endpoint() {
            public Object handle(Req req) throws ApiException {
                for (JSONObject m : notices(st, st.requireUser(req))) {
                    m.put("isRead", 1);
                }
                s.setMessage("已全部标为已读");
                return null;
            }
        });
        s.route("/api/user/deleteNotice", new Endpoint() {
            public Object handle(Req req) throws ApiException {
                List<String> ids = new ArrayList<String>();
                for (String id : req.p("id", "").split(",")) {
                    if (id.trim().length() > 0) {
                        ids.add(id.trim());
                    }
                }
                if (ids.isEmpty()) {
                    throw new ApiException("请选择要删除的消息");
                }
                for (Iterator<JSONObject> it = st.table("notices").iterator(); it.hasNext(); ) {
                    if (ids.contains(it.next().getString("id"))) {
                        it.remove();
                    }
                }
                s.setMessage("删除成功");
                return null;
            }
        });
        s.route("/api/user/getAppConfig", new Endpoint() {
            public Object handle(Req req) throws ApiException {
                JSONObject c = st.find("appConfig", "key", req.p("key"));
                if (c == null) {
                    throw new ApiException("没有该配置");
                }
                return c;
            }
        });
        s.route("/api/user/getSharePicList", new Endpoint() {
            public Object handle(Req req) throws ApiException {
                st.requireUser(req);
                return new JSONArray(new ArrayList<Object>(st.table("sharePics"))); // UserShareActivity parses an array

            }
        });
        s.route("/api/user/getSharePic", new Endpoint() {
            public Object handle(Req req) throws ApiException {
                JSONObject u = st.requireUser(req);
                JSONObject p = st.require("sharePics", req.p("pId"), "图片不存在");
                return p.getString("url") + "?fromcode=" + u.getString("code");
            }
        });
        s.route("/api/user/statisticsPlayTime", new Endpoint() {
            public Object handle(Req req) {
                JSONObject t = null;
                for (JSONObject r : st.filter("playTimes", "userId", req.p("userId", ""))) {
                    if (r.getString("chapterId").equals(req.p("chapterId", ""))) {
                        t = r;
                    }
                }
                if (t == null) {
                    t = new JSONObject(true);
                    t.put("userId", req.p("userId", ""));
                    t.put("courseId", req.p("courseId", ""));
                    t.put("chapterId", req.p("chapterId", ""));
                    st.table("playTimes").add(t);
                }
                // the app reports the position it reached (seconds), not the time since its last report
                t.put("playTime", req.i("playTime", 0));
                t.put("videoTime", req.i("videoTime", 0));
                return null;
            }
        });

        s.route("/api/third/validateOpenid", new Endpoint() {
            public Object handle(Req req) throws ApiException {
                JSONObject u = st.find("users", openidField(req), req.p("openid"));
                if (u == null || req.p("openid", "").length() == 0) {
                    throw new ApiException("该账号尚未绑定手机号");
                }
                JSONObject out = new JSONObject();
                out.put("userId", u.getIntValue("id"));
                out.put("token", st.login(u));
                return out;
            }
        });
        s.route("/api/third/validateBindPhone", new Endpoint() {
            public Object handle(Req req) {
                String field = openidField(req);
                String openid = req.p("openid", "");
                JSONObject u = st.find("users", "phone", req.p("phone"));
                JSONObject owner = openid.length() == 0 ? null : st.find("users", field, openid);
                if (owner != null && owner != u) {
                    return "3"; // the openid belongs to another account
                }
                if (u == null) {
                    return "1"; // phone not registered
                }
                String bound = u.getString(field);
                if (bound != null && bound.length() > 0 && !bound.equals(openid)) {
                    return "6"; // the account has another openid of this platform
                }
                return "2";
            }
        });
        s.route("/api/third/bindPhoneOfThirdParty", new Endpoint() {
            public Object handle(Req req) throws ApiException {
                JSONObject u = st.find("users", "phone", req.p("phone"));
                if (u == null) {
                    throw new ApiException("该手机号码尚未注册");
                }
                String field = openidField(req);
                bindable(st, u, field, req.p("openid", ""));
                if (req.p("password", "").length() == 0) {
                    throw new ApiException("请输入新密码");
                }
                st.checkCode(req.p("phone"), req.p("code"), true);
                u.put("password", req.p("password"));
                u.put(field, req.p("openid"));
                s.setMessage("绑定成功");
                return login(st, u);
            }
        });
        s.route("/api/third/bindOpenid", new Endpoint() {
            public Object handle(Req req) throws ApiException {
                JSONObject u = st.requireUser(req);
                String field = openidField(req);
                bindable(st, u, field, req.p("openid", ""));
                u.put(field, req.p("openid"));
                s.setMessage("绑定成功");
                return thirdStatus(u);
            }
        });
        s.route("/api/third/unbindOpenid", new Endpoint() {
            public Object handle(Req req) throws ApiException {
                JSONObject u = st.requireUser(req);
                String field = openidField(req);
                if (u.getString(field) == null || u.getString(field).length() == 0) {
                    throw new ApiException("尚未绑定该账号");
                }
                u.put(field, "");
                s.setMessage("解绑成功");
                return thirdStatus(u);
            }
        });
        s.route("/api/third/getThirdPartyStatus", new Endpoint() {
            public Object handle(Req req) throws ApiException {
                return thirdStatus(st.requireUser(req));
            }
        });

        s.route("/api/release/getNewRelease", new Endpoint() {
            public Object handle(Req req) throws ApiException {
                JSONObject r = newest(st);
                if (compare(r.getString("release"), req.p("currentRelease", "")) <= 0) {
                    throw new ApiException("当前已是最新版本");
                }
                JSONObject out = new JSONObject(true);
                out.put("release", r.getString("release"));
                out.put("isUpdate", r.getIntValue("isUpdate"));
                out.put("downloadUrl", base(s) + r.getString("file"));
                return out;
            }
        });

        OrderEndpoints.register(s, st);
    }

    /** Starts a session for the user: {id, token}. */
    static JSONObject login(Store st, JSONObject u) {
        JSONObject out = new JSONObject(true);
        out.put("id", u.getString("id"));
        out.put("token", st.login(u));
        return out;
    }

    /** The fields of user/model/UserInfo. */
    static JSONObject userInfo(JSONObject u) {
        JSONObject out = new JSONObject(true);
        for (String k : new String[]{"id", "username", "phone", "pic", "realname", "intro", "token", "status"}) {
            out.put(k, u.get(k));
        }
        out.put("id", u.getString("id"));
        return out;
    }

    /** The user's notices, newest first. */
    static List<JSONObject> notices(Store st, JSONObject u) {
        List<JSONObject> list = st.filter("notices", "userId", u.getString("id"));
        Collections.reverse(list);
        return list;
    }

    static String openidField(Req req) {
        return req.i("from", 0) == 1 ? "openidQq" : "openidWechat";
    }

    /** Refuses an openid that is empty or bound to another account, or an account bound to another one. */
    static void bindable(Store st, JSONObject u, String field, String openid) throws ApiException {
        if (openid.length() == 0) {
            throw new ApiException("授权失败");
        }
        JSONObject owner = st.find("users", field, openid);
        if (owner != null && owner != u) {
            throw new ApiException("该账号已绑定其他手机号");
        }
        String bound = u.getString(field);
        if (bound != null && bound.length() > 0 && !bound.equals(openid)) {
            throw new ApiException("该手机号已绑定其他账号");
        }
    }

    static JSONObject thirdStatus(JSONObject u) {
        JSONObject out = new JSONObject(true);
        out.put("qq", u.getString("openidQq") != null && u.getString("openidQq").length() > 0);
        out.put("wechat", u.getString("openidWechat") != null && u.getString("openidWechat").length() > 0);
        out.put("openidQq", u.getString("openidQq"));
        out.put("openidWechat", u.getString("openidWechat"));
        return out;
    }

    /** The release with the highest version. */
    static JSONObject newest(Store st) throws ApiException {
        JSONObject best = null;
        for (JSONObject r : st.table("releases")) {
            if (best == null || compare(r.getString("release"), best.getString("release")) > 0) {
                best = r;
            }
        }
        if (best == null) {
            throw new ApiException("当前已是最新版本");
        }
        return best;
    }

    /** Compares versions such as v1.2.10 number by number; text without numbers is the lowest. */
    static int compare(String a, String b) {
        String[] x = a.replaceAll("[^0-9.]", "").split("\\.");
        String[] y = b.replaceAll("[^0-9.]", "").split("\\.");
        for (int k = 0; k < Math.max(x.length, y.length); k++) {
            int p = k < x.length && x[k].length() > 0 ? Integer.parseInt(x[k]) : -1;
            int q = k < y.length && y[k].length() > 0 ? Integer.parseInt(y[k]) : -1;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    static String base(ApiServer s) {
        return "http://127.0.0.1:" + s.port();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
