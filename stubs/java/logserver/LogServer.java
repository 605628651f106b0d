// Stand-in for the log server that FtServerLog talks to, which can't be had: an in-process HTTP
// server on a loopback port. POST /init answers with the app it registered (400 without an app
// id); POST /log keeps each entry and answers with the count kept; anything else gets 400.
package logserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LogServer {
    // What the server received: each /init request, each /log entry and each request it refused
    public final List<JSONObject> inits = new CopyOnWriteArrayList<>();
    public final List<JSONObject> logs = new CopyOnWriteArrayList<>();
    public final List<String> refused = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    private LogServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/init", exchange -> handle(exchange, true));
        server.createContext("/log", exchange -> handle(exchange, false));
    }

    public static LogServer start() throws IOException {
        LogServer logServer = new LogServer();
        logServer.server.start();
        return logServer;
    }

    /** The base URL to hand to FtServerLog.init. */
    public String url() {
        InetSocketAddress address = server.getAddress();
        return "http://" + address.getHostString() + ":" + address.getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange, boolean init) throws IOException {
        int code = 200;
        String answer;
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            JSONObject request = new JSONObject(body);
            if (!"POST".equals(exchange.getRequestMethod()) || init && request.optString("appId").isEmpty()) {
                code = 400;
                answer = new JSONObject().put("error", init ? "POST with an appId expected" : "POST expected").toString();
            } else if (init) {
                inits.add(request);
                answer = new JSONObject().put("appId", request.getString("appId"))
                        .put("gaid", request.optString("gaid")).put("logEnabled", true).toString();
            } else {
                logs.add(request);
                answer = new JSONObject().put("count", logs.size()).toString();
            }
        } catch (JSONException e) {
            code = 400;
            answer = "not JSON";
        }
        if (code != 200) {
            refused.add(exchange.getRequestURI().getPath() + " " + body);
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
