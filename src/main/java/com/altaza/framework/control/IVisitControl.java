package com.altaza.framework.control;

public interface IVisitControl {

    VisitControlResp sendCmd(String cmdStr) throws Exception;
}
