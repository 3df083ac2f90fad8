package com.altaza.framework.base;

import java.util.List;

/**
 * 模块接口
 * 
 */
public interface IModule extends IFunction {

	/**
	 * 添加数据实体
	 * 
	 * @param entity
	 */
	void pushEntity(IEntity entity);

	/**
	 * 收集KPI指标
	 * 
	 * @return
	 */
	List<IKPI> collectKPI() throws Exception;

	/**
	 * 刷新KPI集合
	 * 
	 * @param period
	 */
	void refreshKPI(int period);

	/**
	 * 设置KPI
	 */
	void setKpiList(List<IKPI> kpiList);

	/**
	 * 重新加载缓存方法
	 */
	void reloadCache();
}
