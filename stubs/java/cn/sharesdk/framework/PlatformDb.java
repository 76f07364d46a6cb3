// Stand-in for ShareSDK's PlatformDb (cn.sharesdk.framework): the signed-in account that Platform.showUser took from its setting.
package cn.sharesdk.framework;

import org.json.JSONObject;

public class PlatformDb {
    private final JSONObject data;

    PlatformDb(JSONObject data) {
        this.data = data;
    }

    public String getUserId() {
        return data.optString("userID", null);
    }

    public String getUserName() {
        return data.optString("nickname", null);
    }

    public String getUserIcon() {
        return data.optString("icon", null);
    }

    public String getUserGender() {
        return data.optString("gender", null);
    }

    public String exportData() {
        return data.toString();
    }
}
