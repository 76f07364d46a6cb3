/*
 * Holds the video parameters that a floating window needs to reopen a course in the visual player:
 * cover, title, duration, play model, low-quality path, course and chapter ids, and purchase,
 * share and collection state. setData fills every field in one call, setting uri only when one is
 * given. The getters and setters then read or change single values. Because the class is
 * Serializable, an instance can be written out whole, but this also needs the referenced
 * VideoPlayModel to be serializable, or writing throws NotSerializableException.
 */
package com.example.zhijing.app;

import android.net.Uri;

import com.example.zhijing.app.video.VideoPlayModel;

import java.io.Serializable;

/**
 * zhijing
 * 视频参数model 悬窗进入可视化
 */
public class WindowModel implements Serializable {
    private String coursePic;//课程封面
    private String courseLength;//课程时长
    private String courseTitle;//课程标题
    private VideoPlayModel playModel;//播放地址和是否试看
    private String lowPath;  //低清晰度地址
    private String courseId;//课程ID
    private String chapterId;//章节id
    private String titlestr;
    /**
     * Kept as the string form of a Uri, so the field is a plain String that serialization can
     * write. Readers must parse it back if they need a Uri.
     */
    private String uri;//本地文件路径
    private boolean isBuy; //是否购买
    private String isFree;//是否免费
    private String teachId;//培训能手id
    private String detailTitle;//课程名
    /**
     * An int flag rather than a boolean. setData and setType copy it as given, without any range
     * check.
     */
    private int type;//是否是直播转为悬窗回放
    private int fileSize;//文件大小
    /**
     * A Boolean wrapper, so unlike isBuy it can be null when no collection state was passed in.
     */
    private Boolean isCollect;//是否收藏
    private String shareTitle;//分享标题
    private String shareId;//分享ID
    private boolean onlyshare;//是否是分享
    private boolean isshowdirectory;//是否显示目录返回
    private String recordtime;//学习记录时间
    private String listCover;//列表封面

    /**
     * Parameters map onto fields under other names: imgurl to coursePic, timetext to courseLength,
     * file to fileSize, chapteId to chapterId and shadeId to shareId. The argument order also
     * differs from the field order, so check positions at every call site when adding or moving a
     * parameter.
     */
    public void setData(String imgurl, int type, String courseTitle, String timetext,
                         Uri uri,VideoPlayModel playModel,
                         String lowPath,String courseId,String chapteId, String titlestr,boolean isBuy,String isFree,
                         String teachId,String detailTitle,int file,boolean onlyshare,Boolean isCollect,
                        String shareTitle,String shadeId,boolean isshowdirectory,String listCover,String recordtime){
        this.recordtime=recordtime;
        this.coursePic = imgurl;
        this.type = type;
        this.courseLength = timetext;
        this.courseTitle = courseTitle;
        this.playModel = playModel;
        this.lowPath = lowPath;
        this.courseId = courseId;
        this.chapterId = chapteId;
        this.titlestr=titlestr;
        // A null uri leaves the field as it was, so reusing one instance with a null Uri keeps the
        // earlier path instead of clearing it.
        if(uri!=null)
            this.uri = uri.toString();
        this.isBuy = isBuy;
        this.isFree = isFree;
        this.teachId = teachId;
        this.detailTitle = detailTitle;
        this.fileSize = file;
        this.isCollect = isCollect;
        this.shareTitle = shareTitle;
        this.shareId = shadeId;
        this.onlyshare = onlyshare;
        this.isshowdirectory=isshowdirectory;
        this.isshowdirectory=isshowdirectory;
        this.listCover=listCover;
    }

    public String getRecordtime() {
        return recordtime;
    }

    public void setRecordtime(String recordtime) {
        this.recordtime = recordtime;
    }

    public String getListCover() {
        return listCover;
    }

    public void setListCover(String listCover) {
        this.listCover = listCover;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareId() {
        return shareId;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    public boolean isOnlyshare() {
        return onlyshare;
    }

    public void setOnlyshare(boolean onlyshare) {
        this.onlyshare = onlyshare;
    }

    public boolean isIsshowdirectory() {
        return isshowdirectory;
    }

    public void setIsshowdirectory(boolean isshowdirectory) {
        this.isshowdirectory = isshowdirectory;
    }

    /**
     * May return null, and unboxing that straight into a boolean throws NullPointerException.
     */
    public Boolean getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(Boolean collect) {
        isCollect = collect;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public String getCoursePic() {
        return coursePic;
    }

    public void setCoursePic(String coursePic) {
        this.coursePic = coursePic;
    }

    public String getCourseLength() {
        return courseLength;
    }

    public void setCourseLength(String courseLength) {
        this.courseLength = courseLength;
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    public void setCourseTitle(String courseTitle) {
        this.courseTitle = courseTitle;
    }

    public VideoPlayModel getPlayModel() {
        return playModel;
    }

    public void setPlayModel(VideoPlayModel playModel) {
        this.playModel = playModel;
    }

    public String getLowPath() {
        return lowPath;
    }

    public void setLowPath(String lowPath) {
        this.lowPath = lowPath;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getTitlestr() {
        return titlestr;
    }

    public void setTitlestr(String titlestr) {
        this.titlestr = titlestr;
    }

    /**
     * Returns the string stored by setData or setUri, not a Uri object.
     */
    public String getUri() {
        return uri;
    }

    /**
     * Unlike setData, which skips a null Uri, passing null here does clear the stored path.
     */
    public void setUri(String uri) {
        this.uri = uri;
    }

    public boolean isBuy() {
        return isBuy;
    }

    public void setBuy(boolean buy) {
        isBuy = buy;
    }

    /**
     * Free status is held as a String, not a boolean, so callers compare its text rather than test
     * a flag.
     */
    public String getIsFree() {
        return isFree;
    }

    public void setIsFree(String isFree) {
        this.isFree = isFree;
    }

    public String getDetailTitle() {
        return detailTitle;
    }

    public void setDetailTitle(String detailTitle) {
        this.detailTitle = detailTitle;
    }

    public String getTeachId() {
        return teachId;
    }

    public void setTeachId(String teachId) {
        this.teachId = teachId;
    }
}
