package com.altaza.framework.control;

public enum ResponseCode {

    /** -------------------------请求响应码------------------------- */
    RESP_SUCCESS(0, "请求成功"),

    RESP_INVALIDNODEID(-1, "节点ID错误"),
    RESP_INVALIDTASKID(-2, "任务ID错误"),
    RESP_INVALIDCMDID(-3, "命令ID错误"),
    RESP_INVALIDREQ(-51, "请求信息解析错误"),

    /** -------------------------系统内部错误码------------------------- */
    RESP_SYSEXCEPTION(-91, "系统异常"),
    RESP_REMOTEANSWEREXPT(-61, "远程应答异常"),
    RESP_REMOTEINVALIDRESP(-62, "远程应答信息解析错误"),
    RESP_REMOTEREQ(-63, "远程应答信息为null");

    private int code;
    private String msg;

    ResponseCode(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public static boolean isSuccResp(int respCode) {
        return (respCode == 0);
    }

    public static ResponseCode getResponseCode(int respCode) {
        ResponseCode[] rcArr = ResponseCode.values();
        for (ResponseCode rc : rcArr) {
            if (rc.getCode() == respCode) {
                return rc;
            }
        }
        return null;
    }
}
