/*
 * Holds one node entry's settings as a mutable bean: id and name, the ip, port and url it is
 * reached at, main and local flags, a clumped type, and three lists of FunctionConfig entries. The
 * getters hand out the stored list objects themselves, so adding through a getter changes this
 * node.
 */
package com.altaza.common.common.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 网元配置信息(systemconfig.xml 中的 node 节点)
 */
public class NodeConfig {
	private short id;
	private String name;
	private String ip;
	private int port;
	private String url;
	private boolean main;
	private boolean local;
	private String clumpedType;
	/**
	 * Each list starts empty rather than null, so a node that was never filled iterates as zero
	 * entries; a setter can still replace it with null.
	 */
	private List<FunctionConfig> taskListSchedule = new ArrayList<FunctionConfig>();
	private List<FunctionConfig> moduleList = new ArrayList<FunctionConfig>();
	private List<FunctionConfig> functionModuleList = new ArrayList<FunctionConfig>();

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

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean isMain() {
		return main;
	}

	public void setMain(boolean main) {
		this.main = main;
	}

	public void setLocal(boolean local) {
		this.local = local;
	}

	public void setClumpedType(String clumpedType) {
		this.clumpedType = clumpedType;
	}

	public List<FunctionConfig> getTaskListSchedule() {
		return taskListSchedule;
	}

	/**
	 * Keeps the caller's list reference, so later edits to that list show up here.
	 */
	public void setTaskListSchedule(List<FunctionConfig> taskListSchedule) {
		this.taskListSchedule = taskListSchedule;
	}

	public List<FunctionConfig> getModuleList() {
		return moduleList;
	}

	public void setModuleList(List<FunctionConfig> moduleList) {
		this.moduleList = moduleList;
	}

	public List<FunctionConfig> getFunctionModuleList() {
		return functionModuleList;
	}

	public void setFunctionModuleList(List<FunctionConfig> functionModuleList) {
		this.functionModuleList = functionModuleList;
	}
}
