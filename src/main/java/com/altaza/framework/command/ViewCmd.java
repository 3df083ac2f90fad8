/*
 * Reports the shared network unit as a one-element list holding a map of its id, name and status,
 * plus a fixed type of "node", all as strings.
 */
package com.altaza.framework.command;

import com.altaza.framework.base.ICommand;
import com.altaza.framework.util.GlobleStaticHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * View the node info
 */
public class ViewCmd implements ICommand<List<Map<String, String>>> {

	@Override
	public List<Map<String, String>> execute(String param) throws Exception {

		List<Map<String, String>> _list = new ArrayList<Map<String, String>>();
		Map<String,String> _mapMap = new HashMap<String, String>();
		_mapMap.put("id", String.valueOf(GlobleStaticHandler.networkUnit.getId()));
		_mapMap.put("name", GlobleStaticHandler.networkUnit.getName());
		_mapMap.put("status", GlobleStaticHandler.networkUnit.getStatus().toString());
		_list.add(_mapMap);
		// The type entry still appears in the result although it is added after the list add,
		// because the list holds this same map object.
		_mapMap.put("type", "node");
		return _list;
	}
}
