/*
 * Holds one start-up advert: the target code that picks what a tap opens, its title, link and
 * picture, three share values and a parameter string. Values are stored and read as given; nothing
 * is checked or parsed here.
 */
package com.example.zhijing.app.user.model;

import com.seldeno.mayi.base.model.Entity;

/**
 * Start-up advert. target picks the screen it opens; parameter is JSON text for targets 6 to 9.
 */
public class AdcertiseModel extends Entity {

    /**
     * An int, so an advert whose target was never set reads as 0.
     */
    private int target;
    private String title;
    private String url;
    private String picPath;
    /**
     * The share values are kept apart from title and picPath, so a share can use other text and
     * another image than the advert shows.
     */
    private String sharePic;
    private String shareTitle;
    private String shareDes;
    /**
     * Raw text; whoever handles targets 6 to 9 must parse it, and it is null when never set.
     */
    private String parameter;

    public int getTarget() {
        return target;
    }

    public void setTarget(int target) {
        this.target = target;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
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

    public String getParameter() {
        return parameter;
    }

    public void setParameter(String parameter) {
        this.parameter = parameter;
    }
}
