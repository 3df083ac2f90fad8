package com.altaza.framework;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ShutdownCallbackThread extends Thread {
    static Logger logger = LoggerFactory.getLogger(ScheduleExpr.class);

    @Override
    public void run() {
    }
}
