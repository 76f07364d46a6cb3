/*
 * Holds one message posted under a course, who wrote it, and its replies as nested Repeat objects.
 * Alongside the message data it carries four playback fields: audiostate, state, audioPath and
 * audioLength. No other member of the class reads them; they are plain slots that callers write
 * and read back.
 */
package com.example.zhijing.app.fragment.details.fragmetn.model;

import com.seldeno.mayi.base.model.Entity;

import java.util.List;

/**
 * A message under a course and the teacher's replies (repeat). audiostate, state, audioPath and
 * audioLength are kept by the screen while a voice reply plays or is sent.
 */
public class MessageModel extends Entity {

    private int msgId;
    private int userId;
    private String userName;
    private String headPic;
    private String content;
    private String msgTime;
    /**
     * Held as text rather than a boolean, with no meaning or default given here beyond null.
     */
    private String isOk;
    /**
     * Null until setRepeat runs, so for a message whose replies were never set, getRepeat yields
     * null rather than an empty list.
     */
    private List<Repeat> repeat;
    /**
     * Starts at 1 in every new instance while state starts at 0, so an untouched row reports
     * audiostate 1 and state 0.
     */
    private int audiostate = 1;
    private int state;
    private String audioPath;
    /**
     * Text, like timeLen in Repeat, so it is shown or compared as stored rather than used as a
     * number.
     */
    private String audioLength;

    public int getMsgId() {
        return msgId;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(String msgTime) {
        this.msgTime = msgTime;
    }

    public String getIsOk() {
        return isOk;
    }

    public void setIsOk(String isOk) {
        this.isOk = isOk;
    }

    public List<Repeat> getRepeat() {
        return repeat;
    }

    public void setRepeat(List<Repeat> repeat) {
        this.repeat = repeat;
    }

    public int getAudiostate() {
        return audiostate;
    }

    public void setAudiostate(int audiostate) {
        this.audiostate = audiostate;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public String getAudioLength() {
        return audioLength;
    }

    public void setAudioLength(String audioLength) {
        this.audioLength = audioLength;
    }

    /**
     * One reply under the message. Its msgId is a separate field from the outer message's msgId,
     * type is a plain int, and timeLen is text, so any arithmetic on the length needs a conversion
     * first.
     */
    public static class Repeat extends Entity {

        private int msgId;
        private int type;
        private String headPic;
        private String content;
        private String timeLen;

        public int getMsgId() {
            return msgId;
        }

        public void setMsgId(int msgId) {
            this.msgId = msgId;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getHeadPic() {
            return headPic;
        }

        public void setHeadPic(String headPic) {
            this.headPic = headPic;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getTimeLen() {
            return timeLen;
        }

        public void setTimeLen(String timeLen) {
            this.timeLen = timeLen;
        }
    }
}
