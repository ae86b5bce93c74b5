/*
 * Stand-in for the maker's servers (game, pay, analytics, statistics, A/B and ad servers) and for the time server
 * time.apple.com. It is not the real service: it answers each endpoint the code calls with the plainest valid reply,
 * takes its configurations from the JSON files in stubs/data, and accepts uploads.
 *
 * It listens on 127.0.0.1 only: HTTPS on 443 and HTTP on 80 for every host of stubs/hosts, SNTP on UDP 123. Every request
 * is printed and appended to target/standin-requests.log. Maven starts it before the tests and the start (pom.xml).
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {

    /** The header whose value HttpResponse.getSource() reads; the game and pay hosts send "GOMO". */
    static final String SOURCE_HEADER = "X-Source";
    static final String LOG = "target/standin-requests.log";
    static final String DATA = "stubs/data/";

    static final Set<String> HTTP_HEADERS = new HashSet<>(Arrays.asList("host", "user-agent", "accept", "accept-encoding",
            "connection", "content-type", "content-length"));

    /** What each device posted to /backup, by device and name. */
    static final Map<String, Map<String, JSONObject>> backups = new ConcurrentHashMap<>();

    public static void main(String[] args) throws Exception {
        InetAddress local = InetAddress.getByName("127.0.0.1");
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(local, 80), 50);
            HttpsServer https = HttpsServer.create(new InetSocketAddress(local, 443), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            for (HttpServer server : new HttpServer[] {http, https}) {
                server.createContext("/", StandInServer::handle);
                server.setExecutor(Executors.newCachedThreadPool());
                server.start();
            }
        } catch (IOException e) {
            // An earlier run still holds the ports: it answers the same way, so this one steps aside.
            System.out.println("stand-in server: ports taken (" + e.getMessage() + "), the running one serves");
            return;
        }
        Thread sntp = new Thread(StandInServer::sntp, "sntp");
        sntp.setDaemon(true);
        sntp.start();
        System.out.println("stand-in server: listening on 127.0.0.1 (80, 443, udp 123)");
    }

    static SSLContext sslContext() throws Exception {
        char[] password = "standin".toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("standin.store", "target/standin.p12"))) {
            store.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    static void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        // Besides HTTP's own headers, the ones the client adds are shown, so a run can see what reached the server.
        Map<String, String> headers = new TreeMap<>();
        exchange.getRequestHeaders().forEach((name, values) -> {
            if (!HTTP_HEADERS.contains(name.toLowerCase())) {
                headers.put(name, String.join(",", values));
            }
        });
        String line = method + " " + host + " " + path + (query == null ? "" : " ?" + query)
                + (headers.isEmpty() ? "" : " headers=" + headers) + (body.isEmpty() ? "" : " " + body);
        System.out.println("stand-in server: " + line);
        synchronized (StandInServer.class) {
            Files.write(Paths.get(LOG), (line + "\n").getBytes(StandardCharsets.UTF_8),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        }
        int status = 200;
        String reply;
        try {
            Map<String, String> params = params(query);
            if (String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")).startsWith("application/x-www-form-urlencoded")) {
                params.putAll(params(body));
            }
            reply = answer(method, path, params, body);
        } catch (Exception e) {
            status = 500;
            reply = "{\"error\": " + JSONObject.quote(String.valueOf(e)) + "}";
        }
        if (reply == null) {
            status = 404;
            reply = "{}";
        }
        if (reply.startsWith("redirect:")) {
            exchange.getResponseHeaders().set("Location", reply.substring("redirect:".length()));
            status = 302;
            reply = "";
        }
        if (host.startsWith("api.gameservice.") || host.startsWith("gameapi.") || host.startsWith("gamepayapi.")) {
            exchange.getResponseHeaders().set(SOURCE_HEADER, "GOMO");
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The reply to one request, or null for an endpoint no code calls. */
    static String answer(String method, String path, Map<String, String> params, String body) throws Exception {
        switch (path) {
            case "/v2/payment/verification/preorder":
                return success().put("data", new JSONObject().put("verificationId", UUID.randomUUID().toString())).toString();
            case "/feedback":
            case "/ua/statis":
                return success().toString();
            case "/events":
                return new JSONObject().put("upload", true).toString();
            case "/config": {
                JSONObject config = data("config.json");
                JSONObject reply = new JSONObject();
                for (String name : params.getOrDefault("config_names", "").split(",")) {
                    if (config.has(name)) {
                        reply.put(name, config.get(name));
                    }
                }
                return reply.toString();
            }
            case "/backup": {
                Map<String, JSONObject> kept = backups.computeIfAbsent(params.getOrDefault("device", ""), k -> new ConcurrentHashMap<>());
                if ("POST".equals(method)) {
                    JSONArray items = new JSONObject(body).optJSONArray("data");
                    for (int i = 0; items != null && i < items.length(); i++) {
                        kept.put(items.getJSONObject(i).getString("name"), items.getJSONObject(i));
                    }
                    return success().toString();
                }
                JSONArray items = new JSONArray();
                for (String name : params.getOrDefault("names", "").split(",")) {
                    if (kept.containsKey(name)) {
                        items.put(kept.get(name));
                    }
                }
                return items.toString();
            }
            case "/oauth2/authorize":
                return new JSONObject().put("access_token", "guest-" + md5(params.getOrDefault("device", ""))).toString();
            case "/authorize/facebook":
                return new JSONObject().put("access_token", "fb-" + params.getOrDefault("openid", "")).toString();
            case "/oauth2/me":
                return new JSONObject().put("openid", "2" + md5(params.getOrDefault("access_token", ""))).toString();
            case "/facebook/users": {
                JSONArray friends = data("facebook.json").getJSONArray("friends");
                JSONArray users = new JSONArray();
                for (String id : params.getOrDefault("openids", "").split(",")) {
                    for (int i = 0; i < friends.length(); i++) {
                        if (friends.getJSONObject(i).getString("id").equals(id)) {
                            users.put(new JSONObject().put("facebookId", id).put("openid", "2" + md5(id))
                                    .put("name", friends.getJSONObject(i).getString("name")));
                        }
                    }
                }
                return new JSONObject().put("users", users).toString();
            }
            case "/v2/payment/verification":
                // No payment reaches this stand-in: a purchase is unpaid, so no verification id has a delivery to
                // acknowledge, and no redemption code is granted (nor acknowledged).
                return refusal("UNPAID", "no payment for this order");
            case "/v2/payment/verification/acknowledgement":
                return refusal("UNPAID", "no paid verification with this id");
            case "/v1/consumablecode/consumption":
            case "/v1/consumablecode/consumption/acknowledgement":
                return refusal("INVALID_CODE", "no entitlement for this code");
            case "/adv/control": {
                // The sources of each virtual module, in order; a module the file does not name gets none, a buy
                // channel named there gets its own sources for the modules it names. A module given as
                // {"answerAfterMs": n} is answered that late, as an overloaded server does.
                JSONObject control = data("ad-control.json");
                String vmid = params.getOrDefault("vmid", "");
                JSONObject slow = control.optJSONObject(vmid);
                if (slow != null) {
                    Thread.sleep(slow.getLong("answerAfterMs"));
                }
                JSONObject channel = control.optJSONObject(new JSONObject(params.getOrDefault("phead", "{}")).optString("buychannel"));
                JSONArray modules = (channel != null && channel.has(vmid) ? channel : control).optJSONArray(vmid);
                return new JSONObject().put("success", 1).put("modules", modules == null ? new JSONArray() : modules).toString();
            }
            case "/adv/house":
                return new JSONObject().put("success", 1).put("ads", dataArray("house-ads.json")).toString();
            case "/adv/s2s":
                return new JSONObject().put("success", 1).put("ads", dataArray("s2s-ads.json")).toString();
            case "/click/s2s-1":
                // A tracking link that redirects to the store page, as an ad click link does.
                return "redirect:market://details?id=com.example.block.builder";
            case "/adv/ironscr":
                return "<html><body>IronScr banner " + params.get("w") + "x" + params.get("h") + "</body></html>";
            case "/adv_shield/shield/validateShield":
                return new JSONObject().put("success", 1).put("data",
                        data("shield.json").put("currentTime", System.currentTimeMillis())).toString();
            case "/stat/upload":
                return success().toString();
            case "/abtest/config":
                // The A/B server refuses a request that names no product.
                if (!params.containsKey("product_id")) {
                    return new JSONObject().put("code", 1001).put("message", "product_id missing").toString();
                }
                // A buy channel with a test group of its own in abtest-groups.json gets that group's infos;
                // an info given as null is left out.
                JSONObject answer = data("abtest.json");
                JSONObject group = data("abtest-groups.json").optJSONObject(String.valueOf(params.get("buy_channel")));
                if (group != null) {
                    for (Iterator<String> keys = group.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        answer.getJSONObject("datas").put(key, group.isNull(key) ? null : group.get(key));
                    }
                }
                return answer.toString();
            default:
                return null;
        }
    }

    static String refusal(String errorCode, String errorMsg) throws Exception {
        return new JSONObject().put("errorResult", new JSONObject().put("errorCode", errorCode).put("errorMsg", errorMsg)).toString();
    }

    static JSONObject success() throws Exception {
        return new JSONObject().put("errorResult", new JSONObject().put("errorCode", "SUCCESS"));
    }

    static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    static JSONArray dataArray(String name) throws Exception {
        return new JSONArray(new String(Files.readAllBytes(Paths.get(DATA + name)), StandardCharsets.UTF_8));
    }

    static JSONObject data(String name) throws Exception {
        return new JSONObject(new String(Files.readAllBytes(Paths.get(DATA + name)), StandardCharsets.UTF_8));
    }

    static Map<String, String> params(String query) throws Exception {
        Map<String, String> params = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                params.put(URLDecoder.decode(name, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    /** SNTP: originate = the client's transmit stamp, receive and transmit = now. */
    static void sntp() {
        try (DatagramSocket socket = new DatagramSocket(123, InetAddress.getByName("127.0.0.1"))) {
            byte[] buffer = new byte[48];
            while (true) {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                System.out.println("stand-in server: SNTP request from " + packet.getAddress());
                // Only the originate stamp is taken from the request: the client's bytes 2 to 23
                // (poll, precision, root delay, root dispersion, reference id and reference
                // timestamp) go back unchanged, whereas a standard SNTP server fills those fields
                // from its own clock.
                System.arraycopy(buffer, 40, buffer, 24, 8);
                buffer[0] = 3 << 3 | 4;
                buffer[1] = 1;
                // Receive and transmit both get this one instant, read after the request has
                // arrived, so the reply shows no processing time at the server; a real SNTP server
                // stamps the arrival and the departure of the packet separately.
                long now = System.currentTimeMillis();
                writeTimestamp(buffer, 32, now);
                writeTimestamp(buffer, 40, now);
                socket.send(new DatagramPacket(buffer, 48, packet.getAddress(), packet.getPort()));
            }
        } catch (IOException e) {
            System.out.println("stand-in server: SNTP stopped (" + e.getMessage() + ")");
        }
    }

    static void writeTimestamp(byte[] buffer, int offset, long millis) {
        long seconds = millis / 1000 + 2208988800L;
        long fraction = (millis % 1000) * 0x100000000L / 1000;
        for (int i = 0; i < 4; i++) {
            buffer[offset + i] = (byte) (seconds >> (24 - 8 * i));
            buffer[offset + 4 + i] = (byte) (fraction >> (24 - 8 * i));
        }
    }
}
