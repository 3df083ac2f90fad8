/*
 * Thread pool that runs ITask objects and records the ones in flight in executionTaskList.
 * execute(task, false) submits a task only when no listed entry shares its id. afterExecute
 * removes a finished task and resubmits it through the same path if it is not STOP and still has
 * queued work. Every read and write of the list holds its monitor.
 */
package com.altaza.framework;

import com.altaza.framework.base.FunctionStatus;
import com.altaza.framework.base.ITask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TaskThreadPoll extends ThreadPoolExecutor {
	static Logger _logger = LoggerFactory.getLogger(TaskThreadPoll.class);
	/**
	 * Tasks currently submitted or running; lookups match by getId, but removal uses equals.
	 */
	private List<ITask> executionTaskList = new ArrayList<ITask>();

	public TaskThreadPoll(int corePoolSize, int maximumPoolSize,
			long keepAliveTime, TimeUnit unit,
			BlockingQueue<Runnable> workQueue) {
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
	}

	public TaskThreadPoll(int corePoolSize, int maximumPoolSize,
			long keepAliveTime, TimeUnit unit,
			BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue,
				threadFactory);
	}

	public TaskThreadPoll(int corePoolSize, int maximumPoolSize,
			long keepAliveTime, TimeUnit unit,
			BlockingQueue<Runnable> workQueue, RejectedExecutionHandler handler) {
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue,
				handler);
	}

	public TaskThreadPoll(int corePoolSize, int maximumPoolSize,
			long keepAliveTime, TimeUnit unit,
			BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory,
			RejectedExecutionHandler handler) {
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue,
				threadFactory, handler);
	}

	@Override
	protected void afterExecute(Runnable r, Throwable t) {
		super.afterExecute(r, t);
		try {
			// Every Runnable run by this pool must be an ITask; any other type fails the cast and
			// is only printed.
			ITask _task = (ITask) r;
			synchronized (executionTaskList) {
				executionTaskList.remove(_task);
				// Drains a task's queue: while work remains and the task is not STOP, each
				// finished run triggers the next submission.
				if ((_task.getStatus() != FunctionStatus.STOP)
						& (_task.getQueueSize() != 0)) {
					execute(_task, false);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void execute(ITask task, boolean isNew) {
		// putTask runs on both paths before the list check, so it runs even when the submission is
		// then skipped as a duplicate.
		task.putTask();
		// New tasks are listed and submitted with no duplicate-id check.
		if (isNew) {
			synchronized (executionTaskList) {
				executionTaskList.add(task);
				execute(task);
			}
		} else {
			synchronized (executionTaskList) {
				if (task.getCurrThread() != null) {
					if (_logger.isDebugEnabled()) {
						_logger
								.debug("TaskThreadPoll-----task_name:"
										+ task.getName() + ";task_id:"
										+ task.getId() + ";task_thread_state:"
										+ task.getCurrThread().getState());
					}
					// A terminated current thread means the listed entry is stale, so it is
					// dropped to let this submission through.
					if (task.getCurrThread().getState() == Thread.State.TERMINATED) {
						executionTaskList.remove(task);
					}
				}
				// Submits only when no listed task shares the id; addTaskList has listed it in
				// that case.
				if (addTaskList(task) == 0) {
					execute(task);
				}
			}
		}
	}

	/**
	 * Returns the count from before adding, so 0 means the task was just added; callers must hold
	 * the list lock.
	 */
	private int addTaskList(ITask task) {
		int _i = getTaskCountByID(task);
		if (_i == 0) {
			executionTaskList.add(task);
		}
		return _i;
	}

	private int getTaskCountByID(ITask task) {
		int _i = 0;
		if (executionTaskList.size() > 0) {
			for (ITask _task : executionTaskList) {
				if (_task.getId() == task.getId()) {
					_i++;
				}
			}
		}
		return _i;
	}

	/**
	 * Returns the first listed task whose id equals the argument's, or null when none is listed.
	 */
	public ITask getTaskByID(ITask task) {
		try {
			synchronized (executionTaskList) {
				if (executionTaskList.size() > 0) {
					for (final ITask _task : executionTaskList) {

						if (_task.getId() == task.getId()) {
							return _task;
						}
					}
				}
			}
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public List<ITask> getExecutionTaskList() {
		// Copies under the lock so callers can iterate without holding it or racing afterExecute.
		List<ITask> _listITasks = new ArrayList<ITask>();
		synchronized (executionTaskList) {
			for (final ITask _task : executionTaskList) {
				_listITasks.add(_task);
			}
		}
		return _listITasks;
	}
}
