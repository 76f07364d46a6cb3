package com.example.zhijing.app.banner;

import com.seldeno.mayi.base.model.Entity;

/**
 * An invitation picture. With status true url is shown as it is; otherwise the picture is fetched
 * for the user and id.
 */
public class ShareModel extends Entity {

    private int id;
    private String url;
    private boolean status;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
