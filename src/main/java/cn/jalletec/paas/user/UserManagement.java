/*
 * Builds requests for the user service. Each method forms a URI from a scheme prefix, the App's
 * user URI and a service path, fills a parameter map, and hands both, with the caller's listener,
 * to the App's request object. Register, Login, UpdPass, UserCreateAPPID and UserDelAppid check
 * their input first. On the first failed check they give the listener a locally built JSON object
 * with code 400 and a message, and send nothing. The other methods send their arguments unchecked,
 * and UserExit sends a GET with no parameters.
 */
package cn.jalletec.paas.user;

import cn.jalletec.paas.App;
import cn.jalletec.paas.BaseModule;
import cn.jalletec.paas.JsonDataListener;
import cn.jalletec.paas.verification.Regex;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户管理模块
 */
public class UserManagement extends BaseModule
{
    /**
     * The App passed here is held by BaseModule as mApp, which every method uses for the user URI
     * and the request object.
     */
    public UserManagement(App app)
    {
        super(app);
    }

    /**
     * 注册用户
     * @param userName 用户名
     * @param pass 密码
     * @param phone 手机号
     * @param l
     */
    public void Register(String userName, String pass,String email, String phone, JsonDataListener l)
    {

        String uri = "get://" + mApp.GetUriUser() + "@user/user/UserRegister";
        HashMap<String, String> params = new HashMap<String, String>();

        // Each value goes into the map before it is checked, but the map is sent only once every
        // check passes, so a failed check simply discards it.
        params.put("userName", userName);
        // A null userName throws NullPointerException here before any listener call. An empty one
        // falls to the last else, with the message that the username cannot be empty.
        if (userName.length()>0){
        params.put("userPassword", pass);
            // Checks run in the order name, password, email, phone and stop at the first failure.
            // For example, a valid name with a password rejected here reports the password error,
            // and email and phone are never checked.
            if(Regex.Validate(pass, "^\\w+$", 6,12,true)){
                params.put("email", email);
                // The email pattern needs word characters with optional dotted parts, then "@",
                // then domain parts, ending in a part of at least two word characters.
                if (Regex.Validate(email, "^(\\w)+(\\.\\w+)*@[\\w-]+(\\.[\\w-]+)*\\.\\w{2,}$", false)){
                    params.put("phone", phone);
                    // The phone pattern accepts digits only, with no leading zero. The 11, 11
                    // arguments are passed to Regex.Validate as given.
                    if (Regex.Validate(phone, "^[1-9]\\d*$", 11, 11, false)) {
                        // The "type" value "0" is added only on this success path, after all four
                        // checks pass.
                        params.put("type","0");
                        mApp.GetRequest().HttpPost(uri,params,l);
                        }
                        else{
                        JSONObject json = new JSONObject();
                        try {
                            json.put("code", 400);
                            json.put("message", "号码格式错误");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // A local failure calls the listener directly on the caller's thread, with
                        // code 400 and the phone-format message.
                        l.onReceiveData(json);
                        }

            }
            else
                {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("code", 400);
                        json.put("message", "邮箱格式错误");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    l.onReceiveData(json);
            }

            }else{
                JSONObject json = new JSONObject();
                try {
                    json.put("code", 400);
                    json.put("message", "密码格式错误");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                l.onReceiveData(json);
            }
            }else{
                JSONObject json = new JSONObject();
                try {
                    json.put("code", 400);
                    json.put("message", "用户名不能为空");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                l.onReceiveData(json);
            }
            }
    /**
     * 登录
     * @param userName 用户名
     * @param pass 密码
     * @param l
     */

    public void Login(String userName, String pass, JsonDataListener l)
    {
        // Login applies the same name and password checks as Register, then posts only those two
        // fields.
        String uri = "get://" + mApp.GetUriUser() + "@user/user/UserLogin";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userName", userName);
        if (userName.length()>0){
            params.put("userPassword", pass);
            if(Regex.Validate(pass, "^\\w+$", 6,12,true)){
                mApp.GetRequest().HttpPost(uri,params,l);
            }
            else{
                JSONObject json = new JSONObject();
                try {
                    json.put("code", 400);
                    json.put("message", "密码格式错误");
                    // Here the listener call sits inside the try, so it runs only if both puts
                    // succeed.
                    l.onReceiveData(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }}
            else{
                JSONObject json = new JSONObject();
                try {
                    json.put("code", 400);
                    json.put("message", "用户名不能为空");
                    l.onReceiveData(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

    }
    /**
     * An empty old password is rejected first, then a new password equal to the old one. Example:
     * old "abc123" and new "abc123" gives code 400 with the same-password message, and no request
     * is sent.
     */
    public void UpdPass(String oldpass,String newpass, JsonDataListener l){
        String uri = "get://" + mApp.GetUriUser() + "@user/user/UserUpdatePassword";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("oldPassword", oldpass);
        if (oldpass.length()==0){
            JSONObject json = new JSONObject();
            try {
                json.put("code", 400);
                json.put("message", "密码不能为空");
                l.onReceiveData(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {
                params.put("newPassword", newpass);
                if (oldpass.equals(newpass)){
                    JSONObject json = new JSONObject();
                    try {
                        json.put("code", 400);
                        json.put("message", "两次密码一样");
                        l.onReceiveData(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                mApp.GetRequest().HttpPost(uri,params,l);
            }
        }
    }

    /**
     * 创建appid
     * @param APPName
     * @param PackageName
     * @param l
     */
    public void UserCreateAPPID(String APPName,String PackageName, JsonDataListener l){
        // APPName is checked for emptiness before PackageName, and both failures carry the same
        // message text. The "type" value "1" is set before the PackageName check and leaves only
        // with the request.
        String uri = "get://" + mApp.GetUriUser() + "@user/user/UserCreateAPPID";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("APPName", APPName);
        if (APPName.length()==0) {
            JSONObject json = new JSONObject();
            try {
                json.put("code", 400);
                json.put("message", "包名不能为空");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            l.onReceiveData(json);
        }else {
            params.put("PackageName", PackageName);
            params.put("type","1");
            if (PackageName.length()==0){
                JSONObject json = new JSONObject();
                try {
                    json.put("code", 400);
                    json.put("message", "包名不能为空");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                l.onReceiveData(json);
            }else {
                mApp.GetRequest().HttpPost(uri, params, l);
            }
        }
    }
    /**
     * Sends the name and password as given, without any of the checks Login applies.
     */
    public void UserQueryData(String userName,String userPassword,JsonDataListener l)
    {
        String uri ="get://"+ mApp.GetUriUser()+"@user/user/UserQuery";
        HashMap<String,String> params = new HashMap<String,String>();
        params.put("userName",userName);
        params.put("userPassword",userPassword);
        mApp.GetRequest().HttpPost(uri,params,l);
    }
    /**
     * 删除appid信息
     * @param appid
     * @param l
     */
    public void UserDelAppid(String appid, JsonDataListener l){
        // Only an empty appid is rejected locally. A null appid throws NullPointerException at the
        // length call.
        String uri = "get://" + mApp.GetUriUser() + "@user/user/UserDelAppid";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("appid", appid);
        if (appid.length()==0){
            JSONObject json = new JSONObject();
            try {
                json.put("code", 400);
                json.put("message", "appid不能为空");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            l.onReceiveData(json);
        }else {
                mApp.GetRequest().HttpPost(uri,params,l);
        }
        }
    /**
     * 退出
     * @param l
     */
    public void UserExit(JsonDataListener l) {
        // Sends only the URI through HttpGet, and no parameter map is built.
        String uri = "get://" + mApp.GetUriUser() + "@user/user/UserExit";
        mApp.GetRequest().HttpGet(uri,l);
    }
    public void GetAuthCode(String phone,JsonDataListener l)
    {
        // The phone number is posted without the format check that Register uses.
        String uri = "post://" + mApp.GetUriUser() + "@user/user/GetAuthCode";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        mApp.GetRequest().HttpPost(uri,params,l);
    }
    public void ForgotPwd(String userName,String authcode,String newpwd,JsonDataListener l)
    {
        String uri = "post://" + mApp.GetUriUser() + "@user/user/ForgotPwd";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userName", userName);
        params.put("authcode", authcode);
        // The new password travels under the key "password", not "newPassword" as in UpdPass.
        params.put("password", newpwd);
        mApp.GetRequest().HttpPost(uri,params,l);
    }
    //Put接口-------------------------------------------------------------------------------------//
    public void PutCreateUser(String userName,JsonDataListener l){
        // The Put methods use the "@PUT/PUT/" path prefix and post their arguments unchecked. Map
        // keys reach the server exactly as written here.
        String uri = "post://" + mApp.GetUriUser() + "@PUT/PUT/AccountsUser";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userName",userName);
        mApp.GetRequest().HttpPost(uri,params,l);
    }
    public void PutCreateGroup(String groupName,String groupManager,JsonDataListener l){
        String uri = "post://" + mApp.GetUriUser() + "@PUT/PUT/AccountsGrup";
        HashMap<String, String> params = new HashMap<String, String>();
        // The group name goes under the key "GrupName", while the manager uses "GroupManager".
        params.put("GrupName",groupName);
        params.put("GroupManager",groupManager);
        mApp.GetRequest().HttpPost(uri,params,l);
    }
    public void PutAddGroupUser(String groupID,String userName,JsonDataListener l){
        String uri = "post://" + mApp.GetUriUser() + "@PUT/PUT/AccountsGrupUser";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("GroupID",groupID);
        params.put("userName",userName);
        mApp.GetRequest().HttpPost(uri,params,l);
    }
    public void PutAddUserTag(String groupID,String userName,String tag,JsonDataListener l){
        String uri = "post://" + mApp.GetUriUser() + "@PUT/PUT/AccountAddUserTag";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("GroupID",groupID);
        params.put("userName",userName);
        params.put("Tag",tag);
        mApp.GetRequest().HttpPost(uri,params,l);
    }
    public void PutDelUserTag(String groupID,String userName,String tag,JsonDataListener l){
        String uri = "post://" + mApp.GetUriUser() + "@PUT/PUT/AccountDelUserTag";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("GroupID",groupID);
        params.put("userName",userName);
        params.put("Tag",tag);
        mApp.GetRequest().HttpPost(uri,params,l);
    }
    public void PutGroupOut(String groupID,String userName,JsonDataListener l){
        // Posts the group and user pair to the AccountsGrupOut path, using the same two keys as
        // PutAddGroupUser.
        String uri = "post://" + mApp.GetUriUser() + "@PUT/PUT/AccountsGrupOut";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("GroupID",groupID);
        params.put("userName",userName);
        mApp.GetRequest().HttpPost(uri,params,l);
    }
}
