/*
 * Returns the config text of the function whose id text equals param. It searches this node's
 * scheduled tasks, then modules, then function modules, so the first match wins when ids repeat,
 * and throws when none matches.
 */
package com.altaza.framework.command;

import com.altaza.common.common.model.FunctionConfig;
import com.altaza.common.common.model.NodeConfig;
import com.altaza.framework.base.ICommand;
import com.altaza.framework.util.GlobleStaticHandler;
import com.altaza.framework.util.SysConfigHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 本网元中功能(ID 为参数)的 config 内容, 供功能重新加载
 */
public class GetFunctionCmd implements ICommand<String> {

	@Override
	public String execute(String param) throws Exception {
		NodeConfig _nodeConfig = SysConfigHelper.getNodeConfig(GlobleStaticHandler.networkUnit.getId());
		// Copying into a new list keeps the following addAll calls off the node config's own task
		// list.
		List<FunctionConfig> _list = new ArrayList<FunctionConfig>(_nodeConfig.getTaskListSchedule());
		_list.addAll(_nodeConfig.getModuleList());
		_list.addAll(_nodeConfig.getFunctionModuleList());
		for (FunctionConfig _functionConfig : _list) {
			if (String.valueOf(_functionConfig.getId()).equals(param)) {
				return _functionConfig.getConfig();
			}
		}
		throw new Exception("ID:" + param + " The function is nothing.");
	}

}
