/*
 * Owns the thread pool that runs tasks. init creates a TaskThreadPoll over an unbounded
 * LinkedBlockingQueue, sized by the two pool settings. execute hands a task to it only while this
 * task's status is START, and stop shuts the pool down, drops it and then runs the base stop.
 */
package com.altaza.framework;

import com.altaza.framework.base.BaseTask;
import com.altaza.framework.base.FunctionStatus;
import com.altaza.framework.base.ITask;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 执行引擎
 */
public class TaskExecution extends BaseTask {

    static Logger _logger = LoggerFactory.getLogger(TaskExecution.class);

    /**
     * Takes effect only if called before init builds the pool; defaults are 32 core and 64
     * maximum.
     */
    public void setCorePoolSize(int corePoolSize) {
        this.corePoolSize = corePoolSize;
    }

    public void setMaxPoolSize(int maxPoolSize) {
        this.maxPoolSize = maxPoolSize;
    }

    private BlockingQueue<Runnable> queue;
    private TaskThreadPoll executor;
    private  int corePoolSize = 32;
    private  int maxPoolSize= 64;


    public TaskThreadPoll getExecutor() {
        return executor;
    }

    /**
     * 初始化
     */
    @Override
    public void init() throws Exception {
        queue = new LinkedBlockingQueue<Runnable>();
        // An existing pool is kept, so a repeated init does not replace it.
        if (executor == null) {
            executor = new TaskThreadPoll(corePoolSize, maxPoolSize, 1L, TimeUnit.DAYS, queue);
        }
    }

    /**
     * 运行
     */
    @Override
    public void start() throws Exception {
        try {
            // Start only pauses for one second and returns; tasks reach the pool through execute.
            Thread.sleep(1000L);

        } catch (Exception e) {
            e.printStackTrace();
            _logger.error(e.getMessage(), e);
        }
    }

    /**
     * 停止
     */
    @Override
    public void stop() throws Exception {

        executor.shutdown();
        // After stop, execute finds no pool and only logs, so tasks submitted then are not run.
        executor = null;
        super.stop();
    }


    /**
     * 任务执行
     *
     * @param iTask
     * @param isNew
     */
    public void execute(ITask iTask, boolean isNew) {
        // Tasks submitted in any other status are logged and not run.
        if (getStatus() == FunctionStatus.START) {
            if (executor != null) {
                executor.execute(iTask, false);
            } else {
                _logger.info("Executor is null");
            }
        } else {
            _logger.info("Error status " + getStatus());
        }
    }
}
