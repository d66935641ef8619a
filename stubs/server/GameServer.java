// Stand-in for the game's servers (game server, scores server, ads server): one plain HTTP server on
// loopback that keeps in memory what it is sent and answers from that. The game's URLs stay as written;
// the JVM's http.proxyHost/http.proxyPort (127.0.0.1 and port()) send its plain-HTTP calls here (the
// JDK's server refuses an https call's proxy CONNECT). Scores saved with saveScore are the ranks it
// serves, users added with addUser give their names (and are the "friends" it ranks), payloads sent
// with removeAds come back from fetchAllLevelsScore. What no call of the game sends is handed to it
// through its Java hooks: ads and their images (ad, newAds), levels a user solved elsewhere (level).
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class GameServer {
    /** Rows in one page of ranks. */
    public static final int PAGE = 20;

    private static GameServer running;

    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "GameServer");
        t.setDaemon(true);
        return t;
    });
    private HttpServer http;
    private int port;
    private final List<String> requests = new ArrayList<String>();
    private final Map<String, String> users = new HashMap<String, String>();
    private final Map<String, String> names = new HashMap<String, String>();
    private final Map<String, Integer> scores = new HashMap<String, Integer>();
    private final Map<String, String> payloads = new HashMap<String, String>();
    private final Map<String, Map<Integer, String>> levels = new HashMap<String, Map<Integer, String>>();
    private final List<String> ads = new ArrayList<String>();
    private final List<byte[]> images = new ArrayList<byte[]>();
    private int newAds;
    private boolean down;

    private GameServer() throws IOException {
        listen();
    }

    private void listen() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        port = http.getAddress().getPort();
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts the server once (later calls return the running one). */
    public static synchronized GameServer start() {
        try {
            if (running == null) running = new GameServer();
            return running;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public int port() {
        return port;
    }

    /** Forgets everything it was sent and given. */
    public synchronized void reset() {
        requests.clear();
        users.clear();
        names.clear();
        scores.clear();
        payloads.clear();
        levels.clear();
        ads.clear();
        images.clear();
        newAds = 0;
        down(false);
    }

    /** Down, it stops listening (connections are refused); up again, it listens on the same port. */
    public synchronized void down(boolean isDown) {
        try {
            if (isDown && !down) http.stop(0);
            if (!isDown && down) listen();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        down = isDown;
    }

    /** The calls received, in order, as host + path + "?" + query. */
    public synchronized List<String> requests() {
        return new ArrayList<String>(requests);
    }

    /** A score as saveScore keeps it: a player's best. */
    public synchronized void saveScore(String fbid, String name, int score) {
        names.put(fbid, name);
        if (!scores.containsKey(fbid) || scores.get(fbid) < score) scores.put(fbid, score);
    }

    /** A level the user solved elsewhere: fetchAllLevelsScore returns it as [level, runTime, stars]. */
    public synchronized void level(String fbid, int level, float runTime, int stars) {
        if (!levels.containsKey(fbid)) levels.put(fbid, new LinkedHashMap<Integer, String>());
        levels.get(fbid).put(level, "[" + level + "," + runTime + "," + stars + "]");
    }

    /** An ad to serve; its image (PNG bytes) is served at the image_url the list gives. */
    public synchronized void ad(String name, String url, byte[] png) {
        String image = "http://ads-server.example/Advertisements/images/" + images.size() + ".png";
        ads.add("{\"name\":" + quote(name) + ",\"url\":" + quote(url) + ",\"image_url\":" + quote(image) + "}");
        images.add(png);
    }

    /** The list's new_ads count. */
    public synchronized void newAds(int count) {
        newAds = count;
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String path = String.valueOf(uri.getPath());
        Map<String, String> q = query(uri.getRawQuery());
        String name = path.substring(path.lastIndexOf('/') + 1);
        int status = 200;
        byte[] body;
        synchronized (this) {
            requests.add(exchange.getRequestHeaders().getFirst("Host") + path
                    + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery()));
            String text = null;
            if (path.startsWith("/Advertisements/images/")) {
                int i = Integer.parseInt(name.substring(0, name.indexOf('.')));
                body = i < images.size() ? images.get(i) : new byte[0];
                if (i >= images.size()) status = 404;
            } else {
                switch (name) {
                case "addUser":
                    users.put(q.get("fbid"), q.get("name"));
                    text = "ok";
                    break;
                case "saveScore":
                    saveScore(q.get("fbid"), q.get("name"), Integer.parseInt(q.get("highscore")));
                    text = "saved";
                    break;
                case "removeAds":
                    payloads.put(q.get("fbid"), q.get("payload"));
                    text = "ok";
                    break;
                case "fetchAllLevelsScore":
                    Map<Integer, String> solved = levels.get(q.get("fbid"));
                    text = "{\"levelData\":[" + (solved == null ? "" : String.join(",", solved.values()))
                            + "],\"payload\":" + quote(payloads.getOrDefault(q.get("fbid"), "payload")) + "}";
                    break;
                case "fetchCurrentLevel":
                    int highest = 0;
                    if (levels.containsKey(q.get("fbid")))
                        for (int level : levels.get(q.get("fbid")).keySet()) highest = Math.max(highest, level);
                    text = "{\"highest_level\":" + highest + "}";
                    break;
                case "fetchGlobalRanks":
                case "fetchFriendsRanks":
                    text = ranks(name.equals("fetchFriendsRanks"), Integer.parseInt(q.get("page_no")));
                    break;
                case "ads_data":
                    if (!ads.isEmpty())
                        text = "{\"adList\":[" + String.join(",", ads) + "],\"new_ads\":" + newAds + "}";
                    break;
                }
                if (text == null) status = 404;
                body = text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
            }
        }
        // one connection per call: taken down, the server refuses the next call at once
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** One page of ranks, best first; the friends are the users added through addUser. */
    private String ranks(boolean friends, int page) {
        List<String> ids = new ArrayList<String>(scores.keySet());
        if (friends) ids.retainAll(users.keySet());
        ids.sort((a, b) -> scores.get(b) - scores.get(a));
        List<String> rows = new ArrayList<String>();
        for (int i = (page - 1) * PAGE; i >= 0 && i < Math.min(ids.size(), page * PAGE); i++) {
            String id = ids.get(i);
            rows.add("{\"fbid\":" + quote(id) + ",\"name\":" + quote(users.getOrDefault(id, names.get(id)))
                    + ",\"score\":" + scores.get(id) + "}");
        }
        return "{\"scores\":[" + String.join(",", rows) + "]}";
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<String, String>();
        if (raw != null)
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        return q;
    }

    private static String quote(String s) {
        return s == null ? "null" : "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
