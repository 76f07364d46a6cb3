/*
 * Maps one row of the xUtils table video_record onto a plain bean. Each annotated field is stored
 * under the column named in its annotation, and the getters and setters only read and write those
 * fields, with no checks or conversion. The class extends Entity. xUtils DbUtils reads the @Table,
 * @Id and @Column annotations by reflection, so changing a column string changes the schema the
 * class expects, while renaming a Java field alone does not. toString prints each mapped field
 * except video_model and course_title.
 */
package com.example.zhijing.app.db.model;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.seldeno.mayi.base.model.Entity;

import org.w3c.dom.Text;

/**
 * xUtils uses this table name to create, query and save rows, so rows written under another name
 * are not found through this class.
 */
@Table(name = "video_record")
public class VideoBean extends Entity {
    
    @Id(column = "id")
    private int id;
    
    @Column(column = "userId")
    private String userId;
    
    @Column(column = "resourceId")
    private String resourceId;
    
    @Column(column = "fileId")
    private String fileId;

    @Column(column = "courseId")
    private String courseId;

    @Column(column = "path")
    private String path;
    
    /**
     * state, isShow, type and the three teacher fields are stored as plain ints. The class puts no
     * range on them, so any meaning for their values lives in the code that sets them.
     */
    @Column(column = "state")
    private int state;
    
    /**
     * course_progress, the two time fields, resLong and resSize are long columns and can hold
     * values past the int range. Their getters hand back the stored long unchanged.
     */
    @Column(column = "course_progress")
    private long course_progress;
    
    @Column(column = "isShow")
    private int isShow;

    @Column(column = "create_time")
    private long create_time;

    @Column(column = "finish_time")
    private long finish_time;
    
    @Column(column = "type")
    private int type;

    @Column(column = "resLong")
    private long resLong;
    
    @Column(column = "resSize")
    private long resSize;

    @Column(column = "teaPic")
    private String teaPic;
    
    @Column(column = "teacherOne")
    private int teacherOne;
    
    @Column(column = "teacherTwo")
    private int teacherTwo;
    
    @Column(column = "teacherThree")
    private int teacherThree;
    
    /**
     * resText uses the org.w3c.dom.Text type from the import above. Its getter and setter pass the
     * reference through untouched.
     */
    @Column(column = "resText")
    private Text resText;
    
    /**
     * video_model and course_title have underscore column names that match their fields. Their
     * accessors follow the same plain get and set form as the others.
     */
    @Column(column = "video_model")
    private String video_model;
    
    @Column(column = "course_title")
    private String course_title;
    

    public String getCourse_title() {
        return course_title;
    }

    public void setCourse_title(String course_title) {
        this.course_title = course_title;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }



    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getVideo_model() {
        return video_model;
    }

    public void setVideo_model(String video_model) {
        this.video_model = video_model;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getCourse_progress() {
        return course_progress;
    }

    public void setCourse_progress(long course_progress) {
        this.course_progress = course_progress;
    }

    public int getIsShow() {
        return isShow;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public long getFinish_time() {
        return finish_time;
    }

    public void setFinish_time(long finish_time) {
        this.finish_time = finish_time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getResLong() {
        return resLong;
    }

    public void setResLong(long resLong) {
        this.resLong = resLong;
    }

    public long getResSize() {
        return resSize;
    }

    public void setResSize(long resSize) {
        this.resSize = resSize;
    }

    public String getTeaPic() {
        return teaPic;
    }

    public void setTeaPic(String teaPic) {
        this.teaPic = teaPic;
    }

    public int getTeacherOne() {
        return teacherOne;
    }

    public void setTeacherOne(int teacherOne) {
        this.teacherOne = teacherOne;
    }

    public int getTeacherTwo() {
        return teacherTwo;
    }

    public void setTeacherTwo(int teacherTwo) {
        this.teacherTwo = teacherTwo;
    }

    public int getTeacherThree() {
        return teacherThree;
    }

    public void setTeacherThree(int teacherThree) {
        this.teacherThree = teacherThree;
    }

    public Text getResText() {
        return resText;
    }

    public void setResText(Text resText) {
        this.resText = resText;
    }

    /**
     * Builds a single-line, bracketed listing of fields by string concatenation. Null strings
     * appear as the text null, and resText prints through its own toString.
     */
    @Override
    public String toString() {
        return "VideoBean [id=" + id + ", userId=" + userId + ", resourceId=" + resourceId + ", fileId=" + fileId
                + ", courseId=" + courseId + ", state=" + state + ", path=" + path + ", course_progress="
                + course_progress + ", isShow=" + isShow + ", create_time=" + create_time + ", finish_time="
                + finish_time + ", type=" + type + ", resLong=" + resLong + ", resSize=" + resSize + ", teaPic="
                + teaPic + ", teacherOne=" + teacherOne + ", teacherTwo=" + teacherTwo + ", teacherThree="
                + teacherThree + ", resText=" + resText + "]";
    }
}
