/*
 * Base class for framework functions that form a tree through subFunctionMap and share a
 * lock-guarded lifecycle status. run() moves a function through INIT, init(), START and start(),
 * falls back to STOP on failure, and ends with onDispose(). pause, resume and stop act on the
 * children before changing the parent's own status, and stop blocks until isRealStop reports the
 * whole subtree stopped. registFunction assigns hierarchical keys and publishes each descendant in
 * the global function and task maps.
 */
package com.altaza.framework.base;

import com.altaza.common.common.util.ConfigHelper;
import com.altaza.framework.TaskExecution;
import com.altaza.framework.TaskSchedule;
import com.altaza.framework.util.GlobleStaticHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 框架功能基类
 */
public abstract class BaseFunction implements IFunction {
	static final Logger logger = LoggerFactory.getLogger(BaseFunction.class);

	/*----- Function ID  ----*/
	protected short id;

	public short getId() {
		return id;
	}

	public void setId(short functionID) {
		this.id = functionID;
		// Resets key to the id's text, so a custom key must be set after setId.
		key = String.valueOf(functionID);
	}

	protected String key;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	protected String name;

	public String getName() {
		return name;
	}

	public void setName(String functionName) {
		this.name = functionName;
	}

	/**
	 * Starts as READY; read and written only while holding this object's monitor.
	 */
	protected FunctionStatus status = FunctionStatus.READY;

	public FunctionStatus getStatus() {
		synchronized (this) {
			return status;
		}
	}

	/**
	 * Transition table: READY from STOP or START, INIT from READY or STOP, START from INIT, PAUSE
	 * or STOP, PAUSE from anything but STOP or STOPPING, and STOPPING or STOP from anywhere. A
	 * rejected transition is logged at info level and leaves the status unchanged, without
	 * throwing.
	 */
	public void setStatus(FunctionStatus functionState) {
		try {
			synchronized (this) {
				switch (functionState) {
				case READY:
					if ((status == FunctionStatus.STOP)
							| (status == FunctionStatus.START)) {
						this.status = functionState;
					} else {
						logger
								.info("Error Function Status Change:" + id
										+ " " + this.status.toString()
										+ "->INIT");
					}
					break;
				case INIT:
					if ((status == FunctionStatus.READY)
							| (status == FunctionStatus.STOP)) {
						this.status = functionState;
					} else {
						logger
								.info("Error Function Status Change:" + id
										+ " " + this.status.toString()
										+ "->INIT");
					}
					break;
				case START:
					if ((status == FunctionStatus.INIT)
							| (status == FunctionStatus.PAUSE)
							| (status == FunctionStatus.STOP)) {
						this.status = functionState;
					} else {
						logger.info("Error Function Status Change:" + id + " "
								+ this.status.toString() + "->START");
					}
					break;
				case PAUSE:
					if ((status != FunctionStatus.STOP)
							& (status != FunctionStatus.STOPPING)) {
						this.status = functionState;
					} else {
						logger
								.info("Error Function Status Change:" + id
										+ " STOP->PAUSE");
					}
					break;
				case STOPPING:
					this.status = functionState;
					break;
				case STOP:
					this.status = functionState;

					break;
				default:
					// Any other constant throws; that, and the NullPointerException a null
					// argument causes, are caught below and only logged.
					throw new RuntimeException("Error Function Status:" + id
							+ " " + functionState.toString());
				}
			}
		} catch (RuntimeException e) {
			logger.error(e.getMessage(), e);
		}
	}

	/* ----- functionType ----*/
	protected FunctionType functionType = FunctionType.FUNCTION;

	/**
	 * 获取函数类型
	 * 
	 * @return 函数类型
	 */
	public FunctionType getFunctionType() {
		return functionType;
	}

	public void setFunctionType(FunctionType functionType) {
		this.functionType = functionType;
	}

	/**
	 * 功能配置信息
	 */
	protected String config;

	/**
	 * @return config 返回 config。
	 */
	public String getConfig() {
		return config;
	}

	/**
	 * @param configString
	 *            要设置的 config。
	 */
	public void setConfig(String configString) {
		this.config = configString;
	}

	/**
	 * 子功能列表信息
	 */
	protected Map<Short, IFunction> subFunctionMap = new HashMap<Short, IFunction>();

	public Map<Short, IFunction> getSubFunctionMap() {
		return subFunctionMap;
	}

	public void setSubFunctionMap(Map<Short, IFunction> functionMap) {
		this.subFunctionMap = functionMap;
	}

	public void registFunction(IFunction function) {
		// Acts on the argument rather than this, and keys the argument's children, not the
		// argument itself.
		if (function.getKey() == null) {
			function.setKey(String.valueOf(function.getId()));
		}
		for (Map.Entry<Short, IFunction> entry : function.getSubFunctionMap()
				.entrySet()) {
			IFunction _function = entry.getValue();

			// Child keys append the id to the parent key, e.g. parent key 3 and child id 7 give
			// 3_7, and a grandchild id 2 then gets 3_7_2.
			_function.setKey(String.valueOf(function.getKey() == null ? function
					.getId()
					: function.getKey())
					+ "_" + String.valueOf(_function.getId()));

			GlobleStaticHandler.networkUnit.functionMap.put(_function.getKey(),
					_function);
			if (_function instanceof ITask) {
				if ((!(_function instanceof TaskSchedule))
						& (!(_function instanceof TaskExecution))) {
					// taskMap is keyed by id alone, so ITask ids must be unique across the tree or
					// a later one replaces an earlier one; the scheduler and executor are left out
					// so they are not scheduled from this map.
					GlobleStaticHandler.networkUnit.taskMap.put(_function.getId(), (ITask) _function);
				}
			}
			// Recurses through the child's own implementation so its subtree is keyed from the key
			// just assigned.
			_function.registFunction(_function);
		}
	}

	public void addSubFunction(IFunction function) {
		// Keyed by id, so adding a second function with the same id replaces the first.
		subFunctionMap.put(function.getId(), function);
	}

	public void removeSubFunction(IFunction function) {
		subFunctionMap.remove(function.getId());
	}

	public IFunction getSubFunction(short functionID) {
		return subFunctionMap.get(functionID);
	}

	/**
	 * 功能命令
	 */
	protected Map<String, ICommand<?>> commandMap = new HashMap<String, ICommand<?>>();

	public void setCommandMap(Map<String, ICommand<?>> commandMap) {
		this.commandMap = commandMap;
	}

	public Object execCmd(String cmd, String cmdParam) throws Exception {
		ICommand<?> command = this.commandMap.get(cmd);
		// Command names must match exactly; an unknown name throws rather than returning null.
		if (command == null) {
			throw new Exception("command is null.");
		}
		return command.execute(cmdParam);
	}

	protected String ErrMsg = "";
	protected String reloadCmd;

	/**
	 * @param list
	 *            要返回 的 错误信息
	 */
	public void getErrMsg(List<Map<String, String>> list) {
		// ErrMsg must stay non-null; entries are added for this function first, then for children
		// depth-first.
		if (!ErrMsg.equals("")) {
			Map<String, String> _map = new HashMap<String, String>();
			_map.put("id", String.valueOf(this.getId()));
			_map.put("key", this.getKey());
			_map.put("name", this.getName());
			_map.put("err", ErrMsg);
			list.add(_map);
		}
		for (Map.Entry<Short, IFunction> entry : getSubFunctionMap().entrySet()) {
			IFunction _function = entry.getValue();
			_function.getErrMsg(list);
		}
	}

	protected void setErrMsg(String errMsg) {
		this.ErrMsg = errMsg;
	}

	public void pause() throws Exception {
		// A function still in READY was never started, so it goes straight to STOP without
		// touching children.
		if (this.getStatus() == FunctionStatus.READY) {
			this.setStatus(FunctionStatus.STOP);
		} else {
			for (Map.Entry<Short, IFunction> entry : getSubFunctionMap()
					.entrySet()) {
				IFunction function = entry.getValue();
				function.pause();
			}
			this.setStatus(FunctionStatus.PAUSE);
		}
	}

	public void resume() throws Exception {

		// Children resume before the parent is set to START.
		for (Map.Entry<Short, IFunction> entry : getSubFunctionMap()
				.entrySet()) {
			IFunction function = entry.getValue();
			function.resume();
		}
		this.setStatus(FunctionStatus.START);
	}

	public void stop() throws Exception {
		if (this.getStatus() == FunctionStatus.READY) {
			this.setStatus(FunctionStatus.STOP);
		} else {
			// Each child's stop blocks until that child is really stopped, so the parent reaches
			// STOPPING only after every child has finished its wait.
			for (Map.Entry<Short, IFunction> entry : getSubFunctionMap()
					.entrySet()) {
				IFunction function = entry.getValue();
				function.stop();
			}
			this.setStatus(FunctionStatus.STOPPING);
		}
		// Polls once a second; an interrupt is logged and polling continues.
		while (!isRealStop()) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				logger.error("Function reLoad error!", e);
			}
		}
		logger.debug("function " + this.getKey() + " stop success.");
		this.setStatus(FunctionStatus.STOP);
	}

	public void run() {
		try {
			// If the status cannot move to INIT, the rejection is only logged and init() still
			// runs.
			setStatus(FunctionStatus.INIT);
			init();
			setStatus(FunctionStatus.START);
			start();
			System.out.println("--ID:" + this.getId() + " Name:"
					+ this.getName() + "  start success.");
		} catch (Exception e) {
			this.setStatus(FunctionStatus.STOP);
			logger.error(e.getMessage(), e);
			System.out.println("--ID:" + this.getId() + " Name:"
					+ this.getName() + "  start failure.");
		} finally {
			// Runs after start() returns as well as after a failure.
			onDispose();
		}
	}

	/**
	 * 函数资源释放
	 */
	public void onDispose() {

	}

	public String getReloadCmd() {
		return reloadCmd;
	}

	public void setReloadCmd(String reloadCmd) {
		this.reloadCmd = reloadCmd;
	}

	@Override
	public void load(String configString) throws Exception {
		setConfig(configString);
		ConfigHelper.reLoad(String.valueOf(getId()), configString);
	}

	public void reLoad() throws Exception {
		// A null command result becomes the text "null" through String.valueOf.
		load(String.valueOf(GlobleStaticHandler.networkUnit.invoker
				.exeCmd(getReloadCmd())));
		this.stop();
		// Calls start() directly, so the init() call and the INIT and START status changes made by
		// run() are skipped.
		this.start();
	}

	/**
	 * True once every child reports stopped, which also marks this function STOP; with no children
	 * it is true at once, and subclasses with their own work can override it.
	 */
	public boolean isRealStop() {
		for (Map.Entry<Short, IFunction> entry : getSubFunctionMap()
				.entrySet()) {
			IFunction function = entry.getValue();
			if (!function.isRealStop()) {
				return false;
			}
		}
		setStatus(FunctionStatus.STOP);
		return true;
	}

}
