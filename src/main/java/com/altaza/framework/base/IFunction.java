package com.altaza.framework.base;

import java.util.List;
import java.util.Map;

/**
 * 功能
 * 
 */
public interface IFunction extends Runnable {

	public short getId();

	public void setId(short id);

	public String getKey();

	public void setKey(String key);

	public String getName();

	public void setName(String name);

	public FunctionStatus getStatus();

	public void setStatus(FunctionStatus status);

	public FunctionType getFunctionType();

	public void setFunctionType(FunctionType functionType);

	//子功能集合
	public Map<Short, IFunction> getSubFunctionMap();

	//设置子功能集合
	public void setSubFunctionMap(Map<Short, IFunction> subFunctionMap);

	/**
	 * 获取刷新命令
	 */
	public String getReloadCmd();

	/**
	 * 设置刷新命令
	 */
	public void setReloadCmd(String reloadCmd);

	/**
	 * 资源释放
	 * 
	 * @throws Exception
	 */
	void onDispose() throws Exception;

	/**
	 * 执行命令
	 * 
	 * @param cmd
	 * @param param
	 * @throws Exception
	 */
	Object execCmd(String cmd, String param) throws Exception;

	/**
	 * 初始化
	 * 
	 * @throws Exception
	 */
	void init() throws Exception;

	/**
	 * 开始
	 * 
	 * @throws Exception
	 */
	void start() throws Exception;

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

	/**
	 * 加载
	 * 
	 * @throws Exception
	 */
	void load(String data) throws Exception;

	/**
	 * 重新加载资源
	 * 
	 * @throws Exception
	 */
	void reLoad() throws Exception;

	boolean isRealStop();

	/**
	 * 当前功能配置参数
	 */
	String getConfig();

	void setConfig(String config);

	/**
	 * 注册方法
	 */
	public void registFunction(IFunction function);

	/**
	 * 添加功能
	 */
	public void addSubFunction(IFunction function);

	/**
	 * 移除功能
	 */
	public void removeSubFunction(IFunction function);

	/**
	 * 获取子功能
	 * 
	 * @param functionId
	 * @return
	 */
	public IFunction getSubFunction(short functionId);

	/**
	 * 获取异常信息
	 * 
	 * @param result
	 */
	public void getErrMsg(List<Map<String, String>> result);
}
