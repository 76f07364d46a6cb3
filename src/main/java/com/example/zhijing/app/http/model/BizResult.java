package com.example.zhijing.app.http.model;

import com.seldeno.mayi.base.model.RespondBaseEntity;

/**
 * Envelope of every server answer: state and excuCode are 1 on success, errorCode 10001 when the
 * login is valid, message is shown to the user and data holds the payload as JSON text. The same
 * envelope the base list screens read, with the name some callers use for the state.
 */
public class BizResult extends RespondBaseEntity {

    private static final long serialVersionUID = 1L;

    /**
     * Same value as getState, under the name some callers use.
     */
    public int isState() {
        return getState();
    }

    @Override
    public String toString() {
        return "BizResult{state=" + getState() + ", excuCode=" + getExcuCode() + ", errorCode=" + getErrorCode()
                + ", message='" + getMessage() + "', data='" + getData() + "'}";
    }
}
