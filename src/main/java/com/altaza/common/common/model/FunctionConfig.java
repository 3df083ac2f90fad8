/*
 * Holds one function entry's settings as a plain mutable bean: a short id, name, bean and config
 * strings, and a module type whose values are UNKOWN and DISTRIBUTE.
 */
package com.altaza.common.common.model;

/**
 * 功能配置信息(systemconfig.xml 中的 function 节点)
 */
public class FunctionConfig {

	/**
	 * 模块类型
	 */
	public enum ModuleType {
		UNKOWN,
		DISTRIBUTE
	}

	private short id;
	private String name;
	private String bean;
	private String config;
	/**
	 * Starts as UNKOWN, so the getter returns null only after setModuleType(null).
	 */
	private ModuleType moduleType = ModuleType.UNKOWN;

	public short getId() {
		return id;
	}

	public void setId(short id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBean() {
		return bean;
	}

	public void setBean(String bean) {
		this.bean = bean;
	}

	public String getConfig() {
		return config;
	}

	public void setConfig(String config) {
		this.config = config;
	}

	public ModuleType getModuleType() {
		return moduleType;
	}

	public void setModuleType(ModuleType moduleType) {
		this.moduleType = moduleType;
	}
}
