/*
 * Starts a node: sets applicationContext.xml as the context path, lets an optional first argument
 * replace the node's port, registers a shutdown hook, runs the node, then serves WebVisitHandler
 * at the node's ip and port.
 */
package com.altaza.framework;

import com.altaza.framework.control.WebVisitHandler;
import com.altaza.framework.util.GlobleStaticHandler;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URI;

/**
 * 网元启动入口, 参数: [端口], 选出 systemconfig.xml 中该 ip 和端口的网元, 在网元的 url 上接收命令
 */
public class Main {

    static HttpServer server;

    public static void main(String[] args) throws Exception {
        GlobleStaticHandler.setContextPath("applicationContext.xml");
        // Set before run and before the socket binds so both use it; a non-numeric argument throws
        // NumberFormatException.
        if (args.length > 0) {
            GlobleStaticHandler.networkUnit.port = Integer.parseInt(args[0]);
        }
        Runtime.getRuntime().addShutdownHook(new ShutdownCallbackThread());
        NetworkUnit node = GlobleStaticHandler.networkUnit;
        node.run();
        server = HttpServer.create(new InetSocketAddress(node.ip, node.port), 0);
        // Only the path part of the node's url becomes the handler context.
        server.createContext(URI.create(node.url).getPath(), new WebVisitHandler());
        server.start();
    }
}
