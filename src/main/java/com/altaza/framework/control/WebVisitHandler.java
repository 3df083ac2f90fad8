/*
 * Answers each request by running the query's cmd through the node's invoker and replying with
 * JSON of success, info, type, totalCount and data; errors inside the try give success false with
 * the exception message, and both outcomes go out with status 200.
 */
package com.altaza.framework.control;

import com.altaza.framework.util.GlobleStaticHandler;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *<b><code>WebVisitHandler</code></b>
 * <p/>
 * 网元的命令地址: 接收 WebVisitControl 发来的 GET url?cmd=..., 交给网元的调用者执行, 以 JSON 应答
 */
public class WebVisitHandler implements HttpHandler {

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        JSONObject json = new JSONObject();
        try {
            Object data = GlobleStaticHandler.networkUnit.invoker.exeCmd(getCmd(exchange.getRequestURI().getRawQuery()));
            json.put("success", true).put("info", ResponseCode.RESP_SUCCESS.getMsg());
            // Two maps, for example, give type listmap, totalCount 2 and data as a JSON array.
            if (data instanceof List) {
                json.put("type", VisitControlResp.RespObjectType.MAPLIST.getKey()).put("totalCount", ((List<?>) data).size())
                        .put("data", new JSONArray((List<?>) data));
            } else {
                // Integer is tagged int, Boolean bool, anything else string; null sends totalCount
                // 0 and data "", while 42 sends 1 and "42".
                VisitControlResp.RespObjectType type = data instanceof Integer ? VisitControlResp.RespObjectType.INTEGER
                        : data instanceof Boolean ? VisitControlResp.RespObjectType.BOOLEAN : VisitControlResp.RespObjectType.STRING;
                json.put("type", type.getKey()).put("totalCount", data == null ? 0 : 1).put("data", data == null ? "" : String.valueOf(data));
            }
        } catch (Exception e) {
            // String.valueOf keeps info as the text null for a message-less exception, because
            // org.json drops a key put with null.
            json.put("success", false).put("info", String.valueOf(e.getMessage())).put("totalCount", 0)
                    .put("type", VisitControlResp.RespObjectType.STRING.getKey()).put("data", "");
        }
        byte[] body = json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * First cmd value, URL-decoded: a=1&cmd=list%20all gives list all; no query or no cmd pair
     * gives null.
     */
    private static String getCmd(String query) {
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith("cmd=")) {
                    return URLDecoder.decode(pair.substring(4), StandardCharsets.UTF_8);
                }
            }
        }
        return null;
    }
}
