/*
 * Command that takes a string parameter and returns a typed result.
 */
package com.altaza.framework.base;

/**
 * 功能命令
 * 
 */
public interface ICommand<T> {
	public T execute(String param) throws Exception;
}
