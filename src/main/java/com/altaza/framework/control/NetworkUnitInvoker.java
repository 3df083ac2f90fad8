package com.altaza.framework.control;

import com.altaza.framework.base.ICommand;
import com.altaza.framework.base.IFunction;
import com.altaza.framework.base.IInvoker;
import com.altaza.framework.util.GlobleStaticHandler;

import java.util.Map;

import org.apache.commons.collections.map.CaseInsensitiveMap;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NetworkUnitInvoker implements IInvoker {

    private static final Logger logger = LoggerFactory.getLogger(NetworkUnitInvoker.class);

    private static Map<String, ICommand<?>> commandMap = new CaseInsensitiveMap();

    IVisitControl remoteVisitControl;


    public void setCommandMap(Map<String, ICommand<?>> commandMap) {
        NetworkUnitInvoker.commandMap = commandMap;
    }

    public IVisitControl getRemoteVisitControl() {
        return remoteVisitControl;
    }

    @Override
    public Object exeCmd(String cmd) throws Exception {
        if (logger.isInfoEnabled()) {
            logger.info("收到命令: {}", cmd);
        }
        try {
            VisitControlReq req = VisitControlUtil.cmdStr2Req(cmd);
            validate(req);
            VisitControlResp resp = new VisitControlResp();

            if (isLocalUnit(req)) {
                if (req.getFunctionId() == 0) { //网元相关的命令
                    ICommand<?> command = commandMap.get(req.getCmd());
                    if (command == null) {
                        throw new Exception("命令：" + req.getCmd() + "未定义_" + cmd);
                    }
                    resp.setData(command.execute(req.getParam()));
                } else { //功能相关的命令
                    IFunction function = GlobleStaticHandler.networkUnit.getSubFunctionMap().get(req.getFunctionId());
                    if (null != function) {
                        resp.setData(function.execCmd(req.getCmd(), req.getParam()));
                    }
                }
            } else {
                if (GlobleStaticHandler.networkUnit.isMain) {
                    resp = remoteVisitControl.sendCmd(cmd);
                } else {
                    throw new Exception("被控网元间命令调用暂不支持_" + cmd);
                }

            }
            if (logger.isInfoEnabled()) {
                logger.info("处理结果: {}", resp.getData());
            }
            return resp.getData();

        } catch (VisitControlException ve) {
            if (logger.isErrorEnabled()) {
                logger.error("VisitControlException:" + ve.getErrorMsg() + ve.getErrorCode());
            }

            throw ve;
        } catch (Exception e) {
            if (logger.isErrorEnabled()) {
                logger.error(e.getMessage(), e);
            }
            throw e;
        }

    }


    public void setRemoteVisitControl(IVisitControl remoteVisitControl) {
        this.remoteVisitControl = remoteVisitControl;
    }

    private void validate(VisitControlReq req) {
        if (StringUtils.isBlank(req.getCmd())) {
            throw VisitControlUtil.createException(ResponseCode.RESP_INVALIDREQ);
        }
    }

    private boolean isLocalUnit(VisitControlReq req) {
        if (req.getNodeId() > 0 && req.getNodeId() != GlobleStaticHandler.networkUnit.getId()) {
            return false;
        } else {
            return true;
        }

    }
}
