/*
 * Lists only the common tasks, one map each. Each map has ListCmd's counters and thread fields
 * plus the task key, but no finish time or type; param is ignored.
 */
package com.altaza.framework.command;

import com.altaza.framework.base.ICommand;
import com.altaza.framework.base.ITask;
import com.altaza.framework.util.GlobleStaticHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListCommonTaskCmd implements ICommand<List<Map<String, String>>> {
	@Override
	public List<Map<String, String>> execute(String param) throws Exception {

		List<Map<String, String>> _list = new ArrayList<>();

		for (Map.Entry<Short, ITask> m : GlobleStaticHandler.networkUnit.commonTaskMap.entrySet()) {
			ITask _task = m.getValue();
			Map<String, String> _mapMap = new HashMap<>();
			_mapMap.put("id", String.valueOf(_task.getId()));
			_mapMap.put("name", _task.getName());
			_mapMap.put("status", _task.getStatus().toString().toLowerCase());
			_mapMap.put("qsize", String.valueOf(_task.getQueueSize()));
			_mapMap.put("esize", String.valueOf(_task.getExeSize()));
			_mapMap.put("sch", String.valueOf(_task.getTaskSchRule()));
			// Unlike ListCmd, this is Date.toString text in the default zone and locale, not the
			// seconds format.
			_mapMap.put("lastruntime", String.valueOf(_task.getLastRunTime().getTime()));
			_mapMap.put("threadid", String.valueOf((null == _task.getCurrThread() ? "null" : _task.getCurrThread().getId())));
			_mapMap.put("threadstatus", null == _task.getCurrThread() ? "null" : _task.getCurrThread().getState().toString());
			_list.add(_mapMap);
			// Added after the map is listed; it still appears because the list holds the same map
			// object.
			_mapMap.put("key", _task.getKey());
		}
		return _list;
	}
}
