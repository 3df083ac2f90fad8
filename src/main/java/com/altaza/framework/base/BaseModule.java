/*
 * Base for module functions that adds a KPI list, an abstract entity intake and an empty cache
 * reload hook to BaseFunction.
 */
package com.altaza.framework.base;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 框架模块功能基类
 */
public abstract class BaseModule extends BaseFunction implements IModule {

	static final Logger logger = LoggerFactory.getLogger(BaseModule.class);
	protected FunctionType functionType = FunctionType.MODULE;

	public static final String HUBCMD_CACHE = "CACHE";

	/**
	 * KPI信息列表
	 */
	private List<IKPI> kpiList = new ArrayList<IKPI>();

	public List<IKPI> collectKPI() throws Exception {
		return this.kpiList;
	}

	public abstract void pushEntity(IEntity entity);

	/**
	 * 功能初始化过程的KPI刷新
	 * 
	 * @param intervalSeconds
	 *            数据
	 */
	public void refreshKPI(int intervalSeconds) {
		// Guards against a null list set through setKpiList; every KPI receives the same interval.
		if (kpiList != null) {
			for (IKPI kpi : kpiList) {
				kpi.refresh(intervalSeconds);
			}
		}
	}

	public void setKpiList(List<IKPI> kpiList) {
		this.kpiList = kpiList;
	}

	public void reloadCache() {

	}

}
