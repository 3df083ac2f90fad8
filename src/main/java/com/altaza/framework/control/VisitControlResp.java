/*
 * Mutable holder for one reply: total count, success flag, info text, a type tag and the payload.
 */
package com.altaza.framework.control;

/**
 * 访问控制应答
 */
public class VisitControlResp {

    /**
     * 应答数据类型, key 为应答 JSON 中 type 的取值
     */
    public enum RespObjectType {
        INTEGER("int"),
        BOOLEAN("bool"),
        MAPLIST("listmap"),
        STREAM("stream"),
        STRING("string");

        /**
         * The short lowercase string sent as type in JSON replies, e.g. MAPLIST is sent as
         * listmap; WebVisitHandler writes this key, not the enum name.
         */
        private final String key;

        RespObjectType(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }

    private int totalCount;
    private boolean success;
    private String info;
    private RespObjectType type;
    private Object data;

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setType(RespObjectType type) {
        this.type = type;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
