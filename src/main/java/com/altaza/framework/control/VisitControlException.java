/*
 * Unchecked exception carrying an integer response code next to its message; getErrorMsg returns
 * that same message.
 */
package com.altaza.framework.control;

/**
 * 访问控制异常, 带响应码(见 ResponseCode)
 */
public class VisitControlException extends RuntimeException {

    private final int errorCode;

    public VisitControlException(int errorCode, String errorMsg) {
        super(errorMsg);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return getMessage();
    }
}
