package com.example.zhijing.app.banner;

import com.seldeno.mayi.base.model.Entity;

/**
 * A banner: type 1 opens url as a web page, 2 a teacher and 3 a course whose id is in url; path is
 * the image.
 */
public class BannerModel extends Entity {

    private int type;
    private String path;
    private String url;
    private String title;
    private String sharePic;
    private String shareTitle;
    private String shareDes;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSharePic() {
        return sharePic;
    }

    public void setSharePic(String sharePic) {
        this.sharePic = sharePic;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareDes() {
        return shareDes;
    }

    public void setShareDes(String shareDes) {
        this.shareDes = shareDes;
    }
}
