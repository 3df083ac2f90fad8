/*
 * Builds and runs a node from its configuration. init looks up the node config by the current ip
 * and port and copies its identity. It then creates the two built-in tasks, the configured
 * functions, scheduled tasks and modules, loads each with its own config string and adds it as a
 * sub-function, and registers the node itself last. The Short-keyed maps hold instances by id,
 * while functionMap indexes the same instances by their string key and is refreshed by the map
 * setters. start then launches each sub-function not marked STOP, modules inline and the rest on
 * their own threads, and marks each task of the global unit READY.
 */
package com.altaza.framework;

import com.altaza.common.common.model.FunctionConfig;
import com.altaza.common.common.model.NodeConfig;
import com.altaza.common.common.util.ConfigHelper;
import com.altaza.framework.base.BaseFunction;
import com.altaza.framework.base.BaseTask;
import com.altaza.framework.base.FunctionStatus;
import com.altaza.framework.base.IFunction;
import com.altaza.framework.base.IInvoker;
import com.altaza.framework.base.IModule;
import com.altaza.framework.base.ITask;
import com.altaza.framework.util.GlobleStaticHandler;
import com.altaza.framework.util.SysConfigHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NetworkUnit extends BaseFunction {
    private static Logger logger = LoggerFactory.getLogger(NetworkUnit.class);

    /**
     * Defaults used only as the lookup key for the node config in init; init then overwrites both
     * with the values from that config.
     */
    public String ip = "127.0.0.1";
    public int port = 8080;
    public String url;
    public NodeConfig nodeConfig;
    /**
     * Must be set before init, since initCommonTask reads its id and registers it; taskExecution
     * has the same precondition.
     */
    public TaskSchedule taskSchedule;

    public TaskSchedule getTaskSchedule() {
        return taskSchedule;
    }

    public void setTaskSchedule(TaskSchedule taskSchedule) {
        this.taskSchedule = taskSchedule;
    }

    public TaskExecution getTaskExecution() {
        return taskExecution;
    }

    public void setTaskExecution(TaskExecution taskExecution) {
        this.taskExecution = taskExecution;
    }

    public TaskExecution taskExecution;
    /**
     * 是否主用
     */
    public boolean isMain = false;

    /**
     * 是否主用
     *
     * @return
     */
    public boolean getIsMain() {
        return isMain;
    }

    /**
     * 设置类主备
     *
     * @param isMain
     */
    public void setIsMain(boolean isMain) {
        this.isMain = isMain;
    }

    /**
     * 调用者
     */
    public IInvoker invoker;

    /**
     * 功能实例
     */
    public Map<Short, IFunction> commonFunctionMap = new HashMap<Short, IFunction>();

    /**
     * 任务实例
     */
    public Map<Short, ITask> commonTaskMap = new HashMap<Short, ITask>();

    /**
     * 模块实例
     */
    public Map<Short, IModule> moduleMap = new HashMap<Short, IModule>();

    /**
     * 任务实例 ConcurrentHashMap 支持多线程
     */
    public Map<Short, ITask> taskMap = new ConcurrentHashMap<Short, ITask>();

    /**
     * 获取调用者
     *
     * @return
     */
    public IInvoker getInvoker() {
        return invoker;
    }

    /**
     * 设置调用者
     *
     * @param cmdInvoker invoker
     */
    public void setInvoker(IInvoker cmdInvoker) {
        this.invoker = cmdInvoker;
    }


    /**
     * 获取功能
     *
     * @return
     */
    public Map<Short, IFunction> getCommonFunctionMap() {
        return commonFunctionMap;
    }

    /**
     * 获取任务
     *
     * @return
     */
    public Map<Short, ITask> getCommonTaskMap() {
        return commonTaskMap;
    }

    /**
     * 获取模块
     *
     * @return
     */
    public Map<Short, IModule> getModuleMap() {
        return moduleMap;
    }

    /**
     * 获取任务
     *
     * @return
     */
    public Map<Short, ITask> getTaskMap() {
        return taskMap;
    }

    /**
     * 设置功能
     *
     * @param commonFunctionMap
     */
    public void setCommonFunctionMap(Map<Short, IFunction> commonFunctionMap) {
        // Replaces the map rather than merging, then indexes each instance into functionMap by its
        // getKey(); an existing index entry with the same key is overwritten, and index entries
        // absent from the new map stay.
        this.commonFunctionMap = commonFunctionMap;
        for (Map.Entry<Short, IFunction> m : commonFunctionMap.entrySet()) {
            IFunction _function = m.getValue();
            functionMap.put(_function.getKey(), _function);
        }
    }

    /**
     * 设置任务
     *
     * @param commonTaskMap
     */
    public void setCommonTaskMap(Map<Short, ITask> commonTaskMap) {
        // Same replace-then-index pattern; each ITask is also an IFunction, so it goes into the
        // same string-keyed index.
        this.commonTaskMap = commonTaskMap;
        for (Map.Entry<Short, ITask> m : commonTaskMap.entrySet()) {
            IFunction _function = m.getValue();
            functionMap.put(_function.getKey(), _function);
        }
    }

    /**
     * 设置模块
     *
     * @param moduleMap
     */
    public void setModuleMap(Map<Short, IModule> moduleMap) {
        this.moduleMap = moduleMap;
        for (Map.Entry<Short, IModule> m : moduleMap.entrySet()) {
            IFunction _function = m.getValue();
            functionMap.put(_function.getKey(), _function);
        }
    }

    /**
     * 设置任务
     *
     * @param taskMaps
     */
    public void setTaskMap(Map<Short, ITask> taskMaps) {
        // Unlike the other setters this merges into the existing concurrent map, so earlier tasks
        // are kept and same-id tasks replaced; ConcurrentHashMap throws NullPointerException on a
        // null key or value.
        for (Map.Entry<Short, ITask> m : taskMaps.entrySet()) {
            this.taskMap.put(m.getKey(), m.getValue());
        }

        // Re-indexes the whole merged map, not just the newly added entries.
        for (Map.Entry<Short, ITask> m : taskMap.entrySet()) {
            IFunction _function = m.getValue();
            functionMap.put(_function.getKey(), _function);
        }
    }

    /**
     * 功能实例(包括模块和任务实例)
     */
    public Map<String, IFunction> functionMap = new HashMap<String, IFunction>();

    /**
     * 获取功能(包括模块和任务实例)
     *
     * @return
     */
    public Map<String, IFunction> getFunctionMap() {
        return functionMap;
    }

    /**
     * 设置功能(包括模块和任务实例)
     *
     * @param functionMap
     */
    public void setFunctionMap(Map<String, IFunction> functionMap) {
        // Swaps the string-keyed index wholesale and does not update the id-keyed maps.
        this.functionMap = functionMap;
    }


    /**
     * 初始化模块
     */
    private void initModule() throws Exception {
        List<FunctionConfig> _moduleList = this.nodeConfig.getModuleList();
        for (FunctionConfig functionConfig : _moduleList) {
            // Each entry names a bean in the shared context; the cast throws ClassCastException if
            // that bean is not an IModule, and any exception here aborts init.
            IModule _module = (IModule) GlobleStaticHandler.ctx.getBean(functionConfig.getBean());
            // Id and name are set before load, and load runs before the module is stored, so a
            // module whose load throws is never registered.
            _module.setId(functionConfig.getId());
            _module.setName(functionConfig.getName());
            _module.load(functionConfig.getConfig());
            // A repeated id replaces the earlier module in moduleMap, though addSubFunction is
            // still called for both.
            this.moduleMap.put(_module.getId(), _module);
            addSubFunction(_module);
        }
    }

    /**
     * 初始化功能
     */
    private void initFunction() throws Exception {
        List<FunctionConfig> _functionModuleList = this.nodeConfig.getFunctionModuleList();
        for (FunctionConfig functionConfig : _functionModuleList) {
            // Same create, name, load and store sequence as initModule, storing into
            // commonFunctionMap.
            IFunction _function = (IFunction) GlobleStaticHandler.ctx.getBean(functionConfig.getBean());
            _function.setId(functionConfig.getId());
            _function.setName(functionConfig.getName());
            _function.load(functionConfig.getConfig());
            this.commonFunctionMap.put(_function.getId(), _function);
            addSubFunction(_function);
        }
    }

    /**
     * 初始化内置任务  TaskSchedule，TaskExecution
     */
    private void initCommonTask() throws Exception {
        // Dereferences both built-in tasks, so a taskSchedule or taskExecution that was never set
        // fails init with NullPointerException.
        this.commonTaskMap.put(this.taskSchedule.getId(), this.taskSchedule);
        this.commonTaskMap.put(this.taskExecution.getId(), this.taskExecution);
        addSubFunction(this.taskSchedule);
        addSubFunction(this.taskExecution);
    }

    /**
     * 初始化定时任务
     */
    private void initScheduleTask() throws Exception {
        List<FunctionConfig> _scheduleFunctionConfig = this.nodeConfig.getTaskListSchedule();
        for (FunctionConfig functionConfig : _scheduleFunctionConfig) {
            // The bean must extend BaseTask because the schedule rule setter is called on it.
            BaseTask _task = (BaseTask) GlobleStaticHandler.ctx.getBean(functionConfig.getBean());
            _task.setId(functionConfig.getId());
            _task.setName(functionConfig.getName());
            _task.load(functionConfig.getConfig());
            // The rule is read from configuration under the task id as a string, with the property
            // name taskSchRule; these tasks are added only as sub-functions, not to commonTaskMap
            // or taskMap.
            _task.setTaskSchRule(ConfigHelper.getValueByArgs(String.valueOf(functionConfig.getId()), null, "taskSchRule"));
            addSubFunction(_task);
        }
    }

    @Override
    public void init() throws Exception {
        try {

            // Uses the default or previously set ip and port; any exception below, including the
            // null check, is rethrown wrapped with the Chinese failure message and the original
            // cause.
            this.nodeConfig = SysConfigHelper.getNodeConfig(ip, port);
            if (this.nodeConfig == null)
                throw new Exception("nodeconfig is null");
            this.id = nodeConfig.getId();
            this.name = nodeConfig.getName();
            this.ip = nodeConfig.getIp();
            this.port = nodeConfig.getPort();
            this.url = nodeConfig.getUrl();
            this.isMain = nodeConfig.isMain();
            this.reloadCmd = "-Cgetnode";
            // Built-in tasks are set up first, then functions, scheduled tasks and modules, and
            // the node registers itself only after all of them loaded without an exception.
            initCommonTask();
            initFunction();
            initScheduleTask();
            initModule();
            registFunction(this);
            logger.info("ID:" + id + " Name:" + name + " Node init success.");
        } catch (Exception e) {
            throw new Exception("网元初始化时失败!", e);
        }

    }

    @Override
    public void start() throws Exception {
        try {
            // Marks this unit INIT, then moves the globally held unit to START when this unit's
            // status is not START.
            setStatus(FunctionStatus.INIT);
            if (this.getStatus() != FunctionStatus.START) {
                GlobleStaticHandler.networkUnit.setStatus(FunctionStatus.START);
            }
            for (Map.Entry<Short, IFunction> m : this.subFunctionMap.entrySet()) {
                try {
                    // Sub-functions left in STOP are skipped with a console note and have to be
                    // started separately.
                    if (m.getValue().getStatus() == FunctionStatus.STOP) {
                        System.out.println("--" + "ID:" + m.getValue().getId() + " Name:" + m.getValue().getName() + "  need start manually.");
                        continue;
                    }
                    // Modules run on the calling thread, so a long-running module run delays the
                    // rest of the loop and the READY marking below.
                    if (m.getValue() instanceof IModule) {
                        m.getValue().run();
                        continue;
                    }
                    // Every other sub-function gets its own thread, named for example
                    // framework_5_TaskExecution for id 5.
                    Thread _thread = new Thread(m.getValue());
                    _thread.setName("framework_" + m.getValue().getId() + "_" + m.getValue().getClass().getSimpleName());
                    _thread.start();

                } catch (Exception e) {
                    // A failure for one entry is printed and logged, and the loop moves on to the
                    // next entry.
                    System.out.println("--" + "ID:" + m.getValue().getId() + " Name:" + m.getValue().getName() + "  start failure.");
                    logger.error(e.getMessage(), e);
                }
            }


            // Runs after the threads have been started, and reads the taskMap of the globally held
            // unit rather than this instance's field.
            for (Map.Entry<Short, ITask> m : GlobleStaticHandler.networkUnit.taskMap.entrySet()) {
                m.getValue().setStatus(FunctionStatus.READY);
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            throw new Exception("网元启动时失败!", e);
        }
    }

    @Override
    public void load(String configString) throws Exception {
        // Keeps the raw string on this node before handing it to SysConfigHelper.reload.
        this.setConfig(configString);
        SysConfigHelper.reload(configString);
    }
}
