/*
 * Stops the globally held network unit when run, logging its id before and after; any exception
 * from stop is logged rather than rethrown, so the thread ends normally.
 */
package com.altaza.framework;

import com.altaza.framework.util.GlobleStaticHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ShutdownCallbackThread extends Thread {
    static Logger logger = LoggerFactory.getLogger(ShutdownCallbackThread.class);

    @Override
    public void run() {
        try {
            logger.info("ID:" + GlobleStaticHandler.networkUnit.getId() + " Node stopping.");
            GlobleStaticHandler.networkUnit.stop();
            logger.info("ID:" + GlobleStaticHandler.networkUnit.getId() + " Node stop success.");
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
    }
}
