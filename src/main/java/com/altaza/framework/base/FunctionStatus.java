/*
 * Lifecycle states that BaseTask.run and finish move a task through.
 */
package com.altaza.framework.base;

/**
 * 功能状态
 */
public enum FunctionStatus {
    READY,
    INIT,
    START,
    PAUSE,
    STOPPING,
    STOP
}
