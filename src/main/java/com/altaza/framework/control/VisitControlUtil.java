package com.altaza.framework.control;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VisitControlUtil {

    private static final Logger logger = LoggerFactory.getLogger(VisitControlUtil.class);

    public static VisitControlReq cmdStr2Req(String cmdStr) throws VisitControlException {

        if (StringUtils.isBlank(cmdStr)) {
            throw createException(ResponseCode.RESP_INVALIDREQ);
        }

        String[] strArr = cmdStr.toLowerCase().split(" ", 4);

        VisitControlReq req = new VisitControlReq();

        for (String str : strArr) {
            if (str.startsWith("-u")) {  	//节点ID
                String nodeIdStr = str.substring(2).trim();
                try {
                    req.setNodeId(Short.parseShort(nodeIdStr));
                } catch (Exception e) {
                    logger.warn("网元ID解析错误: {}", cmdStr);
                    throw createException(ResponseCode.RESP_INVALIDNODEID);
                }
            } else if (str.startsWith("-f")) {   //功能ID
                String functionIdStr = str.substring(2).trim();
                try {
                    req.setFunctionId(Short.parseShort(functionIdStr));
                } catch (Exception e) {
                    logger.warn("功能ID解析错误: {}", cmdStr);
                    throw createException(ResponseCode.RESP_INVALIDTASKID);
                }
            } else if (str.startsWith("-c")) {   //命令名称
                String cmd = str.substring(2).trim();
                req.setCmd(cmd);
            } else if (str.startsWith("-p")) {   //参数集
                String param = str.substring(2).trim();
                req.setParam(param);
            }
        }

        return req;
    }

    public static String req2CmdStr(VisitControlReq req) {
        StringBuilder sb = new StringBuilder();
        if (req.getNodeId() > 0) {
            sb.append("-U").append(req.getNodeId()).append(" ");
        }
        if (req.getFunctionId() > 0) {
            sb.append("-F").append(req.getFunctionId()).append(" ");
        }
        if (req.getCmd() != null) {
            sb.append("-C").append(req.getCmd()).append(" ");
        }
        if (req.getParam() != null) {
            sb.append("-P").append(req.getParam());
        }
        return sb.toString();
    }

    public static VisitControlException createException(ResponseCode responseCode) {
        return new VisitControlException(responseCode.getCode(), responseCode.getMsg());
    }

    public static VisitControlException createException(int respCode) {
        ResponseCode rc = ResponseCode.getResponseCode(respCode);
        if (rc == null) {
            rc = ResponseCode.RESP_SYSEXCEPTION;
        }
        return createException(rc);
    }


}
