/*
 * Starts either the whole network unit or one function named by the parameter. A null parameter
 * starts the unit only from STOP; otherwise it logs and returns false. A named function goes
 * through startFunction, which starts a stopped function according to its kind and resumes a
 * paused one. startNode marks the unit START and runs startFunction on each sub function in turn.
 */
package com.altaza.framework.command;

import com.altaza.framework.NetworkUnit;
import com.altaza.framework.TaskExecution;
import com.altaza.framework.TaskSchedule;
import com.altaza.framework.base.FunctionStatus;
import com.altaza.framework.base.ICommand;
import com.altaza.framework.base.IFunction;
import com.altaza.framework.base.IModule;
import com.altaza.framework.base.ITask;
import com.altaza.framework.util.GlobleStaticHandler;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @ClassName: StartCmd
 * @Description: Start the function or node
 */
public class StartCmd implements ICommand<Boolean> {
	static Logger logger = LoggerFactory.getLogger(NetworkUnit.class);
	public Boolean execute(String param) throws Exception {

		if(param == null) {
			if(GlobleStaticHandler.networkUnit.getStatus() == FunctionStatus.STOP){
				GlobleStaticHandler.networkUnit.start();
				return true;
			}else{
				logger.info(" --ERROR STATUS(NetworkUnit) "+GlobleStaticHandler.networkUnit.getId()+" "+GlobleStaticHandler.networkUnit.getStatus()+"->START");
				return false;
			}
		}
		// The function is looked up by the string parameter in getFunctionMap, not by a short id.
		return startFunction(GlobleStaticHandler.networkUnit.getFunctionMap().get(param));
	}
	
	/**
	 * start all function
	 * @return
	 * @throws Exception 
	 */
	public boolean startNode() throws Exception{
		GlobleStaticHandler.networkUnit.setStatus(FunctionStatus.START);
		// An exception from any sub function ends the loop, so later ones are not started.
		for (Map.Entry<Short, IFunction> m: GlobleStaticHandler.networkUnit.getSubFunctionMap().entrySet()) {
			IFunction _function = m.getValue();
			startFunction(_function);
		}
		return true;
	}
	
	/**
	 * start the function, or resume it if paused
	 * @param function
	 * @return
	 * @throws Exception
	 */
	public boolean startFunction(IFunction function) throws Exception{
		if(function.getStatus() == FunctionStatus.STOP){
			if(function instanceof IModule){
				function.setStatus(FunctionStatus.READY);
				IModule _module = (IModule)function;
				// A module runs on the calling thread, and its cache is reloaded only after run
				// returns.
				function.run();
				_module.reloadCache();
				logger.info("ID:" + function.getId() +" Name:" +function.getName()+ " Module Start success.");
			}else if(function instanceof ITask){
				// Only TaskExecution and TaskSchedule tasks get their own thread; any other task
				// is just marked READY.
				if(function instanceof TaskExecution | function instanceof TaskSchedule){
					new Thread(function).start();
				}else{
					function.setStatus(FunctionStatus.READY);
				}
				
				logger.info("ID:" + function.getId() +" Name:" +function.getName()+ " Task Start success.");
			}else{
				function.setStatus(FunctionStatus.READY);
				new Thread(function).start();
				logger.info("ID:" + function.getId() +" Name:" +function.getName()+ " Function Start success.");
			}
		}else if(function.getStatus() == FunctionStatus.PAUSE){
			function.resume();
		}else{
			// Any status other than STOP or PAUSE, such as START, is rejected.
			throw new Exception(" --ERROR STATUS "+function.getId()+" "+function.getStatus()+"->START");
		}
		return true;
	}
}
