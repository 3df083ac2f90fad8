/*
 * Pauses one function of the shared network unit, looked up by the string id given to execute, and
 * reports each failure by throwing rather than by returning false.
 */
package com.altaza.framework.command;

import com.altaza.framework.base.FunctionStatus;
import com.altaza.framework.base.ICommand;
import com.altaza.framework.base.IFunction;
import com.altaza.framework.util.GlobleStaticHandler;

/**
 * @ClassName: PauseCmd
 * @Description: pause the running function
 */
public class PauseCmd implements ICommand<Boolean> {
	public Boolean execute(String param) throws Exception {

		IFunction function=GlobleStaticHandler.networkUnit.getFunctionMap().get(param);
		if(function!=null){
			// Only a function that is neither paused nor stopped gets paused, so a second pause
			// fails instead of being ignored.
			if(function.getStatus()!=FunctionStatus.PAUSE&function.getStatus()!=FunctionStatus.STOP){
				function.pause();
				return true;
			}else{
				throw new Exception(" --ERROR STATUS "+function.getId()+" "+function.getStatus());
			}
		}else{
			throw new Exception(" --Not exist the function's id"+param);
		}
		
	}
	
}
