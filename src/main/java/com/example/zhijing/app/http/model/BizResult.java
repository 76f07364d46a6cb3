package com.example.zhijing.app.http.model;

import com.seldeno.mayi.base.model.Entity;

/**
 * Envelope of every server answer: state and excuCode are 1 on success, errorCode 10001 when the
 * login is valid, message is shown to the user and data holds the payload as JSON text.
 */
public class BizResult extends Entity {

    private static final long serialVersionUID = 1L;

    private int state;
    private int excuCode;
    private int errorCode;
    private String message;
    private String data;

    public int getState() {
        return state;
    }

    /**
     * Same value as getState, under the name some callers use.
     */
    public int isState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getExcuCode() {
        return excuCode;
    }

    public void setExcuCode(int excuCode) {
        this.excuCode = excuCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "BizResult{state=" + state + ", excuCode=" + excuCode + ", errorCode=" + errorCode
                + ", message='" + message + "', data='" + data + "'}";
    }
}
