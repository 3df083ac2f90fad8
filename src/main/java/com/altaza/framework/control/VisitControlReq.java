package com.altaza.framework.control;

public class VisitControlReq {
    private long cmdSequence;
    private short nodeId;
    private short functionId;
    private String cmd;
    private String param;


    public long getCmdSequence() {
        return cmdSequence;
    }

    public void setCmdSequence(long cmdSequence) {
        this.cmdSequence = cmdSequence;
    }

    public short getNodeId() {
        return nodeId;
    }

    public void setNodeId(short nodeId) {
        this.nodeId = nodeId;
    }

    public short getFunctionId() {
        return functionId;
    }

    public void setFunctionId(short functionId) {
        this.functionId = functionId;
    }

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }
}
