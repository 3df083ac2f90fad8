/*
 * Finds the task in taskMap whose id text equals param and submits it to the shared task executor.
 * Returns true on success and throws when no id matches.
 */
package com.altaza.framework.command;

import com.altaza.framework.base.ICommand;
import com.altaza.framework.base.ITask;
import com.altaza.framework.util.GlobleStaticHandler;

import java.util.Map;

public class AddTaskCmd implements ICommand<Boolean> {

	@Override
	public Boolean execute(String param) throws Exception {
		//按任务ID查找并提交执行
		for (Map.Entry<Short, ITask> m : GlobleStaticHandler.networkUnit.taskMap.entrySet()) {
			ITask task = m.getValue();
			if (String.valueOf(task.getId()).equals(param)) {
				// Only the first matching entry is submitted.
				GlobleStaticHandler.networkUnit.taskExecution.execute(task, false);
				return true;
			}
		}
		throw new Exception("ID:" + param + " The task is nothing.");
	}
}
