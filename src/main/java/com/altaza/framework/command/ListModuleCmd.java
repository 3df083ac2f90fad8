/*
 * Lists every module in moduleMap as a map of id, name, lowercase status and key; param is
 * ignored.
 */
package com.altaza.framework.command;

import com.altaza.framework.base.ICommand;
import com.altaza.framework.base.IModule;
import com.altaza.framework.util.GlobleStaticHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 列出模块
 * 
 */
public class ListModuleCmd implements ICommand<List<Map<String, String>>> {

	@Override
	public List<Map<String, String>> execute(String param) throws Exception {

		List<Map<String, String>> _list = new ArrayList<>();

		for (Map.Entry<Short, IModule> m : GlobleStaticHandler.networkUnit.moduleMap.entrySet()) {
			IModule _module = m.getValue();
			Map<String, String> _mapMap = new HashMap<>();
			_mapMap.put("id", String.valueOf(_module.getId()));
			_mapMap.put("name", _module.getName());
			_mapMap.put("status", _module.getStatus().toString().toLowerCase());
			_list.add(_mapMap);
			// Added after the map is listed; it still appears because the list holds the same map
			// object.
			_mapMap.put("key", _module.getKey());
		}
		return _list;
	}
}
