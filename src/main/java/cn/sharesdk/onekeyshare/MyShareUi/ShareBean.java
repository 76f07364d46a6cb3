package cn.sharesdk.onekeyshare.MyShareUi;

import cn.sharesdk.framework.PlatformActionListener;

/**
 * What one share through the app's share panel sends, and to which platform.
 */
public class ShareBean {
    private String platName;
    private String title;
    private String titleUrl;
    private String text;
    private String imagePath;
    private String url;
    private String comment;
    private String site;
    private String siteUrl;
    private PlatformActionListener listener;

    public String getPlatName() {
        return platName;
    }

    public void setPlatName(String platName) {
        this.platName = platName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleUrl() {
        return titleUrl;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /** A web address or a local file path. */
    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getSiteUrl() {
        return siteUrl;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    public PlatformActionListener getListener() {
        return listener;
    }

    public void setListener(PlatformActionListener listener) {
        this.listener = listener;
    }
}
