/*
 * Returns a fixed sample value of the type named by the parameter: string, int, bool, or listmap
 * for a one-element list holding a map with id 1 and name test; any other name throws invalid
 * type.
 */
package com.altaza.framework.command;

import com.altaza.framework.base.ICommand;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Test implements ICommand<Object> {

	@Override
	public Object execute(String param) throws Exception {
		if(param.equals("string")){
			
			return "我是string测试结果";
			
		}else if(param.equals("int")){
			
			return 22222222;
			
		}else if(param.equals("bool")){
			
			return true;
			
		}else if(param.equals("listmap")){
			
			List<Map<String, String>> _mapList = new ArrayList<Map<String, String>>();
			Map<String,String> _map = new HashMap<String, String>();
			_map.put("id", "1");
			_map.put("name", "test");
			_mapList.add(_map);
			return  _mapList;
			
		}else{
			
			throw new Exception("invalid type");
		}
		
	}

}
