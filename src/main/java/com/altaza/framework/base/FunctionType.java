/*
 * Kinds of framework function; BaseTask marks itself as TASK.
 */
package com.altaza.framework.base;

/**
 * 功能类型
 * 
 */
public enum FunctionType {
	FUNCTION,
	TASK,
	MODULE,
	COMPONENT
}
