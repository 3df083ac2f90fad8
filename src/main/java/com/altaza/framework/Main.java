package com.altaza.framework;

import com.altaza.framework.util.GlobleStaticHandler;

/**
 * 网元启动入口, 参数: [端口], 选出 systemconfig.xml 中该 ip 和端口的网元
 */
public class Main {

    public static void main(String[] args) throws Exception {
        GlobleStaticHandler.setContextPath("applicationContext.xml");
        if (args.length > 0) {
            GlobleStaticHandler.networkUnit.port = Integer.parseInt(args[0]);
        }
        Runtime.getRuntime().addShutdownHook(new ShutdownCallbackThread());
        GlobleStaticHandler.networkUnit.run();
    }
}
