/*
 * Holds static, process-wide references to a NetworkUnit and a Spring XML application context.
 */
package com.altaza.framework.util;

import com.altaza.framework.NetworkUnit;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class GlobleStaticHandler {

    public static NetworkUnit networkUnit;
    public static ApplicationContext ctx;
    private static String contextPath;

    public static String getContextPath() {
        return contextPath;
    }

    public static void setContextPath(String contextPath) {
        GlobleStaticHandler.contextPath = contextPath;
        // Each call loads a new context from this classpath XML, so ctx stays null until it runs.
        GlobleStaticHandler.ctx = new ClassPathXmlApplicationContext(contextPath);
    }

    public void init() {

    }

    public static NetworkUnit getNetworkUnit() {
        return networkUnit;
    }

    /**
     * Instance setter writing the static field, so any instance changes the value all callers see.
     */
    public void setNetworkUnit(NetworkUnit networkUnit) {
        GlobleStaticHandler.networkUnit = networkUnit;
    }
}
