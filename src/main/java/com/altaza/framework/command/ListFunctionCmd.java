/*
 * Lists the node's sub-functions, each as a map of id, name, lowercase status and key; param is
 * ignored.
 */
package com.altaza.framework.command;

import com.altaza.framework.base.ICommand;
import com.altaza.framework.base.IFunction;
import com.altaza.framework.util.GlobleStaticHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 列出功能
 * 
 * 返回功能列表
 * 
 */
public class ListFunctionCmd implements ICommand<List<Map<String, String>>> {

	@Override
	public List<Map<String, String>> execute(String param) throws Exception {

		List<Map<String, String>> _list = new ArrayList<Map<String, String>>();

		// This is a different source from the commonFunctionMap that ListCmd reports under type
		// "function".
		for (Map.Entry<Short, IFunction> m : GlobleStaticHandler.networkUnit.getSubFunctionMap().entrySet()) {
			IFunction _function = m.getValue();
			Map<String, String> _mapMap = new HashMap<String, String>();
			_mapMap.put("id", String.valueOf(_function.getId()));
			_mapMap.put("name", _function.getName());
			_mapMap.put("status", _function.getStatus().toString().toLowerCase());
			_list.add(_mapMap);
			// Added after the map is listed; it still appears because the list holds the same map
			// object.
			_mapMap.put("key", _function.getKey());
		}
		return _list;
	}
}
