package com.altaza.framework.base;

/**
 * 任务类型
 * 
 */
public enum TaskType {
	NORMAL,
	//Host 指单一线程
	HOST,
	//Static 指线程内方法
	STATIC
}
