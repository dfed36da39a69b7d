/*
 * Stand-in for the game's servers: the game server (game-server.example, game.example) and the
 * member server (member-server.example). One in-memory server on this machine, the JDK's
 * com.sun.net.httpserver: http on port 80 and https on port 443 (the URLs carry no port). The
 * host names reach it through the JVM hosts file stubs/server/hosts (-Djdk.net.hosts.file); the
 * https certificate is the one the build makes into target/server.p12, which the JVM trusts as
 * -Djavax.net.ssl.trustStore (password in javax.net.ssl.trustStorePassword), and which this
 * server also reads its key from.
 *
 * It answers what the client sends, as shared/notes/network.md §5 derives it: a request is
 * dispatched on the last path segment without ".php" ("/apps/zombiemetro/game/login.php",
 * "/game/guild_info.php" and "/zm/create_guild.php" alike); the member server's host answers its
 * own three pages. The values of the game server's POST forms arrive encrypted by the app's
 * AesManager (Base64 of a 16-byte IV and the AES/CBC/PKCS5Padding cipher text, key
 * AesManager.KEY) and are decrypted here; query strings and the member server's forms are plain.
 * Every answer is one JSON object (the member join page excepted), {"result":"Success",...} or
 * {"result":"Fail"}.
 *
 * The stand-in's own choices, which the client does not fix: a new account gets a welcome soul
 * allotment of WELCOME_SOUL, handed out at its next login (then 0); stations 1..10 are named
 * "Station n", with level (n+2)/4 and fee 100*(level+1); a guard starts at 0/0/0 and an upgrade
 * adds 5, up to 500, at no cost; a station is occupied by the guild with the most points there
 * (a tie keeps the occupier). Pushes (header 1 to the members of a guild that takes a station,
 * header 2 to the other members when the master sets a destination, header 4 to the receiver of a
 * message) are queued in `pushes` under the receiver's gcmid, as GCM holds them for a device; the
 * phone stand-in takes those for the id its app is registered under (take) and hands them to the
 * app's GCMIntentService, as GCM would; those for other ids stay queued. The state is public for
 * tests to read and set; start() begins with an empty one when the server is not running.
 */
package server;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.meldator.zombiemetro.util.AesManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public final class GameServer {
    public static final int HTTP_PORT = 80;
    public static final int HTTPS_PORT = 443;
    public static final String MEMBER_HOST = "member-server.example";
    public static final int WELCOME_SOUL = 1000;
    public static final int STATIONS = 10;
    public static final int GUARD_STEP = 5;
    public static final int GUARD_MAX = 500;
    public static final int PAGE = 5;
    static final String[] STATS = { "level", "hp", "def", "move", "reload", "dmg", "t_dmg", "cri", "t_cri" };

    public static final class User {
        public int idx;
        public String id, pw, email, name, introduction = "", gcmid;
        public int guildidx = -1;
        public int soulAllotment;
        public String lastLogin;
        /** character (0 Dennis, 1 Yoa) -> the nine stats update_player sends */
        public final Map<Integer, Map<String, Double>> stats = new HashMap<Integer, Map<String, Double>>();
    }

    public static final class Guild {
        public int idx;
        public String name, announce = "";
        public int master;
        /** user idx, the master first */
        public final List<Integer> members = new ArrayList<Integer>();
        /** user idx of the players asking to join */
        public final List<Integer> requests = new ArrayList<Integer>();
        /** station per priority 0..2, -1 unset */
        public final int[] dest = { -1, -1, -1 };
    }

    public static final class Station {
        public int idx, level, fee;
        public String name;
        public int guardAtk, guardHp, guardMv;
        /** guild idx, -1 none */
        public int occupier = -1;
        /** guild idx -> user idx -> points */
        public final Map<Integer, Map<Integer, Integer>> points = new LinkedHashMap<Integer, Map<Integer, Integer>>();
    }

    public static final class Message {
        public int idx, from, to, isRead;
        public String text;
        public long sendTime;
    }

    /** A push the server would send through GCM: the "message" data of the push. */
    public static final class Push {
        public int to;
        public String gcmid, message;
    }

    public static final List<User> users = new ArrayList<User>();
    public static final List<Guild> guilds = new ArrayList<Guild>();
    public static final List<Station> stations = new ArrayList<Station>();
    public static final List<Message> messages = new ArrayList<Message>();
    public static final List<Push> pushes = new ArrayList<Push>();
    /** device uids handed out by user_pattern_id */
    public static final List<String> uids = new ArrayList<String>();
    /** "uid view" per user_pattern call */
    public static final List<String> patterns = new ArrayList<String>();
    /** "station fee" per payment_station call */
    public static final List<String> payments = new ArrayList<String>();
    private static int nextGuild = 1, nextMessage = 1;

    private static HttpServer http;
    private static HttpsServer https;

    private GameServer() {
    }

    /** Starts the server with an empty state, unless it runs already. */
    public static synchronized void start() {
        if (http != null)
            return;
        reset();
        try {
            http = HttpServer.create(new InetSocketAddress(HTTP_PORT), 0);
            http.createContext("/", GameServer::handle);
            http.start();
            String store = System.getProperty("javax.net.ssl.trustStore");
            if (store == null) {
                System.err.println("GameServer: no javax.net.ssl.trustStore, so no https");
                return;
            }
            https = HttpsServer.create(new InetSocketAddress(HTTPS_PORT), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext(store)));
            https.createContext("/", GameServer::handle);
            https.start();
        } catch (IOException | java.security.GeneralSecurityException e) {
            // another program holds the port: the game then reaches that one, or no server
            System.err.println("GameServer: not started: " + e);
        }
    }

    public static synchronized void stop() {
        if (http != null)
            http.stop(0);
        if (https != null)
            https.stop(0);
        http = null;
        https = null;
    }

    private static SSLContext sslContext(String store) throws IOException, java.security.GeneralSecurityException {
        char[] pw = System.getProperty("javax.net.ssl.trustStorePassword", "").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            ks.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        return ssl;
    }

    public static synchronized void reset() {
        users.clear();
        guilds.clear();
        messages.clear();
        pushes.clear();
        uids.clear();
        patterns.clear();
        payments.clear();
        stations.clear();
        for (int i = 1; i <= STATIONS; i++) {
            Station s = new Station();
            s.idx = i;
            s.name = "Station " + i;
            s.level = (i + 2) / 4;
            s.fee = 100 * (s.level + 1);
            stations.add(s);
        }
        nextGuild = 1;
        nextMessage = 1;
    }

    public static synchronized User user(String id) {
        for (User u : users)
            if (u.id.equals(id))
                return u;
        return null;
    }

    public static synchronized User user(int idx) {
        return idx >= 1 && idx <= users.size() ? users.get(idx - 1) : null;
    }

    public static synchronized Guild guild(int idx) {
        for (Guild g : guilds)
            if (g.idx == idx)
                return g;
        return null;
    }

    public static synchronized Guild guild(String name) {
        for (Guild g : guilds)
            if (g.name.equals(name))
                return g;
        return null;
    }

    public static synchronized Station station(int idx) {
        return idx >= 1 && idx <= stations.size() ? stations.get(idx - 1) : null;
    }

    /** Takes the queued pushes for the registration id off the queue, oldest first. */
    public static synchronized List<Push> take(String gcmid) {
        List<Push> taken = new ArrayList<Push>();
        for (Push p : pushes)
            if (p.gcmid.equals(gcmid))
                taken.add(p);
        pushes.removeAll(taken);
        return taken;
    }

    /** A new account, as join makes it. */
    public static synchronized User addUser(String id, String pw, String email) {
        User u = new User();
        u.idx = users.size() + 1;
        u.id = id;
        u.pw = pw;
        u.email = email;
        u.name = id;
        u.soulAllotment = WELCOME_SOUL;
        users.add(u);
        return u;
    }

    // ---- transport

    private static void handle(HttpExchange ex) throws IOException {
        String answer;
        int status = 200;
        String type = "application/json; charset=utf-8";
        try {
            String path = ex.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1).replace(".php", "");
            String host = ex.getRequestHeaders().getFirst("Host");
            boolean member = host != null && host.startsWith(MEMBER_HOST);
            Map<String, String> p = form(ex.getRequestURI().getRawQuery(), false);
            byte[] body = ex.getRequestBody().readAllBytes();
            p.putAll(form(new String(body, StandardCharsets.UTF_8), !member && "POST".equals(ex.getRequestMethod())));
            synchronized (GameServer.class) {
                if (member && name.equals("join")) {
                    answer = joinPage(p);
                    type = "text/html; charset=utf-8";
                } else {
                    JSONObject r = member ? member(name, p) : game(name, p);
                    if (r == null) {
                        status = 404;
                        r = fail();
                    }
                    answer = r.toString();
                }
            }
        } catch (RuntimeException | JSONException | java.security.GeneralSecurityException e) {
            // a value missing, not a number, or not encrypted with the shared key
            status = 400;
            answer = "{\"result\":\"Fail\"}";
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static Map<String, String> form(String raw, boolean encrypted) throws java.security.GeneralSecurityException {
        Map<String, String> p = new HashMap<String, String>();
        if (raw == null || raw.isEmpty())
            return p;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            p.put(k, encrypted ? decrypt(v) : v);
        }
        return p;
    }

    /** AesManager's scheme, backwards. */
    static String decrypt(String value) throws java.security.GeneralSecurityException {
        byte[] all = Base64.getDecoder().decode(value);
        Cipher c = Cipher.getInstance(AesManager.TRANSFORMATION);
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AesManager.KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(all, 0, 16));
        return new String(c.doFinal(all, 16, all.length - 16), StandardCharsets.UTF_8);
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("result", "Success");
    }

    private static JSONObject fail() {
        try {
            return new JSONObject().put("result", "Fail");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int i(Map<String, String> p, String key) {
        return Integer.parseInt(p.get(key).trim());
    }

    // ---- game server

    private static JSONObject game(String name, Map<String, String> p) throws JSONException {
        switch (name) {
        case "join": {
            String id = p.getOrDefault("id", "").trim(), pw = p.getOrDefault("pw", ""), email = p.getOrDefault("email", "").trim();
            int code;
            if (id.isEmpty() || user(id) != null)
                code = 1;
            else if (pw.isEmpty())
                code = 4;
            else if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
                code = 2;
            else {
                addUser(id, pw, email);
                code = 0;
            }
            return ok().put("resultcode", code);
        }
        case "login": {
            User u = user(p.get("id"));
            if (u == null || !u.pw.equals(p.get("pw")))
                return fail();
            u.lastLogin = Long.toString(System.currentTimeMillis() / 1000);
            JSONObject r = ok().put("idx", u.idx).put("guildidx", u.guildidx).put("soul_allotment", u.soulAllotment);
            u.soulAllotment = 0;
            Guild g = guild(u.guildidx);
            if (g != null) {
                JSONArray own = new JSONArray();
                for (Station s : stations)
                    if (s.occupier == g.idx)
                        own.put(s.idx);
                JSONObject dest = new JSONObject();
                for (int k = 0; k < g.dest.length; k++)
                    dest.put("dest" + k, g.dest[k] < 0 ? JSONObject.NULL : (Object) g.dest[k]);
                r.put("guildname", g.name).put("grade", g.master == u.idx).put("ownstation", own).put("destination", dest);
            }
            return r;
        }
        case "update_player": {
            User u = user(i(p, "idx"));
            if (u == null)
                return fail();
            Map<String, Double> st = new HashMap<String, Double>();
            for (String k : STATS)
                st.put(k, Double.parseDouble(p.get(k)));
            u.stats.put(i(p, "character"), st);
            return ok();
        }
        case "regist_gcm": {
            User u = user(i(p, "idx"));
            if (u == null || p.get("gcmid") == null)
                return fail();
            u.gcmid = p.get("gcmid");
            return ok();
        }
        case "user_pattern_id": {
            String uid = Integer.toString(uids.size() + 1);
            uids.add(uid);
            return ok().put("uid", uid);
        }
        case "user_pattern":
            patterns.add(p.get("uid") + " " + p.get("view"));
            return ok();
        case "guild_info": {
            Guild g = guild(i(p, "guild"));
            if (g == null)
                return fail();
            JSONArray members = new JSONArray();
            for (int m : g.members)
                members.put(new JSONObject().put("idx", m).put("name", user(m).name).put("point", userPoints(m)));
            JSONObject r = ok().put("announce", g.announce).put("member", members);
            if (Boolean.parseBoolean(p.get("ismaster"))) {
                JSONArray req = new JSONArray();
                for (int m : g.requests)
                    req.put(new JSONObject().put("idx", m).put("name", user(m).name));
                r.put("request", req);
            }
            return r;
        }
        case "guild_pop_info":
            return guild(i(p, "guild")) == null ? fail() : ok();
        case "set_announce": {
            Guild g = guild(i(p, "guildidx"));
            if (g == null)
                return fail();
            g.announce = p.getOrDefault("announce", "");
            return ok();
        }
        case "player_info": {
            User u = user(i(p, "idx"));
            return u == null ? fail() : stats(u, 0).put("name", u.name).put("introduction", u.introduction);
        }
        case "player_detail": {
            User u = user(i(p, "idx"));
            return u == null ? fail() : stats(u, i(p, "character"));
        }
        case "player_introduction": {
            User u = user(i(p, "idx"));
            if (u == null)
                return fail();
            u.introduction = p.getOrDefault("introduction", "");
            return ok();
        }
        case "accept_member": {
            User u = user(i(p, "idx"));
            Guild g = guild(i(p, "guildidx"));
            if (u == null || g == null || u.guildidx >= 0 || !g.requests.contains(u.idx))
                return fail();
            for (Guild other : guilds)
                other.requests.remove((Integer) u.idx);
            g.members.add(u.idx);
            u.guildidx = g.idx;
            return ok();
        }
        case "cancel_join_guild": {
            Guild g = guild(i(p, "guildidx"));
            if (g == null || !g.requests.remove((Integer) i(p, "idx")))
                return fail();
            return ok();
        }
        case "expel_member": {
            User u = user(i(p, "idx"));
            Guild g = guild(i(p, "guildidx"));
            if (u == null || g == null || g.master == u.idx || !g.members.remove((Integer) u.idx))
                return fail();
            u.guildidx = -1;
            return ok();
        }
        case "guild_out": {
            User u = user(i(p, "idx"));
            Guild g = u == null ? null : guild(u.guildidx);
            if (g == null || g.master == u.idx)
                return fail();
            g.members.remove((Integer) u.idx);
            u.guildidx = -1;
            return ok();
        }
        case "delete_guild": {
            Guild g = guild(i(p, "guildidx"));
            if (g == null)
                return fail();
            for (int m : g.members)
                user(m).guildidx = -1;
            for (Station s : stations) {
                s.points.remove(g.idx);
                if (s.occupier == g.idx) {
                    s.occupier = -1;
                    occupy(s);
                }
            }
            guilds.remove(g);
            return ok();
        }
        case "create_guild": {
            User u = user(i(p, "idx"));
            String gname = p.getOrDefault("guildname", "").trim();
            if (u == null)
                return fail();
            if (u.guildidx >= 0)
                return fail().put("already_has", 1);
            if (gname.isEmpty() || guild(gname) != null)
                return fail();
            Guild g = new Guild();
            g.idx = nextGuild++;
            g.name = gname;
            g.master = u.idx;
            g.members.add(u.idx);
            guilds.add(g);
            for (Guild other : guilds)
                other.requests.remove((Integer) u.idx);
            u.guildidx = g.idx;
            return ok().put("idx", g.idx);
        }
        case "request_join_list": {
            int idx = i(p, "idx");
            JSONObject r = ok();
            int n = 0;
            for (Guild g : guilds)
                if (g.requests.contains(idx))
                    r.put(Integer.toString(n++), new JSONObject().put("guild_idx", g.idx));
            return r.put("cnt", n);
        }
        case "guild_search": {
            String part = p.getOrDefault("name", "").trim().toLowerCase();
            List<Guild> found = new ArrayList<Guild>();
            for (Guild g : guilds)
                if (g.name.toLowerCase().contains(part))
                    found.add(g);
            String order = p.getOrDefault("order", "");
            Comparator<Guild> by = null;
            if (order.startsWith("name "))
                by = Comparator.comparing(g -> g.name.toLowerCase());
            else if (order.startsWith("point "))
                by = Comparator.comparingInt(g -> guildPoints(g.idx));
            else if (order.startsWith("member "))
                by = Comparator.comparingInt(g -> g.members.size());
            if (by != null)
                found.sort(order.endsWith(" desc ") ? by.reversed() : by);
            int from = Math.max(0, i(p, "piviot"));
            JSONObject r = ok();
            int n = 0;
            for (int k = from; k < found.size() && n < PAGE; k++, n++) {
                Guild g = found.get(k);
                int owned = 0;
                for (Station s : stations)
                    if (s.occupier == g.idx)
                        owned++;
                r.put(Integer.toString(n), new JSONObject().put("idx", g.idx).put("name", g.name)
                        .put("member", g.members.size()).put("station", Integer.toString(owned)).put("point", guildPoints(g.idx)));
            }
            return r.put("cnt", n);
        }
        case "request_join_guild": {
            User u = user(i(p, "idx"));
            Guild g = guild(i(p, "guildidx"));
            if (u == null || g == null)
                return fail();
            int state;
            if (i(p, "isrequested") == 0) {
                if (u.guildidx >= 0)
                    return fail();
                if (!g.requests.contains(u.idx))
                    g.requests.add(u.idx);
                state = 0;
            } else {
                g.requests.remove((Integer) u.idx);
                state = 1;
            }
            return ok().put("guildidx", g.idx).put("state", state);
        }
        case "message_list": {
            int idx = i(p, "idx");
            boolean toMe = "1".equals(p.get("to_me"));
            List<Message> list = new ArrayList<Message>();
            for (int k = messages.size() - 1; k >= 0; k--) {
                Message m = messages.get(k);
                if ((toMe ? m.to : m.from) == idx)
                    list.add(m);
            }
            JSONObject r = ok().put("tome", toMe);
            int n = 0;
            for (int k = Math.max(0, i(p, "piviot")); k < list.size() && n < PAGE; k++, n++) {
                Message m = list.get(k);
                User other = user(toMe ? m.from : m.to);
                r.put(Integer.toString(n), new JSONObject().put("idx", m.idx).put("name", other == null ? "" : other.name)
                        .put("message", m.text).put("send_time", m.sendTime).put("is_read", m.isRead)
                        .put(toMe ? "from_idx" : "to_idx", toMe ? m.from : m.to));
            }
            return r.put("cnt", n);
        }
        case "message_read": {
            int idx = i(p, "idx");
            for (Message m : messages)
                if (m.idx == idx) {
                    m.isRead = 1;
                    return ok().put("idx", idx);
                }
            return fail();
        }
        case "send_message": {
            User from = user(i(p, "idx")), to = user(i(p, "toidx"));
            String text = p.getOrDefault("message", "");
            if (from == null || to == null || text.trim().isEmpty())
                return fail();
            Message m = new Message();
            m.idx = nextMessage++;
            m.from = from.idx;
            m.to = to.idx;
            m.text = text;
            m.sendTime = System.currentTimeMillis() / 1000;
            messages.add(m);
            push(to, new JSONObject().put("header", 4).put("message", from.name + ": " + text));
            return ok();
        }
        case "set_destination": {
            Guild g = guild(i(p, "guildidx"));
            int priority = i(p, "priority"), st = i(p, "stationidx");
            if (g == null || priority < 0 || priority >= g.dest.length || station(st) == null)
                return fail();
            g.dest[priority] = st;
            for (int m : g.members)
                if (m != g.master)
                    push(user(m), new JSONObject().put("header", 2).put("priority", priority).put("stationidx", st));
            return ok();
        }
        case "station_info": {
            if (p.get("station") == null && p.get("param") != null) {
                // RewardLayer's GET: param=<station>/<guild>
                String[] sg = p.get("param").split("/");
                p.put("station", sg[0]);
                p.put("guild", sg.length > 1 ? sg[1] : "-1");
            }
            Station s = station(i(p, "station"));
            if (s == null)
                return fail();
            Guild occ = guild(s.occupier);
            return ok().put("station", s.name).put("name", occ == null ? "" : occ.name)
                    .put("current_point", occ == null ? 0 : stationPoints(s, occ.idx))
                    .put("guild_point", stationPoints(s, i(p, "guild"))).put("level", s.level).put("fee", s.fee);
        }
        case "contribution_info": {
            Station s = station(i(p, "stationidx"));
            Guild g = guild(i(p, "guildidx"));
            if (s == null || g == null)
                return fail();
            JSONArray members = new JSONArray();
            Map<Integer, Integer> pts = s.points.getOrDefault(g.idx, new HashMap<Integer, Integer>());
            for (int m : g.members)
                members.put(new JSONObject().put("name", user(m).name).put("point", pts.getOrDefault(m, 0)));
            return ok().put("total", Math.max(1, stationPoints(s, g.idx))).put("member", members);
        }
        case "guard_info": {
            Station s = station(i(p, "stationidx"));
            return s == null ? fail() : ok().put("guard_atk", s.guardAtk).put("guard_hp", s.guardHp).put("guard_mv", s.guardMv);
        }
        case "upgrade_guard": {
            Station s = station(i(p, "stationidx"));
            if (s == null || s.occupier != i(p, "guildidx"))
                return fail();
            switch (i(p, "stattype")) {
            case 0:
                s.guardHp = Math.min(GUARD_MAX, s.guardHp + GUARD_STEP);
                return ok().put("guard_hp", s.guardHp);
            case 1:
                s.guardAtk = Math.min(GUARD_MAX, s.guardAtk + GUARD_STEP);
                return ok().put("guard_atk", s.guardAtk);
            case 2:
                s.guardMv = Math.min(GUARD_MAX, s.guardMv + GUARD_STEP);
                return ok().put("guard_mv", s.guardMv);
            default:
                return fail();
            }
        }
        case "payment_station":
            payments.add(i(p, "station") + " " + i(p, "fee"));
            return ok();
        case "update_point": {
            User u = user(i(p, "idx"));
            Station s = station(i(p, "stationidx"));
            int g = i(p, "guildidx");
            if (u == null || s == null || guild(g) == null || u.guildidx != g)
                return fail();
            Map<Integer, Integer> pts = s.points.computeIfAbsent(g, k -> new HashMap<Integer, Integer>());
            pts.merge(u.idx, i(p, "point"), Integer::sum);
            occupy(s);
            return ok();
        }
        default:
            return null;
        }
    }

    private static JSONObject stats(User u, int character) throws JSONException {
        JSONObject r = ok();
        Map<String, Double> st = u.stats.getOrDefault(character, new HashMap<String, Double>());
        for (String k : STATS) {
            double v = st.getOrDefault(k, 0.0);
            if (k.equals("level") || k.equals("hp"))
                r.put(k, (int) v);
            else
                r.put(k, v);
        }
        return r;
    }

    private static int stationPoints(Station s, int guild) {
        int sum = 0;
        for (int v : s.points.getOrDefault(guild, new HashMap<Integer, Integer>()).values())
            sum += v;
        return sum;
    }

    private static int guildPoints(int guild) {
        int sum = 0;
        for (Station s : stations)
            sum += stationPoints(s, guild);
        return sum;
    }

    private static int userPoints(int user) {
        int sum = 0;
        for (Station s : stations)
            for (Map<Integer, Integer> pts : s.points.values())
                sum += pts.getOrDefault(user, 0);
        return sum;
    }

    /** The guild with the most points takes the station; a tie keeps the occupier. */
    private static void occupy(Station s) throws JSONException {
        int best = s.occupier, bestPoints = s.occupier < 0 ? 0 : stationPoints(s, s.occupier);
        for (int g : s.points.keySet())
            if (stationPoints(s, g) > bestPoints) {
                best = g;
                bestPoints = stationPoints(s, g);
            }
        if (best == s.occupier)
            return;
        s.occupier = best;
        for (int m : guild(best).members)
            push(user(m), new JSONObject().put("header", 1).put("stationidx", s.idx));
    }

    /** Queues a push for the user's device (none when the user has no gcmid), as the server sends one through GCM. */
    public static synchronized void push(User to, JSONObject message) {
        if (to == null || to.gcmid == null)
            return;
        Push p = new Push();
        p.to = to.idx;
        p.gcmid = to.gcmid;
        p.message = message.toString();
        pushes.add(p);
    }

    // ---- member server (plain forms)

    private static int nextGuest() {
        int n = 1;
        while (user("con_" + n) != null)
            n++;
        return n;
    }

    private static JSONObject member(String name, Map<String, String> p) throws JSONException {
        switch (name) {
        case "request_login": {
            User u = user(p.getOrDefault("id", ""));
            if (u == null || u.pw == null || !u.pw.equals(p.get("passwd")))
                return new JSONObject().put("requestcode", "1");
            u.lastLogin = Long.toString(System.currentTimeMillis() / 1000);
            return new JSONObject().put("requestcode", "0").put("spath", "http://game-server.example/apps/zombiemetro/game/")
                    .put("lastlogin", u.lastLogin).put("idx", Integer.toString(u.idx));
        }
        case "request_join_guest": {
            User u = addUser("con_" + nextGuest(), null, null);
            return new JSONObject().put("requestcode", "0").put("guestid", u.id);
        }
        default:
            return null;
        }
    }

    /**
     * The member sign-up page the join WebView opens (GET), and its form's answer (POST): the
     * page hands the new id and password to the app's "Client" interface and closes.
     */
    private static String joinPage(Map<String, String> p) {
        String id = p.getOrDefault("id", "").trim(), pw = p.getOrDefault("passwd", "");
        if (!id.isEmpty() && !pw.isEmpty() && user(id) == null) {
            addUser(id, pw, p.getOrDefault("email", ""));
            return "<html><body><script>Client.setId(" + JSONObject.quote(id) + ");Client.setPassword("
                    + JSONObject.quote(pw) + ");Client.closePage();</script></body></html>";
        }
        return "<html><body><form method=\"post\" action=\"join.php\">"
                + "<input type=\"hidden\" name=\"appid\" value=\"" + p.getOrDefault("appid", "") + "\">"
                + "ID <input name=\"id\"> Password <input name=\"passwd\" type=\"password\"> Email <input name=\"email\">"
                + "<input type=\"submit\" value=\"Join\"></form>" + (id.isEmpty() ? "" : "<p>That ID is taken.</p>")
                + "</body></html>";
    }
}
