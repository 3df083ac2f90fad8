/*
 * Stops either the whole network unit or one function named by the parameter. A null parameter
 * stops the unit only when it is in START; it marks the unit STOPPING and then calls its stop
 * method. In any other state it logs and returns false. A named function is stopped unless it is
 * already in STOP, which raises an exception.
 */
package com.altaza.framework.command;

import com.altaza.framework.NetworkUnit;
import com.altaza.framework.base.FunctionStatus;
import com.altaza.framework.base.ICommand;
import com.altaza.framework.base.IFunction;
import com.altaza.framework.util.GlobleStaticHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @ClassName: StopCmd
 * @Description: Stop the function or node
 */
public class StopCmd implements ICommand<Boolean> {
	static Logger logger = LoggerFactory.getLogger(NetworkUnit.class);
	public Boolean execute(String param) throws Exception {
		if(param == null) {
			if(GlobleStaticHandler.networkUnit.getStatus() == FunctionStatus.START){
				// Because it is set first, the status already reads STOPPING while the unit's stop
				// call runs.
				GlobleStaticHandler.networkUnit.setStatus(FunctionStatus.STOPPING);
				return stopNode();
			}else{
				logger.info(" --ERROR STATUS(NetworkUnit) "+GlobleStaticHandler.networkUnit.getId()+" "+GlobleStaticHandler.networkUnit.getStatus()+"->STOP");
				return false;
			}
		}
		return stopFunction(GlobleStaticHandler.networkUnit.getFunctionMap().get(param));
		
	}
	
	/**
	 * stop all function
	 * @return
	 * @throws Exception 
	 */
	public boolean stopNode() throws Exception{
		GlobleStaticHandler.networkUnit.stop();
		return true;
	}
	
	/**
	 * stop the function unless it is already stopped
	 * @param function
	 * @return
	 * @throws Exception
	 */
	public boolean stopFunction(IFunction function) throws Exception{
		// Paused, ready and started functions are all stopped the same way.
		if(function.getStatus() != FunctionStatus.STOP){
			function.stop();
		}else{
			throw new Exception(" --ERROR STATUS "+function.getId()+" "+function.getStatus()+"->STOP");
		}
		return true;
	}
}
