/*
 * Runs a task body on the calling thread, moves it through FunctionStatus states and counts its
 * executions. run() names the thread, records the start time and thread, calls init() once per
 * isInit cycle, sets START, and then branches on taskType. HOST loops on start() until the status
 * leaves the runnable states. STATIC calls start() once. NORMAL loops while queued requests remain
 * or the task is paused. finish() settles the final status, and onDispose() plus a pool thread
 * name follow on every exit.
 */
package com.altaza.framework.base;

import com.altaza.framework.util.GlobleStaticHandler;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 任务抽象类
 *
 */
public abstract class BaseTask extends BaseFunction implements ITask {

    /**
     * Records each Throwable thrown by start() and each Exception that ends run().
     */
    final static Logger logger = LoggerFactory.getLogger(BaseTask.class);

    protected FunctionType functionType = FunctionType.TASK;

    /**
     * Schedule rule text in the form "@{kind(arg)}", written by setTimeExpr, setCycleExpr or
     * setSchExpr; list commands report it as "sch".
     */
    private String taskSchRule;

    public String getTaskSchRule() {
        return taskSchRule;
    }

    public void setTaskSchRule(String taskSchRule) {
        this.taskSchRule = taskSchRule;
    }

    /**
     * Chooses which branch run() takes; with the NORMAL default the queue-driven loop applies.
     */
    private TaskType taskType = TaskType.NORMAL;

    public TaskType getTaskType() {
        return taskType;
    }

    public void setTaskType(TaskType taskType) {
        this.taskType = taskType;
    }

    //总执行次数
    private int exeSize = 1;

    /**
     * exeSize starts at 1, and putExecuted adds one after each start() attempt in the HOST and
     * NORMAL branches; the STATIC branch never counts.
     */
    public int getExeSize() {
        return exeSize;
    }
    //任务队列数量
    private int queueSize = 1;
    //当前任务线程
    private Thread currThread;

    /**
     * Adds one pending request. queueSize starts at 1, so a fresh NORMAL run makes at least one
     * pass.
     */
    public void putTask() {
        try {
            queueSize++;
        } catch (RuntimeException e) {
            this.queueSize = 1;
        }
    }

    /**
     * Called even when start() threw, because that Throwable is caught before this call.
     */
    private void putExecuted() {
        try {
            this.exeSize++;
        } catch (RuntimeException e) {
            this.exeSize = 0;
        }
    }

    public int getQueueSize() {
        return queueSize;
    }

    public Thread getCurrThread() {
        return currThread;
    }

    /**
     * Only run() sets this, and nothing clears it afterwards, so it keeps pointing at the last
     * thread that ran the task.
     */
    private void setCurrThread(Thread currThread) {
        this.currThread = currThread;
    }

    /**
     * 最后执行时间
     */
    public Calendar lastRunTime = Calendar.getInstance();

    /**
     * Set at construction; run() overwrites it on entry and again before each NORMAL pass.
     */
    public Calendar getLastRunTime() {
        return lastRunTime;
    }

    public void setLastRunTime(Calendar lastRunTime) {
        this.lastRunTime = lastRunTime;
    }

    /**
     * 最后执行结束
     */
    public Calendar lastOverTime = Calendar.getInstance();

    /**
     * Updated only after each NORMAL pass, so HOST and STATIC tasks keep their construction time
     * here.
     */
    public Calendar getLastOverTime() {
        return lastOverTime;
    }

    private void setLastOverTime(Calendar lastOverTime) {
        this.lastOverTime = lastOverTime;
    }

    /**
     * 调用器
     */
    private IInvoker invoker;

    public IInvoker getInvoker() {
        return invoker;
    }

    public void setInvoker(IInvoker invoker) {
        this.invoker = invoker;
    }

    /**
     * 是否初始化
     */
    private boolean isInit = false;

    /**
     * init() runs only while this is false; stop() clears it to force a new init, and reLoad()
     * sets it.
     */
    public boolean isInit() {
        return isInit;
    }

    public void setInit(boolean isInit) {
        this.isInit = isInit;
    }

    /**
     * 是否自动运行
     */
    private boolean isAutoRun = false;

    public boolean isAutoRun() {
        return isAutoRun;
    }

    public void setAutoRun(boolean isAutoRun) {
        this.isAutoRun = isAutoRun;
    }

    /**
     * 结束处理
     *
     * @throws Exception
     */
    public void finish() throws Exception {
        // START returns to READY so the task can run again; other statuses except STOPPING, such
        // as PAUSE, are left unchanged.
        if (this.getStatus() == FunctionStatus.START) {
            this.setStatus(FunctionStatus.READY);
        }
        //终止中则置为已终止
        else if (this.getStatus() == FunctionStatus.STOPPING) {
            this.setStatus(FunctionStatus.STOP);
        }
    }

    /**
     * 终止
     */
    public void stop() throws Exception {
        // Clearing the flag before super.stop() makes the next run() call init() again.
        this.isInit = false;
        super.stop();
    }

    /**
     * 执行主线
     */
    public void run() {
        try {
            //修改线程名称
            Thread.currentThread().setName("framework_" + this.getId() + "_" + Thread.currentThread().getId() + "_" + this.getClass().getSimpleName());
            //记录最后执行时间
            setLastRunTime(Calendar.getInstance());
            //当前任务线程
            setCurrThread(Thread.currentThread());

            // Every run replaces the previous status with INIT, then START once initialisation is
            // done.
            setStatus(FunctionStatus.INIT);
            //初始化
            if (!this.isInit) {
                // If init() throws, isInit stays false and the outer catch sets STOP, so the next
                // run retries init().
                this.init();
                this.isInit = true;
            }

            //开始运行
            setStatus(FunctionStatus.START);

            //host类型任务
            if (taskType == TaskType.HOST) {
                // Keeps calling start() without waiting for queued requests. STOPPING ends via
                // finish(), PAUSE polls every 100 ms, and any other non-runnable status returns
                // without finish().
                for (; ; ) {
                    if (getStatus() == FunctionStatus.STOPPING) {
                        finish();
                        return;
                    }

                    if ((this.getStatus() == FunctionStatus.INIT)
                            | (this.getStatus() == FunctionStatus.READY)
                            | (this.getStatus() == FunctionStatus.START)) {
                        try {
                            //子类实现的启动方法
                            this.start();
                        } catch (Throwable te) {
                            logger.error(te.getMessage(), te);
                        }

                        putExecuted();
                    } else if (this.getStatus() == FunctionStatus.PAUSE) {
                        Thread.sleep(100);
                    } else {
                        return;
                    }

                    // Cleared after every pass, including pause polls, so putTask calls never
                    // build up for HOST tasks.
                    queueSize = 0;
                }
            }
            //静态任务
            else if (taskType == TaskType.STATIC) {
                // Runs start() once with no execution count.
                try {
                    //调用子类的运行
                    this.start();
                } catch (Throwable te) {
                    logger.error(te.getMessage(), te);
                }
                // Returning here skips finish(), so the START status is not moved back to READY;
                // the finally block still runs.
                return;
            } else {

                //只要任务队列大于0或处于暂停状态就继续循环
                for (; (queueSize > 0) | (this.getStatus() == FunctionStatus.PAUSE); ) {
                    //监测中断
                    if (this.getStatus() == FunctionStatus.STOPPING) {
                        finish();
                        return;
                    }

                    if ((this.getStatus() == FunctionStatus.INIT)
                            | (this.getStatus() == FunctionStatus.READY)
                            | (this.getStatus() == FunctionStatus.START)) {
                        //刚刚才执行的时间
                        setLastRunTime(Calendar.getInstance());

                        // Resetting before start() means a putTask during start() leaves queueSize
                        // at 1 and forces one more pass. Without one, queueSize stays 0 and the
                        // loop ends.
                        queueSize = 0;
                        try {
                            this.start();
                        } catch (Throwable te) {
                            logger.error(te.getMessage(), te);
                        }
                        putExecuted();
                        //最后一次执行结束时间
                        setLastOverTime(Calendar.getInstance());
                    } else {
                        // Waits 100 ms before checking the status again; PAUSE keeps the loop
                        // alive even when nothing is queued.
                        Thread.sleep(100);
                    }
                }
            }
            // Reached only from the NORMAL branch, since the HOST and STATIC branches leave
            // through return.
            finish();
        } catch (Exception e) {
            // Covers exceptions from init(), finish() and Thread.sleep interruption; failures
            // inside start() never reach here.
            setStatus(FunctionStatus.STOP);
            queueSize = 0;
            logger.error(e.getMessage(), e);
        } finally {
            // Runs on every exit, including the return paths, and gives the thread back a
            // pool-style name.
            this.onDispose();
            Thread.currentThread().setName("framework_pool_" + Thread.currentThread().getId());
        }
    }

    /**
     * 设置固定点单独执行
     *
     * @param calendar
     */
    protected void setTimeExpr(Calendar calendar) {
        // Produces "@{time(yyyy-MM-dd HH:mm:ss)}" in the JVM default time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        this.setTaskSchRule("@{time(" + simpleDateFormat.format(calendar.getTime()) + ")}");
    }

    /**
     * 固定循环
     *
     * @param second
     */
    protected void setCycleExpr(int second) {
        // For example, setCycleExpr(30) stores "@{cycle(30)}".
        this.setTaskSchRule("@{cycle(" + second + ")}");
    }

    protected void setSchExpr(String schRule) {
        // The given rule text is wrapped as-is with no validation.
        this.setTaskSchRule("@{sch(" + schRule + ")}");
    }

    @Override
    public void reLoad() throws Exception {
        // String.valueOf turns a null command result into the text "null" before load(). Setting
        // isInit afterwards makes the next run() skip init().
        load(String.valueOf(GlobleStaticHandler.networkUnit.invoker.exeCmd(getReloadCmd())));
        this.isInit = true;
    }
}
