package com.altaza.framework.base;

import java.util.Calendar;

/**
 * 任务接口
 * 
 */
public interface ITask extends IFunction, Runnable {

	/**
	 * 任务类型
	 * 
	 * @return
	 */
	TaskType getTaskType();

	/**
	 * 任务类型
	 * 
	 * @param taskType
	 */
	void setTaskType(TaskType taskType);

	/**
	 * 获取当前线程
	 * 
	 * @return
	 */
	Thread getCurrThread();

	/**
	 * 添加任务
	 */
	void putTask();

	/**
	 * 获取任务队列大小
	 * 
	 * @return
	 */
	int getQueueSize();

	/**
	 * 执行次数
	 * 
	 * @return
	 */
	int getExeSize();

	/**
	 * 任务表达式
	 * 
	 * @return
	 */
	String getTaskSchRule();

	void setTaskSchRule(String taskSchRule);

	@Override
	Object execCmd(String cmd, String param) throws Exception;

	/**
	 * 最后一次任务开始执行的时间
	 * 
	 * @return
	 */
	Calendar getLastRunTime();

	/**
	 * 设置最后一次任务开始执行的时间
	 * 
	 * @param lastRunTime
	 */
	void setLastRunTime(Calendar lastRunTime);

	/**
	 * 最后一次任务执行完成的时间
	 * 
	 * @return
	 */
	Calendar getLastOverTime();

	/**
	 * 是否可以自动运行
	 * 
	 * @return
	 */
	boolean isAutoRun();

	/**
	 * 初始化
	 * 
	 * @throws Exception
	 */
	void init() throws Exception;

	/**
	 * 暂停
	 * 
	 * @throws Exception
	 */
	void pause() throws Exception;

	/**
	 * 终止
	 * 
	 * @throws Exception
	 */
	void stop() throws Exception;

	/**
	 * 继续
	 * 
	 * @throws Exception
	 */
	void resume() throws Exception;

}
