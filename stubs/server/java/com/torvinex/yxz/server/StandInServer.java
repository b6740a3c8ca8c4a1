package com.torvinex.yxz.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the platform's server (UrlUtil.ROOT_URL), which can't be had here: a small HTTP server on 127.0.0.1 that answers
 * from JSON data files and keeps in memory what a flow posts and later reads (see StandInState).
 *
 * Data convention (stubs/server/data, or first a folder named by the system property yxz.server.data):
 *   ROOT_URL + "/appapi.php?c=<c>&a=<a>"  ->  <c>/<a>.json   (c and a from the query or the POST body; g=Appapi is ignored)
 *   any other path /<p> (Google/Baidu web APIs too)  ->  <p>.json, trailing "/" dropped (/maps/api/geocode/json -> maps/api/geocode/json.json)
 *   a path naming a file that exists as is (e.g. /static/adv_launch.png) is served raw.
 * Each file holds the whole answer in the shape the app's parser of that endpoint reads: {"errorCode":0,"errorMsg":"success","result":...}.
 * "{{root}}" in a file becomes this server's address. An endpoint without a file answers
 * {"errorCode":404,"errorMsg":"stand-in: no data for ..."} (HTTP 200, the app's usual error shape, see ParserUtil / model.Node).
 *
 * start() points the app at this server: it sets the system properties yxz.root, yxz.google, yxz.baidu and yxz.weixin (WeChat's
 * sign-in web API, /sns/..., answered by WeixinStandIn), which UrlUtil and DataUtil read once when they are loaded.
 * So the port stays the same for the JVM: the first start() binds it (the port in yxz.root if one is set), later ones share it.
 */
public class StandInServer {

    /** One request as the app sent it. */
    public static class Recorded {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> form;

        Recorded(String method, String path, Map<String, String> query, Map<String, String> form) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.form = form;
        }

        /** A parameter from the POST body, else from the query; null if neither has it. */
        public String param(String name) {
            return form.containsKey(name) ? form.get(name) : query.get(name);
        }

        /** "c/a" for appapi.php, else the path without its leading "/". */
        public String endpoint() {
            if (path.endsWith("/appapi.php")) {
                return param("c") + "/" + param("a");
            }
            return path.replaceAll("^/+|/+$", "");
        }

        @Override
        public String toString() {
            return method + " " + path + " " + query + " " + form;
        }
    }

    private final File[] dataDirs;
    private final List<Recorded> requests = Collections.synchronizedList(new ArrayList<Recorded>());
    private final StandInState state = new StandInState(this);
    private HttpServer http;

    public StandInServer() {
        String own = System.getProperty("yxz.server.data");
        File standard = new File("stubs/server/data");
        dataDirs = own == null || own.isEmpty() ? new File[]{standard} : new File[]{new File(own), standard};
    }

    // One listening socket per JVM (UrlUtil keeps the first address anyway): each start() takes it over for its own state and
    // data, each stop() lets go of it. So no later start has to bind a port again.
    private static HttpServer shared;
    private static StandInServer current;

    public StandInServer start() throws IOException {
        synchronized (StandInServer.class) {
            if (shared == null) {
                shared = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), portOfRoot()), 0);
                shared.createContext("/", exchange -> {
                    StandInServer server = current;
                    if (server == null) {
                        exchange.sendResponseHeaders(503, -1);
                        exchange.close();
                    } else {
                        server.handle(exchange);
                    }
                });
                shared.start();
            }
            current = this;
            http = shared;
        }
        System.setProperty("yxz.root", url());
        System.setProperty("yxz.google", url());
        System.setProperty("yxz.baidu", url());
        System.setProperty("yxz.weixin", url());
        return this;
    }

    public void stop() {
        synchronized (StandInServer.class) {
            if (current == this) {
                current = null;
            }
            http = null;
        }
    }

    /** The base address, e.g. http://127.0.0.1:34567 (what UrlUtil.ROOT_URL becomes). */
    public String url() {
        return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + http.getAddress().getPort();
    }

    /** Every request so far, oldest first. */
    public List<Recorded> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** The latest request to an endpoint ("Login/login", "maps/api/geocode/json"), or null. */
    public Recorded last(String endpoint) {
        List<Recorded> all = requests();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (endpoint.equals(all.get(i).endpoint())) {
                return all.get(i);
            }
        }
        return null;
    }

    /** What the app posted and reads back: accounts, tickets, addresses, orders, collections. */
    public StandInState state() {
        return state;
    }

    /** A test's own call in place of a payment: the order counts as paid from now on. */
    public void markPaid(String orderId) {
        state.markPaid(orderId);
    }

    /** A test's own call in place of a merchant's scan: the pay code's poll (ScanPay/scan_order) answers this order from now on. */
    public void scanned(String code, String orderId) {
        state.scanned(code, orderId);
    }

    /** The text of a data file for an endpoint ("Config/index"), with {{root}} filled in; null if there is none. */
    public String data(String endpoint) {
        return data(endpoint, (String) null);
    }

    /** The data file of one item of an endpoint, <endpoint>/<id>.json, when there is one; else that of the endpoint. */
    public String data(String endpoint, String id) {
        return read(find(id == null || id.isEmpty() ? null : endpoint + "/" + id + ".json", endpoint + ".json"));
    }

    private String read(File f) {
        if (f == null) {
            return null;
        }
        try {
            return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).replace("{{root}}", url());
        } catch (IOException e) {
            return null;
        }
    }

    // the parameters that name the one item an endpoint shows (a shop, goods, deal, hotel, community, post), first found first
    static final String[] ITEM_IDS = {"goods_id", "group_id", "aricle_id", "village_id", "store_id", "mer_id"};

    /** The data file for a request: that of the item it names (ITEM_IDS) when there is one, else the endpoint's. */
    public String data(String endpoint, Recorded r) {
        String[] names = new String[ITEM_IDS.length + 1];
        for (int i = 0; i < ITEM_IDS.length; i++) {
            String id = r.param(ITEM_IDS[i]);
            names[i] = id == null || id.isEmpty() ? null : endpoint + "/" + id + ".json";
        }
        names[ITEM_IDS.length] = endpoint + ".json";
        return read(find(names));
    }

    static String error(int code, String msg) {
        return "{\"errorCode\":" + code + ",\"errorMsg\":" + org.json.JSONObject.quote(msg) + "}";
    }

    // a port an earlier start (or the build) put into yxz.root, else 0 (a free one)
    private static int portOfRoot() {
        String root = System.getProperty("yxz.root", "");
        try {
            URI uri = new URI(root);
            if ("http".equals(uri.getScheme()) && InetAddress.getByName(uri.getHost()).isLoopbackAddress()) {
                return uri.getPort();
            }
        } catch (Exception ignored) {
        }
        return 0;
    }

    // the folders in turn (a run's own first), and in each the first of the names it holds
    private File find(String... relatives) {
        for (File dir : dataDirs) {
            for (String relative : relatives) {
                File f = relative == null || relative.contains("..") ? null : new File(dir, relative);
                if (f != null && f.isFile()) {
                    return f;
                }
            }
        }
        return null;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            byte[] body = readAll(ex.getRequestBody());
            Recorded r = new Recorded(ex.getRequestMethod(), uri.getPath(), parse(uri.getRawQuery()),
                    parse(new String(body, StandardCharsets.UTF_8)));
            requests.add(r);

            File raw = uri.getPath().endsWith(".json") ? null : find(uri.getPath().replaceAll("^/+", ""));
            if (raw != null) {
                send(ex, 200, Files.readAllBytes(raw.toPath()), raw.getName().endsWith(".png") ? "image/png" : "application/octet-stream");
                return;
            }
            String endpoint = r.endpoint();
            String answer = endpoint.startsWith("sns/") ? WeixinStandIn.answer(r)
                    : StandInSearch.filter(this, endpoint, r, state.answer(endpoint, r, data(endpoint, r)));
            if (answer == null) {
                answer = error(404, "stand-in: no data for " + endpoint);
            }
            send(ex, 200, answer.getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        } catch (RuntimeException e) {
            send(ex, 500, error(500, "stand-in: " + e).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, byte[] bytes, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    // a=1&b=2 (form or query); anything else gives no parameters
    private static Map<String, String> parse(String s) {
        Map<String, String> map = new LinkedHashMap<>();
        if (s == null || s.isEmpty() || s.trim().startsWith("{") || s.trim().startsWith("[")) {
            return map;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }

    /** Starts a stand-in on its own, for a look with curl: prints its address and runs until killed. */
    public static void main(String[] args) throws IOException {
        System.out.println("stand-in server at " + new StandInServer().start().url());
    }
}
