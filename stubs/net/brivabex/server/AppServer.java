package net.brivabex.server;

import android.content.Context;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import elnovik.freddy.fivenightcall.R;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app server, on the JDK's HttpsServer at localhost:app_server_port, with the
 * key store that javax.net.ssl.keyStore names (the build makes one for localhost). A GET of
 * the remote-config path answers the settings it was started with; a POST of the new-payload
 * path stores the body under a new id and answers it with that id; a PUT of the purchase-update
 * path replaces the record whose id the body names and answers it, or 404 for an unknown id.
 */
public class AppServer {

    private final HttpsServer server;
    private final Map<Integer, JSONObject> records = new HashMap<>();
    private int lastId;

    /**
     * What a path answers for a request's body: the JSON to send, or null for 404.
     */
    private interface Answer {
        JSONObject answer(JSONObject body);
    }

    public AppServer(Context context, final JSONObject settings) throws IOException {
        String root = "/" + context.getString(R.string.app_rest) + "/" + context.getString(R.string.rest_version) + "/";
        server = HttpsServer.create(new InetSocketAddress("localhost",
                Integer.parseInt(context.getString(R.string.app_server_port))), 0);
        try {
            server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        route(root + context.getString(R.string.rest_remoteconfig), "GET", body -> settings);
        route(root + context.getString(R.string.rest_new_payload), "POST", body -> {
            synchronized (records) {
                return put(body, ++lastId);
            }
        });
        route(root + context.getString(R.string.rest_update_purchase), "PUT", body -> {
            int id = body.optInt("id", -1);
            synchronized (records) {
                return records.containsKey(id) ? put(body, id) : null;
            }
        });
    }

    public AppServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    private JSONObject put(JSONObject body, int id) {
        try {
            records.put(id, body.put("id", id));
            return body;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject body(HttpExchange exchange) throws IOException {
        try {
            return new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /**
     * Answers only the given method, with 405 for any other, checked before the body is read or
     * stored.
     */
    private void route(String path, String method, Answer answer) {
        server.createContext(path, exchange -> {
            int status = 405;
            JSONObject json = null;
            if (method.equals(exchange.getRequestMethod())) {
                json = answer.answer(body(exchange));
                status = json == null ? 404 : 200;
            }
            byte[] data = (status == 200 ? json.toString() : "{\"error\":" + status + "}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, data.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(data);
            }
        });
    }
}
