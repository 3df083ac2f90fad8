/*
 * Resumes a paused function looked up by its numeric id; a non-numeric parameter fails in
 * parseShort, and a function not in PAUSE raises an exception naming its id and status.
 */
package com.altaza.framework.command;

import com.altaza.framework.base.FunctionStatus;
import com.altaza.framework.base.ICommand;
import com.altaza.framework.base.IFunction;
import com.altaza.framework.util.GlobleStaticHandler;

/**
 * @ClassName: ResumeCmd
 * @Description: Resume the pause function 
 */
public class ResumeCmd implements ICommand<Boolean> {

	public Boolean execute(String param) throws Exception {
		short _functionId = Short.parseShort(param);
		
		// Id 0 counts as success without any lookup.
		if(_functionId == 0) {
			return  true;
		}
		
		IFunction function= GlobleStaticHandler.networkUnit.getSubFunctionMap().get(Short.valueOf(param));
		if(function.getStatus()==FunctionStatus.PAUSE){
			function.resume();
			return true;
		}else{
			throw new Exception(" --ERROR STATUS "+function.getId()+" "+function.getStatus());
		}
	}
}
