/*
 * Runs a command string; BaseTask.reLoad loads the result as configuration.
 */
package com.altaza.framework.base;

/**
 * 调用器接口
 * 
 */
public interface IInvoker {
	Object exeCmd(String cmd) throws Exception;
}
