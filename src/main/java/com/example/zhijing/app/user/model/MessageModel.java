/*
 * Holds one notice: its id, type, read mark, template name, sender, content and creation time,
 * each stored and read through plain setters and getters.
 */
package com.example.zhijing.app.user.model;

import com.seldeno.mayi.base.model.Entity;

/**
 * A notice of the user centre. isRead is 0 until read.
 */
public class MessageModel extends Entity {

    private String id;
    /**
     * type is a plain code that is not checked here.
     */
    private int type;
    /**
     * Starts at 0, the unread value, when never set.
     */
    private int isRead;
    private String tempName;
    private String fromUsername;
    private String content;
    /**
     * Text, not a date type; getCreated_at keeps the underscore of the field name.
     */
    private String created_at;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public String getTempName() {
        return tempName;
    }

    public void setTempName(String tempName) {
        this.tempName = tempName;
    }

    public String getFromUsername() {
        return fromUsername;
    }

    public void setFromUsername(String fromUsername) {
        this.fromUsername = fromUsername;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }
}
