/*
 * Starts one task named by a numeric id parameter. The task is taken from the shared network
 * unit's task map and handed to its task execution, and a paused or stopped task first gets a
 * start command through the unit's invoker.
 */
package com.altaza.framework.command;

import com.altaza.framework.NetworkUnit;
import com.altaza.framework.base.FunctionStatus;
import com.altaza.framework.base.ICommand;
import com.altaza.framework.base.ITask;
import com.altaza.framework.util.GlobleStaticHandler;

import java.text.MessageFormat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExecuteCmd implements ICommand<Boolean> {
	static Logger logger = LoggerFactory.getLogger(NetworkUnit.class);

	@Override
	public Boolean execute(String param) throws Exception {

		short _functionId = Short.parseShort(param);

		// Id 0 reports success without looking up any task.
		if (_functionId == 0) {
			return Boolean.TRUE;
		}

		ITask task = GlobleStaticHandler.networkUnit.taskMap.get(Short.valueOf(param));

		if ((task.getStatus() == FunctionStatus.INIT) | (task.getStatus() == FunctionStatus.START) | (task.getStatus() == FunctionStatus.READY)) {
			GlobleStaticHandler.networkUnit.taskExecution.execute(task, false);
		} else if (task.getStatus() == FunctionStatus.PAUSE | task.getStatus() == FunctionStatus.STOP) {
			GlobleStaticHandler.networkUnit.invoker.exeCmd(MessageFormat.format("-U{0} -Cstart -P{1}", GlobleStaticHandler.networkUnit.getId(), task.getKey()));
			GlobleStaticHandler.networkUnit.taskExecution.execute(task, false);
		}
		// Statuses other than the five checked fall through without running the task, yet still
		// return TRUE.
		return Boolean.TRUE;
	}

}
