/*
 * Stand-in for the game platform's server (a game's server, not rebuilt here): a small HTTP
 * server on this machine that answers the app's requests from the request itself. Every request
 * must carry a valid sig, made over its other parameters with the app key, the way the app signs
 * (FYKefuPlatformUtils.generateSign). Answers are {"status":0|n,"text":..,"data":{..}}.
 *   POST /questionnaire2/init   questionnaire state for the player
 *   POST /v2/service/init       customer-service init: hint, the player's waiting replies (putWaitingReplies)
 *   POST /sdk/login/check       uid + code (the sign-in session) -> user_id, token, username
 *   POST /sdk/order/create      token + user_id + product_id + amount -> order_id, amount, notify_uri, data
 *   POST /sdk/data/{event}      a data report, kept in reports()
 *   GET  /files/{name}          a file put with putFile, with its Content-Length
 */
package platformstub;

import com.obdavex.youli.service.FYKefuPlatformUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformServer {

    private static final Map<Integer, PlatformServer> RUNNING = new HashMap<Integer, PlatformServer>();

    private final HttpServer server;
    private final String appKey;
    private final Map<String, String> tokens = new ConcurrentHashMap<String, String>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
    private final Map<String, Integer> waitingReplies = new ConcurrentHashMap<String, Integer>();
    private final List<String> reports = Collections.synchronizedList(new ArrayList<String>());
    private final AtomicLong orders = new AtomicLong(100000);

    /** The questionnaire that /questionnaire2/init describes. */
    private final String quesId = "1001";
    private final String ifClose = "0";
    private final String endDate = "2027-12-31";

    private PlatformServer(int port, String appKey) throws IOException {
        this.appKey = appKey;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server on 127.0.0.1:port (0: any free port), or returns the one already started so. */
    public static synchronized PlatformServer start(int port, String appKey) throws IOException {
        PlatformServer running = RUNNING.get(port);
        if (running == null) {
            running = new PlatformServer(port, appKey);
            RUNNING.put(port, running);
        }
        return running;
    }

    /** This server's address, http://127.0.0.1:port. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void putFile(String name, byte[] content) {
        files.put(name, content);
    }

    /** Sets how many customer-service replies wait for the player; /v2/service/init gives it as hint. */
    public void putWaitingReplies(String playerId, int count) {
        waitingReplies.put(playerId, count);
    }

    /** Data reports received, each as "event?query". */
    public List<String> reports() {
        return new ArrayList<String>(reports);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/files/")) {
            byte[] content = files.get(path.substring("/files/".length()));
            send(exchange, content == null ? 404 : 200, content == null ? new byte[0] : content);
            return;
        }
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        JSONObject answer;
        try {
            answer = answer(path, params);
        } catch (JSONException e) {
            answer = new JSONObject();
        }
        send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JSONObject answer(String path, Map<String, String> params) throws JSONException {
        String sig = params.remove("sig");
        if (sig == null || !sig.equals(FYKefuPlatformUtils.generateSign(params, appKey))) {
            return status(1, "sig error");
        }
        JSONObject data = new JSONObject();
        if (path.equals("/questionnaire2/init")) {
            data.put("ques_id", quesId).put("if_close", ifClose).put("end_date", endDate)
                    .put("if_answered", "0");
        } else if (path.equals("/v2/service/init")) {
            Integer waiting = waitingReplies.get(String.valueOf(params.get("player_id")));
            data.put("hint", String.valueOf(waiting == null ? 0 : waiting));
        } else if (path.equals("/sdk/login/check")) {
            String uid = params.get("uid");
            if (isEmpty(uid) || isEmpty(params.get("code"))) {
                return status(2, "login refused");
            }
            String token = UUID.randomUUID().toString();
            tokens.put(token, uid);
            data.put("user_id", uid).put("token", token).put("username", "player_" + uid);
        } else if (path.equals("/sdk/order/create")) {
            String token = params.get("token");
            String user = token == null ? null : tokens.get(token);
            if (user == null || !user.equals(params.get("user_id"))) {
                return status(3, "not signed in");
            }
            String productId = params.get("product_id");
            String amount = params.get("amount");
            if (isEmpty(productId) || !isPositiveNumber(amount)) {
                return status(4, "bad order");
            }
            data.put("order_id", String.valueOf(orders.incrementAndGet())).put("amount", amount)
                    .put("notify_uri", url() + "/sdk/pay/notify")
                    .put("data", new JSONObject().put("google_product_id", productId));
        } else if (path.startsWith("/sdk/data/")) {
            reports.add(path.substring("/sdk/data/".length()) + "?" + FYKefuPlatformUtils.getUrlParameters(params));
        } else {
            return status(404, "unknown request " + path);
        }
        return status(0, "success").put("data", data);
    }

    private static JSONObject status(int status, String text) throws JSONException {
        return new JSONObject().put("status", status).put("text", text);
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    private static boolean isPositiveNumber(String value) {
        try {
            return Double.parseDouble(value) > 0;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static Map<String, String> parse(String text) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        if (text == null || text.isEmpty()) {
            return params;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
