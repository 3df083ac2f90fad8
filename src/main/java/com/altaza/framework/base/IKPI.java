/*
 * Contract for objects that refresh themselves for an integer period.
 */
package com.altaza.framework.base;

/**
 * kpi继承接口
 * 
 */
public interface IKPI {
	void refresh(int period);
}
