package com.altaza.framework.control;

/**
 * 访问控制异常, 带响应码(见 ResponseCode)
 */
public class VisitControlException extends RuntimeException {

    private final int errorCode;
    private final String errorMsg;

    public VisitControlException(int errorCode, String errorMsg) {
        super(errorMsg);
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
