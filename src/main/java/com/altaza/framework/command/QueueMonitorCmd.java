/*
 * Collects queue performance rows from every module on the network unit by sending each one the
 * qePerf command and merging the returned lists into one flat list, filling in module name, module
 * id and a running id where a row lacks them.
 */
package com.altaza.framework.command;

import com.altaza.framework.base.ICommand;
import com.altaza.framework.base.IModule;
import com.altaza.framework.util.GlobleStaticHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: QueueMonitorCmd
 * @Description: get the all modules's queue kpi
 */
public class QueueMonitorCmd implements ICommand<List<Map<String, Object>>>{

	private static final String cmds = "qePerf";

	@SuppressWarnings("unchecked")
	@Override
	public List<Map<String, Object>> execute(String param) throws Exception {
		Map<Short,IModule> moduleMap=GlobleStaticHandler.networkUnit.moduleMap;
		Iterator<IModule> iter=moduleMap.values().iterator();
		List<Map<String, Object>> list=new ArrayList<Map<String,Object>>();
		// Counter shared across all modules: two rows from the first module and one from the
		// second get ids 1, 2, 3; it advances even when a row keeps its own id.
		int i=1;
		while(iter.hasNext()){
			try{
				IModule module=iter.next();
				List<Map<String, Object>> kpi= (List<Map<String, Object>>) module.execCmd(cmds, "");
				Iterator<Map<String, Object>> iterator=kpi.iterator();
				while(iterator.hasNext()){
					Map<String,Object> map=new HashMap<String,Object>();
					// Copying into a new map keeps the defaults added below out of the module's
					// own map.
					map.putAll(iterator.next());
					//set module name
					if(map.get("modulename")==null)
						map.put("modulename", module.getName());
					//set moduleid
					if(map.get("moduleid")==null)
						map.put("moduleid", module.getId());
					//custom id
					if(map.get("id")==null)
						map.put("id",i);
					i++;
					list.add(map);
				}
			}catch(Exception e){
				// A module that fails is skipped; rows already added from it stay in the list.
				continue;
			}
		}
		return list;
	}

}
