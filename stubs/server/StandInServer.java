/*
 * Stand-in for the maker's web back end, which cannot be had: a small HTTP server on 127.0.0.1
 * (JDK com.sun.net.httpserver) serving the endpoints the app calls, with its state in memory.
 * - Main API (any path ending in <area>/<action>, as ApiConfig.baseUrl + "user/login"): requests
 *   carry "token=<token>&params=<AES-CBC Base64 of the JSON fields>" as ParamsSignInterceptor
 *   sends them; answers are the envelope {"code","msg","data"} with data encrypted the same way,
 *   as DataDecryptInterceptor reads it. user/secretKey hands out the key and iv in clear. A request
 *   whose params cannot be decrypted gets code "15", an unknown token code "1100". Plain requests
 *   (the old api2 layer, fields without "params") get plain answers.
 * - After-sale API under <after_sale_uri>/api/... with its own key (SaleApi); user/newest_after_sale_uri
 *   hands out that address.
 * - GET /files/<name>: the downloadable files of the data file (text, or "base64:" and the bytes;
 *   a tutorial naming a "file" gets that file's address as its content, the mall's advert pop-up as its
 *   img_uri); any other GET answers with the
 *   Date header the lock screens read as network time.
 * Tutorials, mall, cities, versions and files come from stubs/server/standin.json (property
 * app.server.data names another). The SMS codes it issues are read by tests with smsCode(mobile).
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class StandInServer {

    private static volatile StandInServer current;

    private final HttpServer http;
    private final JSONObject data;
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Key mainKey = new Key();
    private final Key saleKey = new Key();

    // accounts by mobile, tokens -> mobile, issued codes by mobile
    private final Map<String, JSONObject> accounts = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    // machines by machine_id; per-machine lists
    private final Map<String, JSONObject> machines = new LinkedHashMap<>();
    private final List<JSONObject> records = new ArrayList<>();
    private final List<JSONObject> gps = new ArrayList<>();
    private final List<JSONObject> delLog = new ArrayList<>();
    private final List<JSONObject> applies = new ArrayList<>();
    private final List<JSONObject> limitUsers = new ArrayList<>();
    private final List<JSONObject> pushMsgs = new ArrayList<>();
    private final Map<String, JSONObject> electrodes = new HashMap<>();
    private final Map<String, JSONObject> params = new HashMap<>();
    private final List<JSONObject> logs = new ArrayList<>();
    private final List<JSONObject> tables = new ArrayList<>();
    private final Map<String, Integer> mallAccess = new HashMap<>();
    private final List<JSONObject> orders = new ArrayList<>();
    private final List<JSONObject> evaluates = new ArrayList<>();
    private final List<JSONObject> quality = new ArrayList<>();
    private int nextId = 1;

    private StandInServer(int port) throws IOException {
        data = loadData();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::exchange);
    }

    /** Starts the server on 127.0.0.1 (port 0 picks a free one) and points app.server at it. */
    public static synchronized StandInServer start(int port) throws IOException {
        StandInServer server = new StandInServer(port);
        server.http.start();
        current = server;
        System.setProperty("app.server", server.address());
        return server;
    }

    public void stop() {
        http.stop(0);
        if (current == this) {
            current = null;
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String address() {
        return "http://127.0.0.1:" + port();
    }

    /** The last SMS or e-mail code the running server issued for this mobile, or null. */
    public static String smsCode(String mobile) {
        StandInServer server = current;
        if (server == null) {
            return null;
        }
        synchronized (server) {
            return server.smsCodes.get(mobile);
        }
    }

    // ---------------------------------------------------------------- transport

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            if (path.startsWith("/files/")) {
                byte[] body = files.get(path.substring("/files/".length()));
                send(ex, body == null ? 404 : 200, "application/octet-stream", body == null ? new byte[0] : body);
                return;
            }
            byte[] raw = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            Map<String, String> form = new LinkedHashMap<>();
            Map<String, byte[]> upload = new LinkedHashMap<>();
            parsePairs(ex.getRequestURI().getRawQuery(), form);
            if (type != null && type.startsWith("multipart/")) {
                parseMultipart(raw, type, form, upload);
            } else {
                parsePairs(new String(raw, StandardCharsets.UTF_8), form);
            }
            String[] seg = path.replaceAll("/+$", "").split("/");
            if (seg.length < 3 || ("GET".equals(ex.getRequestMethod()) && form.isEmpty())) {
                send(ex, 200, "text/html", new byte[0]);
                return;
            }
            boolean sale = path.startsWith(data.getString("after_sale_uri") + "/api/");
            String api = seg[seg.length - 2] + "/" + seg[seg.length - 1];
            String reply;
            synchronized (this) {
                reply = answer(api, sale ? saleKey : mainKey, form, upload);
            }
            send(ex, 200, "application/json;charset=UTF-8", reply.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private String answer(String api, Key key, Map<String, String> form, Map<String, byte[]> upload) {
        if (api.equals("user/secretKey")) {
            JSONObject k = new JSONObject();
            k.put("key", key.key);
            k.put("iv", key.iv);
            return envelope("0", "ok", k);
        }
        boolean encrypted = form.containsKey("params");
        JSONObject p = new JSONObject();
        if (encrypted) {
            try {
                String params = form.get("params");
                if (!params.isEmpty()) {
                    p.putAll(JSON.parseObject(key.decrypt(params)));
                }
            } catch (Exception e) {
                return envelope("15", "secret key expired", "");
            }
        }
        for (Map.Entry<String, String> e : form.entrySet()) {
            if (!e.getKey().equals("params") && !p.containsKey(e.getKey())) {
                p.put(e.getKey(), e.getValue());
            }
        }
        try {
            Object result = dispatch(api, p, upload);
            String text = result instanceof String ? (String) result : JSON.toJSONString(result);
            return envelope("0", "ok", encrypted ? key.encrypt(text) : result);
        } catch (Fail f) {
            return envelope(f.code, f.getMessage(), "");
        }
    }

    private static String envelope(String code, String msg, Object data) {
        JSONObject o = new JSONObject(true);
        o.put("code", code);
        o.put("msg", msg);
        o.put("data", data);
        return o.toJSONString();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Form and query pairs; a literal "+" stays "+" (the app sends Base64 unescaped). */
    private static void parsePairs(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            if (!k.isEmpty()) {
                into.put(URLDecoder.decode(k.replace("+", "%2B"), "UTF-8"), URLDecoder.decode(v.replace("+", "%2B"), "UTF-8"));
            }
        }
    }

    private static void parseMultipart(byte[] raw, String type, Map<String, String> form, Map<String, byte[]> upload) {
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        String body = new String(raw, StandardCharsets.ISO_8859_1);
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (!name.find()) {
                continue;
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (file.find()) {
                upload.put(name.group(1) + "\n" + file.group(1), bytes);
            } else {
                form.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    // ---------------------------------------------------------------- dispatch

    private Object dispatch(String api, JSONObject p, Map<String, byte[]> upload) {
        String area = api.substring(0, api.indexOf('/'));
        String act = api.substring(api.indexOf('/') + 1);
        switch (area) {
            case "user":
                return user(act, p, upload);
            case "machine":
                return machine(act, p);
            case "tutorial":
                return tutorial(act, p);
            case "bill":
            case "quality":
                return sale(act, p);
            default:
                throw new Fail("404", "unknown api " + api);
        }
    }

    // ---------------------------------------------------------------- accounts and user/*

    private Object user(String act, JSONObject p, Map<String, byte[]> upload) {
        String mobile = p.getString("mobile");
        switch (act) {
            case "smscode": {
                need(mobile, "mobile");
                String code = String.format("%06d", new SecureRandom().nextInt(1000000));
                smsCodes.put(mobile, code);
                return "{}";
            }
            case "checksmscode":
                checkCode(mobile, p.getString("code"));
                return "{}";
            case "reg": {
                need(mobile, "mobile");
                if (accounts.containsKey(mobile)) {
                    throw new Fail("10", "mobile already registered");
                }
                if (!mobile.contains("@")) { // the app's e-mail sign-up form has no code field
                    checkCode(mobile, p.getString("sms_code"));
                }
                JSONObject a = new JSONObject(true);
                int id = nextId++;
                a.put("id", id);
                a.put("uid", String.valueOf(id));
                a.put("mobile", mobile);
                a.put("soft_mode", 0);
                a.put("createtime", now());
                copy(p, a, "real_name", "district_code", "addr", "avatar", "invite_code", "lang");
                a.put("upwd", p.getString("upwd"));
                accounts.put(mobile, a);
                return session(a);
            }
            case "login":
            case "login_cutter": {
                JSONObject a = accounts.get(mobile);
                if (a == null) {
                    throw new Fail("12", "account not found");
                }
                if (!blank(p.getString("sms_code"))) {
                    checkCode(mobile, p.getString("sms_code"));
                } else if (!String.valueOf(p.getString("upwd")).equals(a.getString("upwd"))) {
                    throw new Fail("11", "wrong password");
                }
                copy(p, a, "device_token");
                return session(a);
            }
            case "resetpwd": {
                JSONObject a = accounts.get(mobile);
                if (a == null) {
                    throw new Fail("12", "account not found");
                }
                checkCode(mobile, p.getString("sms_code"));
                a.put("upwd", p.getString("upwd"));
                return "{}";
            }
            case "appversion":
                return version(data.getJSONObject("app_version").getJSONObject(String.valueOf(p.getString("type"))));
            case "getFwInfo":
            case "getFwCutterVer": {
                JSONObject fw = data.getJSONObject("firmware").getJSONObject(String.valueOf(p.getString("ver_machine")));
                if (fw == null) {
                    return "{}";
                }
                JSONObject out = new JSONObject(true);
                for (String k : fw.keySet()) {
                    out.put(k, version(fw.getJSONObject(k)));
                }
                return out;
            }
            case "newest_after_sale_uri": {
                JSONObject o = new JSONObject();
                o.put("uri", address() + data.getString("after_sale_uri"));
                return o;
            }
            case "mall_config": {
                JSONObject out = new JSONObject(true);
                out.putAll(data.getJSONObject("mall_config"));
                JSONObject ad = new JSONObject(true);
                ad.putAll(out.getJSONObject("ad_pop"));
                ad.put("img_uri", address() + "/files/" + ad.getString("file")); // the advert's picture on this server
                out.put("ad_pop", ad);
                return out;
            }
            case "mall_goods_list":
                return list(filter(data.getJSONArray("mall_goods"), "show_code", p.getString("show_code")));
            case "countries":
            case "languages":
            case "smart_device":
                return list(jsonList(data.getJSONArray(act)));
            case "getcities":
                return list(filter(data.getJSONArray("cities"), "p_code", blank(p.getString("p_code")) ? "0" : p.getString("p_code")));
            case "getHotCity_list":
                return list(filter(data.getJSONArray("cities"), "hot", "1"));
            case "get_city_code":
                return cityCode(p.getString("name"));
            case "geocoder":
            case "gps2district":
                return geocode(p.getDoubleValue("lng"), p.getDoubleValue("lat"));
            case "upload_logfile":
            case "upload_file_encrypt": {
                List<JSONObject> stored = new ArrayList<>();
                for (Map.Entry<String, byte[]> e : upload.entrySet()) {
                    stored.add(storeFile(e.getKey().substring(e.getKey().indexOf('\n') + 1), e.getValue()));
                }
                for (String k : p.keySet()) {
                    if (k.startsWith("file") && !blank(p.getString(k))) {
                        stored.add(storeFile(k, p.getString(k).getBytes(StandardCharsets.UTF_8)));
                    }
                }
                JSONObject o = new JSONObject();
                o.put("files", stored);
                return o;
            }
            default:
                break;
        }
        JSONObject me = me(p);
        switch (act) {
            case "getinfo":
                return session(me);
            case "updateinfo":
                if (p.containsKey("upwd_old") && !blank(p.getString("upwd"))) {
                    if (!String.valueOf(p.getString("upwd_old")).equals(me.getString("upwd"))) {
                        throw new Fail("11", "wrong password");
                    }
                    me.put("upwd", p.getString("upwd"));
                }
                copy(p, me, "real_name", "district_code", "addr", "avatar", "qq", "weixin", "email", "wb_sina", "wb_tencent",
                        "contact_phone", "biz_brief", "info_brief", "is_searchable", "face_book", "twitter", "whats_app",
                        "team_ids", "industry_ids");
                return session(me);
            case "update_mobile": {
                checkCode(mobile, p.getString("sms_code"));
                if (accounts.containsKey(mobile)) {
                    throw new Fail("10", "mobile already registered");
                }
                accounts.remove(me.getString("mobile"));
                me.put("mobile", mobile);
                accounts.put(mobile, me);
                tokens.put(me.getString("token"), mobile);
                return session(me);
            }
            case "del":
                checkCode(me.getString("mobile"), p.getString("sms_code"));
                accounts.remove(me.getString("mobile"));
                tokens.values().removeIf(me.getString("mobile")::equals);
                return "{}";
            case "logout":
                tokens.remove(me.getString("token"));
                return "{}";
            case "upd_device":
                copy(p, me, "device_token");
                return "{}";
            case "getinfo_mobiles": {
                List<JSONObject> out = new ArrayList<>();
                for (String m : String.valueOf(p.getString("mobile_arr")).replaceAll("[\\[\\]\" ]", "").split(",")) {
                    JSONObject a = accounts.get(m);
                    if (a != null) {
                        JSONObject u = new JSONObject(true);
                        u.put("id", a.getInteger("id"));
                        u.put("mobile", m);
                        out.add(u);
                    }
                }
                return list(out);
            }
            case "upload_file":
                return user("upload_file_encrypt", p, upload);
            case "mall_access_log": {
                String goods = p.getString("goods_id");
                mallAccess.put(goods, mallAccess.containsKey(goods) ? mallAccess.get(goods) + 1 : 1);
                return "{}";
            }
            case "add_soft_upd_log":
                logs.add(row(p, me));
                return "{}";
            case "getPushMsg_list": {
                List<JSONObject> mine = new ArrayList<>();
                for (JSONObject m : pushMsgs) {
                    if (m.getString("uid").equals(me.getString("uid"))
                            && (blank(p.getString("is_read")) || p.getString("is_read").equals(m.getString("is_read")))) {
                        mine.add(m);
                    }
                }
                return page(mine, p);
            }
            case "pushMsg_update":
                for (String id : String.valueOf(p.getString("ids")).split(",")) {
                    for (JSONObject m : pushMsgs) {
                        if (m.getString("id").equals(id.trim())) {
                            m.put("is_read", "1");
                        }
                    }
                }
                return "{}";
            default:
                throw new Fail("404", "unknown api user/" + act);
        }
    }

    private JSONObject session(JSONObject a) {
        String token = a.getString("token");
        if (token == null || !tokens.containsKey(token)) {
            token = UUID.randomUUID().toString().replace("-", "");
            a.put("token", token);
            tokens.put(token, a.getString("mobile"));
        }
        JSONObject out = new JSONObject(true);
        out.putAll(a);
        out.remove("upwd");
        return out;
    }

    private JSONObject me(JSONObject p) {
        String mobile = tokens.get(String.valueOf(p.getString("token")));
        JSONObject a = mobile == null ? null : accounts.get(mobile);
        if (a == null) {
            throw new Fail("1100", "please log in again");
        }
        return a;
    }

    private void checkCode(String mobile, String code) {
        if (blank(code) || !code.equals(smsCodes.get(mobile))) {
            throw new Fail("13", "wrong verification code");
        }
    }

    /** A version entry of the data file, with the address and MD5 of its file filled in. */
    private JSONObject version(JSONObject v) {
        if (v == null) {
            return new JSONObject();
        }
        JSONObject out = new JSONObject(true);
        out.putAll(v);
        String name = v.getString("file");
        if (name != null && files.containsKey(name)) {
            out.put(v.containsKey("a_ver") ? "a_uri" : "uri", address() + "/files/" + name);
            out.put(v.containsKey("a_ver") ? "md5_code" : "md5", md5(files.get(name)));
            out.put("size", String.valueOf(files.get(name).length));
        }
        return out;
    }

    private JSONObject storeFile(String name, byte[] bytes) {
        String id = String.valueOf(nextId++);
        String stored = id + "-" + name.replaceAll("[^A-Za-z0-9._-]", "_");
        files.put(stored, bytes);
        JSONObject f = new JSONObject(true);
        f.put("id", id);
        f.put("name", name);
        f.put("uri", address() + "/files/" + stored);
        f.put("size", bytes.length);
        return f;
    }

    private JSONObject geocode(double lng, double lat) {
        JSONObject best = null;
        double bestDist = Double.MAX_VALUE;
        for (Object o : data.getJSONArray("cities")) {
            JSONObject c = (JSONObject) o;
            if (!c.containsKey("lat")) {
                continue;
            }
            double d = Math.pow(c.getDoubleValue("lat") - lat, 2) + Math.pow(c.getDoubleValue("lng") - lng, 2);
            if (d < bestDist) {
                bestDist = d;
                best = c;
            }
        }
        if (best == null) {
            throw new Fail("1", "no address");
        }
        JSONObject province = cityByCode(best.getString("p_code"));
        JSONObject out = new JSONObject(true);
        out.put("province", province == null ? "" : province.getString("name"));
        out.put("province_code", best.getString("p_code"));
        out.put("city", best.getString("name"));
        out.put("city_code", best.getString("d_code"));
        out.put("district", best.getString("name"));
        out.put("district_code", best.getString("d_code"));
        out.put("detail_address", (province == null ? "" : province.getString("name")) + best.getString("name")
                + String.format(" (%.4f, %.4f)", lat, lng));
        return out;
    }

    private JSONObject cityByCode(String code) {
        for (Object o : data.getJSONArray("cities")) {
            if (((JSONObject) o).getString("d_code").equals(code)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private JSONObject cityCode(String name) {
        for (Object o : data.getJSONArray("cities")) {
            JSONObject c = (JSONObject) o;
            if (c.getString("name").equals(name)) {
                JSONObject out = new JSONObject();
                out.put("code", c.getString("d_code"));
                out.put("d_code", c.getString("d_code"));
                out.put("name", name);
                return out;
            }
        }
        throw new Fail("1", "unknown city");
    }

    // ---------------------------------------------------------------- machines and machine/*

    private Object machine(String act, JSONObject p) {
        JSONObject me = me(p);
        String uid = me.getString("uid");
        String id = p.getString("machine_id");
        switch (act) {
            case "user_machine_bind":
            case "gps_bind": {
                JSONObject m = machineOf(id);
                bind(m, uid);
                if (blank(m.getString("adm_uid"))) {
                    m.put("adm_uid", uid);
                }
                return "{}";
            }
            case "user_machine_unbind":
            case "gps_unbind":
                for (String mid : String.valueOf(p.containsKey("machine_ids") ? p.getString("machine_ids") : id).split(",")) {
                    JSONObject m = machines.get(mid.trim());
                    if (m != null) {
                        m.getJSONArray("users").remove(uid);
                        if (uid.equals(m.getString("adm_uid"))) {
                            m.put("adm_uid", "");
                        }
                    }
                }
                return "{}";
            case "user_machine_query":
            case "gps_bind_info": {
                JSONObject m = machines.get(id);
                JSONObject out = new JSONObject(true);
                out.put("machine_id", id);
                out.put("is_bind", m != null && m.getJSONArray("users").contains(uid));
                out.put("adm_uid", m == null ? "" : m.getString("adm_uid"));
                out.put("uid", out.getString("adm_uid")); // the screens read the admin as uid/mobile, the binding as state
                out.put("mobile", mobileOf(out.getString("adm_uid")));
                out.put("state", m != null && !m.getJSONArray("users").isEmpty() ? "1" : "0");
                out.put("unlock_start", ""); // the unlock info as upd_unlock_info left it
                out.put("unlock_end", "");
                out.put("unlock_cnts", "0");
                if (m != null) {
                    out.putAll(m.getJSONObject("info"));
                }
                return out;
            }
            case "user_machine_list":
            case "device_list":
            case "gps_bind_list":
            case "fusion_machine_list":
            case "fusionlist_machine": {
                List<JSONObject> out = new ArrayList<>();
                for (JSONObject m : machines.values()) {
                    boolean own = uid.equals(m.getString("adm_uid"));
                    boolean bound = m.getJSONArray("users").contains(uid);
                    if ("1".equals(p.getString("type")) ? own : bound || own) {
                        JSONObject row = new JSONObject(true);
                        row.put("id", m.getInteger("id"));
                        row.put("machine_id", m.getString("machine_id"));
                        row.put("adm_uid", m.getString("adm_uid"));
                        row.put("mobile", mobileOf(m.getString("adm_uid")));
                        row.put("is_scan_use", m.getJSONObject("config").getBooleanValue("is_scan_use"));
                        row.put("is_gps", m.getJSONObject("config").getBooleanValue("is_gps"));
                        row.put("unlock_start", ""); // the unlock info as upd_unlock_info left it
                        row.put("unlock_end", "");
                        row.put("unlock_cnts", "0");
                        row.putAll(m.getJSONObject("info"));
                        out.add(row);
                    }
                }
                return page(out, p);
            }
            case "gps_bind_list_tb":
            case "fusionlist_machine_tb": { // the ids of the machines bound to the user
                List<String> ids = new ArrayList<>();
                for (JSONObject m : machines.values()) {
                    if (m.getJSONArray("users").contains(uid)) {
                        ids.add(m.getString("machine_id"));
                    }
                }
                return list(ids);
            }
            case "up_fusion":
                records.add(row(p, me));
                bind(machineOf(id), uid);
                return "{}";
            case "up_fusion_batch": {
                JSONArray batch = JSON.parseObject(p.getString("data")).getJSONArray("list");
                for (Object o : batch) {
                    JSONObject r = row((JSONObject) o, me);
                    records.add(r);
                    machineOf(r.getString("machine_id"));
                }
                return "{}";
            }
            case "fusionlist":
            case "fusion_list": {
                List<JSONObject> out = new ArrayList<>();
                String who = p.getString("to_uid");
                for (JSONObject r : records) {
                    if ((blank(id) || id.equals(r.getString("machine_id")))
                            && (blank(who) || who.equals(r.getString("uid")))
                            && inRange(r.getString("optime"), p.getString("optime_start"), p.getString("optime_end"))) {
                        out.add(r);
                    }
                }
                JSONObject result = page(out, p);
                result.put("fusion_cnt", String.valueOf(out.size()));
                return result;
            }
            case "fusion_machine_users":
            case "fusionlist_machine_users": {
                Map<String, JSONObject> users = new LinkedHashMap<>();
                for (JSONObject r : records) {
                    if (id.equals(r.getString("machine_id"))) {
                        JSONObject u = new JSONObject(true);
                        u.put("uid", r.getString("uid"));
                        u.put("mobile", mobileOf(r.getString("uid")));
                        users.put(r.getString("uid"), u);
                    }
                }
                return list(new ArrayList<>(users.values()));
            }
            case "fusion_del":
            case "fusionlist_del": {
                for (java.util.Iterator<JSONObject> it = records.iterator(); it.hasNext(); ) {
                    JSONObject r = it.next();
                    if (id.equals(r.getString("machine_id")) && uid.equals(r.getString("uid"))) {
                        it.remove();
                    }
                }
                JSONObject log = new JSONObject(true);
                log.put("machine_id", id);
                log.put("uid", uid);
                log.put("del_time", now());
                delLog.add(log);
                return "{}";
            }
            case "fusion_del_log":
                return list(select(delLog, "machine_id", id));
            case "gps_data_add": {
                JSONObject g = row(p, me);
                g.put("time", g.getString("optime"));
                JSONObject at = new JSONObject(true); // gps_list's rows carry the place as one object
                for (String k : new String[]{"addr", "lng", "lat", "time"}) {
                    at.put(k, g.get(k));
                }
                g.put("location", at);
                gps.add(g);
                machineOf(id);
                return "{}";
            }
            case "gps_data_list":
            case "gps_list":
                return page(select(gps, "machine_id", id), p);
            case "gps_data_del":
            case "gps_del":
                gps.removeAll(select(gps, "machine_id", id));
                return "{}";
            case "gps_machine_list": {
                Map<String, JSONObject> last = new LinkedHashMap<>();
                for (JSONObject g : gps) {
                    last.put(g.getString("machine_id"), g);
                }
                return list(new ArrayList<>(last.values()));
            }
            case "device_cfg_get":
            case "device_offline_upd": {
                JSONObject m = machineOf(id);
                JSONObject out = new JSONObject(true);
                out.put("machine_id", id);
                out.put("createtime", m.getString("createtime"));
                out.put("is_write", m.getBooleanValue("is_write"));
                out.put("config", m.getJSONObject("config"));
                return out;
            }
            case "device_cfg_upd":
            case "device_smartlock_upgrade": {
                JSONObject m = machineOf(id);
                m.getJSONObject("config").putAll(JSON.parseObject(p.getString("config")));
                m.put("is_write", true);
                return "{}";
            }
            case "device_offline_upd_cb":
            case "upd_unlock_write":
                machineOf(id).put("is_write", false);
                return "{}";
            case "device_adm_info": {
                JSONObject m = machineOf(id);
                JSONObject out = new JSONObject(true);
                out.put("machine_id", id);
                out.put("adm_uid", m.getString("adm_uid"));
                out.put("uid", m.getString("adm_uid"));
                out.put("mobile", mobileOf(m.getString("adm_uid")));
                return out;
            }
            case "device_adm_set":
                machineOf(id).put("adm_uid", uid);
                return "{}";
            case "device_adm_del":
                machineOf(id).put("adm_uid", "");
                return "{}";
            case "device_limit_get": {
                JSONObject out = new JSONObject();
                out.put("is_limit_use", me.getIntValue("is_limit_use"));
                return out;
            }
            case "device_limit_set":
                me.put("is_limit_use", p.getIntValue("is_limit_use"));
                return "{}";
            case "limit_user_add":
                for (Object o : JSON.parseArray(p.getString("user_arr"))) {
                    JSONObject u = (JSONObject) o;
                    if (blank(mobileOf(u.getString("uid")))) {
                        throw new Fail("10", "no such user"); // the mobile number has no account
                    }
                    limitUsers.removeAll(select(select(limitUsers, "owner", uid), "uid", u.getString("uid")));
                    JSONObject row = new JSONObject(true);
                    row.put("owner", uid);
                    row.put("uid", u.getInteger("uid"));
                    row.put("mobile", mobileOf(u.getString("uid")));
                    row.put("remark_name", u.getString("remark_name"));
                    row.put("is_all_machine", 1);
                    row.put("mgr_ids", new JSONArray());
                    limitUsers.add(row);
                }
                return "{}";
            case "limit_user_list":
                return list(select(limitUsers, "owner", uid));
            case "limit_user_del":
                limitUsers.removeAll(select(select(limitUsers, "owner", uid), "uid", p.getString("uid")));
                return "{}";
            case "limit_user_upd":
                for (JSONObject u : select(select(limitUsers, "owner", uid), "uid", p.getString("uid"))) {
                    u.put("is_all_machine", p.getIntValue("is_all_machine"));
                    u.put("mgr_ids", blank(p.getString("mgr_ids")) ? new JSONArray() : JSON.parseArray(p.getString("mgr_ids")));
                }
                return "{}";
            case "limit_user_machine_list": {
                List<JSONObject> u = select(select(limitUsers, "owner", uid), "uid", p.getString("uid"));
                if (u.isEmpty()) {
                    throw new Fail("1", "no such user");
                }
                return u.get(0);
            }
            case "limit_user_upd_name":
            case "limit_user_logout":
                machineOf(id).put("limit_user", "limit_user_logout".equals(act) ? "" : uid);
                return "{}";
            case "login_apply": {
                JSONObject m = machineOf(id);
                JSONObject a = row(p, me);
                a.put("login_apply_id", nextId++);
                a.put("apply_uid", me.getInteger("id"));
                a.put("mobile", me.getString("mobile"));
                a.put("adm_uid", m.getString("adm_uid"));
                a.put("resp_state", "");
                applies.add(a);
                JSONObject msg = new JSONObject(true);
                msg.put("id", String.valueOf(nextId++));
                msg.put("uid", m.getString("adm_uid"));
                msg.put("type", "login_apply");
                msg.put("content", me.getString("mobile") + " " + id);
                msg.put("createtime", a.getString("optime"));
                msg.put("is_read", "0");
                pushMsgs.add(msg);
                JSONObject out = new JSONObject(true);
                out.put("is_pass", blank(m.getString("adm_uid")) || uid.equals(m.getString("adm_uid"))
                        || m.getJSONArray("users").contains(uid));
                return out;
            }
            case "login_apply_list": {
                List<JSONObject> out = new ArrayList<>();
                for (JSONObject a : select(applies, "adm_uid", uid)) {
                    if (blank(a.getString("resp_state"))) {
                        out.add(a);
                    }
                }
                return list(out);
            }
            case "login_apply_process":
                for (JSONObject a : select(applies, "adm_uid", uid)) {
                    if (a.getString("login_apply_id").equals(p.getString("login_apply_id"))) {
                        a.put("resp_state", p.getString("resp_state"));
                        a.put("is_save", p.getString("is_save"));
                        return "{}";
                    }
                }
                throw new Fail("1", "no such request");
            case "device_login_log": {
                List<JSONObject> out = new ArrayList<>();
                for (JSONObject a : select(applies, "machine_id", id)) {
                    if (!blank(a.getString("resp_state"))) {
                        JSONObject row = new JSONObject(true);
                        row.put("machine_id", id);
                        row.put("uid", a.getInteger("apply_uid"));
                        row.put("user_mobile", a.getString("mobile"));
                        row.put("addr", a.getString("addr"));
                        row.put("time", a.getString("createtime"));
                        out.add(row);
                    }
                }
                return page(out, p);
            }
            case "get_unlock_info":
            case "machine_get": {
                JSONObject out = new JSONObject(true);
                out.putAll(machineOf(id).getJSONObject("info"));
                out.put("machine_id", id);
                return out;
            }
            case "upd_unlock_info":
            case "machine_upd":
            case "machineUpdateCnt":
            case "machine_reset":
            case "upd_cutter_cnts": {
                JSONObject info = machineOf(id).getJSONObject("info");
                for (String k : p.keySet()) {
                    if (!k.equals("token") && !k.equals("machine_id")) {
                        info.put(k, p.get(k));
                    }
                }
                return "{}";
            }
            case "validate_electrode":
            case "upd_electrode": {
                String elec = p.getString("elec_id");
                JSONObject e = electrodes.get(elec);
                if (e == null) {
                    e = new JSONObject(true);
                    electrodes.put(elec, e);
                }
                e.putAll(p);
                e.remove("token");
                return e;
            }
            case "add_param":
            case "add_param_orig":
                params.put(p.getString("ver") + "/" + act, row(p, me));
                return "{}";
            case "get_param": {
                JSONObject found = params.get(p.getString("ver") + "/add_param");
                if (found == null) {
                    found = params.get(p.getString("ver") + "/add_param_orig");
                }
                return found == null ? "{}" : found;
            }
            case "table_add":
                tables.add(row(p, me));
                return "{}";
            case "teamTag_list":
            case "team_tag_user_group": {
                List<JSONObject> out = new ArrayList<>();
                for (JSONObject t : tables) {
                    if (blank(p.getString("team_id")) || p.getString("team_id").equals(t.getString("target_id"))) {
                        out.add(t);
                    }
                }
                return list(out);
            }
            default:
                if (act.endsWith("_tb")) { // a table variant without its own case answers as its plain twin
                    return machine(act.substring(0, act.length() - 3), p);
                }
                throw new Fail("404", "unknown api machine/" + act);
        }
    }

    private JSONObject machineOf(String id) {
        if (blank(id)) {
            throw new Fail("1", "machine_id missing");
        }
        JSONObject m = machines.get(id);
        if (m == null) {
            m = new JSONObject(true);
            m.put("id", nextId++);
            m.put("machine_id", id);
            m.put("adm_uid", "");
            m.put("createtime", now());
            m.put("users", new JSONArray());
            m.put("config", new JSONObject(true));
            m.getJSONObject("config").put("is_rent", false);
            m.put("info", new JSONObject(true));
            machines.put(id, m);
        }
        return m;
    }

    private static void bind(JSONObject machine, String uid) {
        if (!machine.getJSONArray("users").contains(uid)) {
            machine.getJSONArray("users").add(uid);
        }
    }

    private String mobileOf(String uid) {
        for (JSONObject a : accounts.values()) {
            if (a.getString("uid").equals(uid)) {
                return a.getString("mobile");
            }
        }
        return "";
    }

    // ---------------------------------------------------------------- tutorials, after-sale

    private Object tutorial(String act, JSONObject p) {
        if (!act.equals("tutorial_list")) {
            throw new Fail("404", "unknown api tutorial/" + act);
        }
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject t : jsonList(data.getJSONArray("tutorials"))) {
            if ((blank(p.getString("show_code")) || p.getString("show_code").equals(t.getString("show_code")))
                    && (blank(p.getString("special")) || p.getString("special").equals(t.getString("special")))
                    && (blank(p.getString("lang")) || !t.containsKey("lang") || p.getString("lang").equals(t.getString("lang")))) {
                out.add(t.containsKey("file") ? withContent(t, address() + "/files/" + t.getString("file")) : t);
            }
        }
        return list(out);
    }

    /** A tutorial of the data file whose content is the address of its file on this server. */
    private static JSONObject withContent(JSONObject t, String address) {
        JSONObject out = new JSONObject(true);
        out.putAll(t);
        out.put("content", address);
        return out;
    }

    private Object sale(String act, JSONObject p) {
        JSONObject saleData = data.getJSONObject("sale");
        switch (act) {
            case "bill_sale_order_detail": {
                for (JSONObject o : orders) {
                    if (o.getString("id").equals(p.getString("id")) || o.getString("code").equals(p.getString("code"))) {
                        return o;
                    }
                }
                throw new Fail("1", "no such order");
            }
            case "bill_sale_fault_list": {
                // the fault tree: groups (pid 0) with their reasons as children
                List<JSONObject> groups = new ArrayList<>();
                for (JSONObject f : select(jsonList(saleData.getJSONArray("faults")), "pid", "0")) {
                    JSONObject g = new JSONObject(true);
                    g.putAll(f);
                    g.put("children", select(jsonList(saleData.getJSONArray("faults")), "pid", f.getString("id")));
                    groups.add(g);
                }
                return list(groups);
            }
            case "bill_customer_sale_order_dict_list":
            case "team_dict_list":
                return list(jsonList(saleData.getJSONArray("dicts")));
            case "bill_customer_sale_select_list":
                return list(jsonList(saleData.getJSONArray("select_items")));
            case "bill_list_dict_check":
                return list(jsonList(saleData.getJSONArray("check_dicts")));
            default:
                break;
        }
        JSONObject me = me(p);
        String uid = me.getString("uid");
        switch (act) {
            case "bill_customer_sale_team_info":
                return saleData.getJSONObject("team");
            case "bill_customer_sale_team_user": {
                JSONObject out = new JSONObject(true);
                out.put("team_id", p.getString("team_id"));
                out.put("is_tu", select(jsonList(saleData.getJSONArray("team_users")), "phone", me.getString("mobile")).isEmpty() ? 0 : 1);
                return out;
            }
            case "bill_sale_user_contact_list":
                return list(jsonList(saleData.getJSONArray("team_users")));
            case "bill_customer_sale_user_recommend":
                return saleData.getJSONArray("team_users").getJSONObject(orders.size() % saleData.getJSONArray("team_users").size());
            case "bill_customer_sale_order_add":
            case "bill_sale_order_add": {
                JSONObject o = row(p, me);
                takeContent(o);
                o.put("id", String.valueOf(nextId));
                o.put("code", "SO" + nextId++);
                o.put("state", "10");   // registered (WorkOrderUtils)
                orders.add(o);
                return o;
            }
            case "bill_customer_sale_order_upd":
            case "bill_sale_order_upd":
            case "bill_customer_sale_order_score":
            case "bill_customer_sale_order_recall":
                for (JSONObject o : select(orders, "id", p.getString("id"))) {
                    o.putAll(p);
                    o.remove("token");
                    takeContent(o);
                    if (act.endsWith("recall")) {
                        o.put("state", "9");   // registration withdrawn
                    }
                    return o;
                }
                throw new Fail("1", "no such order");
            case "bill_customer_sale_order_list":
            case "bill_sale_order_list":
                return page(select(orders, "uid", uid), p);
            case "bill_customer_sale_evaluate_add": {
                // an evaluation is domestic (type 2) from a Chinese-language account, else foreign (type 1)
                JSONObject e = row(p, me);
                if (blank(e.getString("type"))) {
                    e.put("type", "zh".equals(me.getString("lang")) ? "2" : "1");
                }
                if (blank(e.getString("name"))) {
                    e.put("name", blank(me.getString("real_name")) ? me.getString("mobile") : me.getString("real_name"));
                }
                evaluates.add(e);
                return "{}";
            }
            case "bill_customer_sale_evaluate_list": {
                List<JSONObject> out = new ArrayList<>();
                for (JSONObject e : evaluates) {
                    if ((blank(p.getString("type")) || p.getString("type").equals(e.getString("type")))
                            && (blank(p.getString("customer_id")) || p.getString("customer_id").equals(e.getString("uid")))) {
                        out.add(e);
                    }
                }
                return page(out, p);
            }
            case "bill_list_dict_check_record":
            case "upload_result":
            case "upload_check_record":
                quality.add(row(p, me));
                return list(select(quality, "qr_code", p.getString("qr_code")));
            default:
                throw new Fail("404", "unknown api " + act);
        }
    }

    // ---------------------------------------------------------------- helpers

    private JSONObject row(JSONObject p, JSONObject me) {
        JSONObject r = new JSONObject(true);
        r.putAll(p);
        r.remove("token");
        r.put("uid", me.getString("uid"));
        r.put("user_mobile", me.getString("mobile"));
        if (!r.containsKey("optime")) {
            r.put("optime", now());
        }
        if (!r.containsKey("createtime")) {
            r.put("createtime", r.getString("optime"));
        }
        return r;
    }

    /** An order keeps the fields of its content (the bill as the app sends it) and names its product. */
    private static void takeContent(JSONObject o) {
        JSONObject c = blank(o.getString("content")) ? null : JSON.parseObject(o.getString("content"));
        if (c == null) {
            return;
        }
        c.remove("id");
        c.remove("state");
        o.putAll(c);
        JSONArray items = c.getJSONArray("order_list");
        if (items != null && !items.isEmpty()) {
            o.put("product", items.getJSONObject(0).getString("name"));
        }
    }

    private static JSONObject list(List<?> rows) {
        JSONObject o = new JSONObject(true);
        o.put("list", rows);
        return o;
    }

    /** One page of rows by currentPage (from 1) and countOfPage, with the page counters. */
    private static JSONObject page(List<JSONObject> rows, JSONObject p) {
        int size = Math.max(1, p.containsKey("countOfPage") ? p.getIntValue("countOfPage") : 20);
        int current = Math.max(1, p.containsKey("currentPage") ? p.getIntValue("currentPage") : 1);
        List<JSONObject> ordered = new ArrayList<>(rows);
        Collections.reverse(ordered);
        int from = Math.min((current - 1) * size, ordered.size());
        JSONObject page = new JSONObject(true);
        page.put("countOfPage", size);
        page.put("currentPage", current);
        page.put("offset", from);
        page.put("totalCount", rows.size());
        page.put("totalPage", (rows.size() + size - 1) / size);
        JSONObject o = list(ordered.subList(from, Math.min(from + size, ordered.size())));
        o.put("page", page);
        return o;
    }

    private static List<JSONObject> select(List<JSONObject> rows, String field, String value) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : rows) {
            if (value != null && value.equals(r.getString(field))) {
                out.add(r);
            }
        }
        return out;
    }

    private static List<JSONObject> filter(JSONArray rows, String field, String value) {
        return blank(value) ? jsonList(rows) : select(jsonList(rows), field, value);
    }

    private static List<JSONObject> jsonList(JSONArray rows) {
        List<JSONObject> out = new ArrayList<>();
        if (rows != null) {
            for (Object o : rows) {
                out.add((JSONObject) o);
            }
        }
        return out;
    }

    private static void copy(JSONObject from, JSONObject to, String... keys) {
        for (String k : keys) {
            if (from.containsKey(k)) {
                to.put(k, from.get(k));
            }
        }
    }

    private static boolean inRange(String time, String start, String end) {
        return (blank(start) || time.compareTo(start) >= 0) && (blank(end) || time.substring(0, Math.min(time.length(), end.length())).compareTo(end) <= 0);
    }

    private static void need(String value, String name) {
        if (blank(value)) {
            throw new Fail("1", name + " missing");
        }
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONObject loadData() throws IOException {
        File file = new File(System.getProperty("app.server.data", "stubs/server/standin.json"));
        JSONObject d = JSON.parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        JSONObject f = d.getJSONObject("files");
        for (String name : f.keySet()) {
            String v = f.getString(name);
            files.put(name, v.startsWith("base64:") ? Base64.getDecoder().decode(v.substring(7)) : v.getBytes(StandardCharsets.UTF_8));
        }
        return d;
    }

    /** An error answer: the envelope with this code and message. */
    private static class Fail extends RuntimeException {
        final String code;

        Fail(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** AES/CBC/PKCS5Padding with a 16-character key and iv made at start, Base64 text. */
    private static class Key {
        private static final String CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";
        final String key = random();
        final String iv = random();

        private static String random() {
            SecureRandom r = new SecureRandom();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 16; i++) {
                sb.append(CHARS.charAt(r.nextInt(CHARS.length())));
            }
            return sb.toString();
        }

        String encrypt(String text) {
            return Base64.getEncoder().encodeToString(run(Cipher.ENCRYPT_MODE, text.getBytes(StandardCharsets.UTF_8)));
        }

        String decrypt(String text) {
            return new String(run(Cipher.DECRYPT_MODE, Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
        }

        private byte[] run(int mode, byte[] input) {
            try {
                Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
                c.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                        new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
                return c.doFinal(input);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
