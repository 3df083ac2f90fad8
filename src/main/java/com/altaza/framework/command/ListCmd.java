/*
 * Builds one string map per registered item, in this order: common tasks, component tasks, modules
 * and common functions. Task maps carry id, name, lowercase status, queue and execution counts,
 * schedule rule, last run and finish times to the second, and thread id and state. Module and
 * function maps carry only id, name, status and type. param is ignored.
 */
package com.altaza.framework.command;

import com.altaza.framework.ScheduleExpr;
import com.altaza.framework.base.ICommand;
import com.altaza.framework.base.IFunction;
import com.altaza.framework.base.IModule;
import com.altaza.framework.base.ITask;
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
public class ListCmd implements ICommand<List<Map<String, String>>> {

	@Override
	public List<Map<String, String>> execute(String param) throws Exception {

		List<Map<String, String>> _list = new ArrayList<>();
		//获取公共任务列表
		for (Map.Entry<Short, ITask> m : GlobleStaticHandler.networkUnit.commonTaskMap.entrySet()) {
			ITask _task = m.getValue();
			Map<String, String> _mapMap = new HashMap<>();
			_mapMap.put("id", String.valueOf(_task.getId()));
			_mapMap.put("name", _task.getName());
			_mapMap.put("status", _task.getStatus().toString().toLowerCase());
			_mapMap.put("qsize", String.valueOf(_task.getQueueSize()));
			_mapMap.put("esize", String.valueOf(_task.getExeSize()));
			// String.valueOf turns a null rule into the text "null".
			_mapMap.put("sch", String.valueOf(_task.getTaskSchRule()));
			//格式化到秒
			_mapMap.put("lastruntime", ScheduleExpr.formatCalendarSecond(_task.getLastRunTime()));
			_mapMap.put("lastovertime", ScheduleExpr.formatCalendarSecond(_task.getLastOverTime()));
			// Holds the text "null" until the task has run once; for BaseTask the thread stays
			// recorded afterwards, so this shows the last thread used.
			_mapMap.put("threadid", String.valueOf((null == _task.getCurrThread() ? "null" : _task.getCurrThread().getId())));
			_mapMap.put("threadstatus", null == _task.getCurrThread() ? "null" : _task.getCurrThread().getState().toString());
			_list.add(_mapMap);
			// The map is already in the list, but the list holds the same map object, so the entry
			// still gets type "commonmodule".
			_mapMap.put("type", "commonmodule");
		}
		//获取任务组件
		for (Map.Entry<Short, ITask> m : GlobleStaticHandler.networkUnit.taskMap.entrySet()) {
			ITask _task = m.getValue();
			Map<String, String> _mapMap = new HashMap<>();
			_mapMap.put("id", String.valueOf(_task.getId()));
			_mapMap.put("name", _task.getName());
			_mapMap.put("status", _task.getStatus().toString().toLowerCase());
			_mapMap.put("qsize", String.valueOf(_task.getQueueSize()));
			_mapMap.put("esize", String.valueOf(_task.getExeSize()));
			_mapMap.put("sch", String.valueOf(_task.getTaskSchRule()));
			_mapMap.put("lastruntime", ScheduleExpr.formatCalendarSecond(_task.getLastRunTime()));
			_mapMap.put("lastovertime", ScheduleExpr.formatCalendarSecond(_task.getLastOverTime()));
			_mapMap.put("threadid", String.valueOf((null == _task.getCurrThread() ? "null" : _task.getCurrThread().getId())));
			_mapMap.put("threadstatus", null == _task.getCurrThread() ? "null" : _task.getCurrThread().getState().toString());
			// Task entries from taskMap are typed "components".
			_mapMap.put("type", "components");
			_list.add(_mapMap);
		}
		//获取模块服务集合
		for (Map.Entry<Short, IModule> m : GlobleStaticHandler.networkUnit.moduleMap.entrySet()) {
			IModule _module = m.getValue();
			Map<String, String> _mapMap = new HashMap<>();
			_mapMap.put("id", String.valueOf(_module.getId()));
			_mapMap.put("name", _module.getName());
			_mapMap.put("status", _module.getStatus().toString().toLowerCase());
			_mapMap.put("type", "module");
			_list.add(_mapMap);
		}
		//获取功能
		for (Map.Entry<Short, IFunction> m : GlobleStaticHandler.networkUnit.commonFunctionMap.entrySet()) {
			IFunction _function = m.getValue();
			Map<String, String> _mapMap = new HashMap<>();
			_mapMap.put("id", String.valueOf(_function.getId()));
			_mapMap.put("name", _function.getName());
			_mapMap.put("status", _function.getStatus().toString().toLowerCase());
			_mapMap.put("type", "function");
			_list.add(_mapMap);
		}
		//返回当前全部的功能信息
		return _list;
	}
}
