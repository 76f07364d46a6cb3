package com.seldeno.mayi.base.model;

/**
 * The envelope of a server answer as the list screens read it: errorCode 10001 for a valid login,
 * state and excuCode 1 on success, data holding the payload as JSON text.
 */
public class RespondBaseEntity extends Entity {

    private static final long serialVersionUID = 1L;

    private int state;
    private int excuCode;
    private int errorCode;
    private String message;
    private String data;

    public int getState() {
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
}
