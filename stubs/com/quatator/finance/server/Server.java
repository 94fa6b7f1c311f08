// Stands in for the app's backend server, which can't be had here (see the class comment below).
package com.quatator.finance.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the app's backend: the hosts https://api.newsfeed.example and
 * https://api.service.example (paths /v2/...), and WeChat's
 * OAuth calls of https://api.weixin.qq.com (/sns/oauth2/access_token, /sns/userinfo). HttpUtil
 * points those hosts at this server. It binds 127.0.0.1 only and keeps its state in memory
 * (Store), loaded from stubs/com/quatator/finance/server/seed.json, read relative to the working
 * directory (the project root). It also serves generated images (/img/*.png), uploads (/files/*)
 * and the release APK (/apk/*.apk).
 *
 * Envelope: {"code": 200, "msg": "ok", "data": ...} on success; any other code (401 = not logged
 * in, 400/404/429 = refused) carries a readable Chinese msg and data null. HTTP status is 200 for
 * every business result. The login token is read from the header "token" (also "accessToken",
 * "Authorization: Bearer x") or the query/body param "token" (or "accessToken").
 *
 * Run (in the project root, after compiling): java -cp target/classes:<fastjson-1.2.83.jar>
 *     com.quatator.finance.server.Server [port, default 8088]
 */
public final class Server {

    static final String SEED = "stubs/com/quatator/finance/server/seed.json";

    private static byte[] apk;

    private final HttpServer http;
    private final ExecutorService pool;
    private final Store store;

    private Server(int port) throws Exception {
        store = new Store(new File(SEED));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server on 127.0.0.1:port (0 = a free port) with fresh state from the seed file. */
    public static Server start(int port) throws Exception {
        return new Server(port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(1);
        pool.shutdownNow();
    }

    /** The last SMS code sent to the mobile (the server also prints it, standing in for the SMS gateway). */
    public static String lastSmsCode(String phone) {
        return Store.LAST_SMS.get(phone);
    }

    public static void main(String[] args) throws Exception {
        Server server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8088);
        System.out.println("stand-in server listening on " + server.url());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/img/") && path.endsWith(".png")) {
                send(ex, 200, "image/png", png(path));
                return;
            }
            if (path.startsWith("/files/") || path.startsWith("/apk/")) {
                String name = path.substring(path.lastIndexOf('/') + 1);
                Store.Upload file;
                synchronized (store) {
                    file = path.startsWith("/apk/") ? (store.isApk(name) ? new Store.Upload(name, "application/vnd.android.package-archive", apk()) : null) : store.uploaded(name);
                }
                if (file == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, file.type, file.bytes);
                }
                return;
            }
            Store.Req r = request(ex);
            JSONObject out;
            synchronized (store) {
                r.user = store.userOfToken(r.token);
                out = path.startsWith("/sns/") ? store.wechat(path, r) : call(path, r);
            }
            send(ex, 200, "application/json; charset=utf-8", JSON.toJSONString(out, SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private JSONObject call(String path, Store.Req r) {
        JSONObject out = new JSONObject(true);
        try {
            if (!path.startsWith("/v2/")) throw new Store.Fail(404, "接口不存在");
            Object data = store.call(path.substring(4), r);
            out.put("code", 200);
            out.put("msg", "ok");
            out.put("data", data);
        } catch (Store.Fail f) {
            out.put("code", f.code);
            out.put("msg", f.getMessage());
            out.put("data", null);
        } catch (NumberFormatException e) {
            out.put("code", 400);
            out.put("msg", "参数错误");
            out.put("data", null);
        }
        return out;
    }

    /** Reads query, body (form, multipart or JSON) and the token of a request. */
    private static Store.Req request(HttpExchange ex) throws IOException {
        Store.Req r = new Store.Req();
        r.base = "http://127.0.0.1:" + ex.getLocalAddress().getPort();
        form(ex.getRequestURI().getRawQuery(), r.params);
        byte[] body = readAll(ex.getRequestBody());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/")) {
            multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), r);
        } else if (type.startsWith("application/json") && body.length > 0) {
            for (Map.Entry<String, Object> e : JSON.parseObject(new String(body, StandardCharsets.UTF_8)).entrySet()) {
                r.params.put(e.getKey(), e.getValue() == null ? null : String.valueOf(e.getValue()));
            }
        } else {
            form(new String(body, StandardCharsets.UTF_8), r.params);
        }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        for (String token : new String[]{ex.getRequestHeaders().getFirst("token"), ex.getRequestHeaders().getFirst("accessToken"),
                auth == null ? null : auth.replaceFirst("^Bearer ", ""), r.p("token"), r.p("accessToken")}) {
            if (r.token == null && token != null && !token.isEmpty()) r.token = token;
        }
        return r;
    }

    private static void form(String s, Map<String, String> params) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (pair.isEmpty()) continue;
            params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static final Pattern NAME = Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");
    private static final Pattern PART_TYPE = Pattern.compile("(?im)^content-type:\\s*([^\\s;]+)");

    /** Splits a multipart body: text parts become params, file parts uploads. */
    private static void multipart(byte[] body, String boundary, Store.Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0 && pos + delim.length + 2 <= body.length && body[pos + delim.length] != '-') {
            int headerEnd = indexOf(body, blank, pos);
            int next = headerEnd < 0 ? -1 : indexOf(body, delim, headerEnd + 4);
            if (next < 0) return;
            String headers = new String(body, pos + delim.length + 2, headerEnd - pos - delim.length - 2, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            Matcher name = NAME.matcher(headers), file = FILENAME.matcher(headers), type = PART_TYPE.matcher(headers);
            if (file.find()) {
                r.files.add(new Store.Upload(file.group(1), type.find() ? type.group(1).toLowerCase() : "application/octet-stream", data));
            } else if (name.find()) {
                r.params.put(name.group(1), new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** Sends the bytes with Content-Length set. */
    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A 160x120 solid-colour PNG whose colour follows from the path. */
    private static byte[] png(String path) throws IOException {
        int w = 160, h = 120, rgb = path.hashCode() & 0x7f7f7f | 0x404040;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < h; y++) {
                z.write(0);
                for (int x = 0; x < w; x++) {
                    z.write(rgb >> 16);
                    z.write(rgb >> 8);
                    z.write(rgb);
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        d.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream hd = new DataOutputStream(ihdr);
        hd.writeInt(w);
        hd.writeInt(h);
        hd.write(new byte[]{8, 2, 0, 0, 0});
        chunk(d, "IHDR", ihdr.toByteArray());
        chunk(d, "IDAT", raw.toByteArray());
        chunk(d, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }

    /** The release APK served at /apk/: a zip with a manifest and 512 KB of payload, built once. */
    static synchronized byte[] apk() {
        if (apk == null) {
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try (ZipOutputStream zip = new ZipOutputStream(out)) {
                    // The result is only a zip. It has a plain-text AndroidManifest.xml, no
                    // compiled code and no signature, so Android's package installer would reject
                    // it. Only its download and its size, which version() reports, behave like a
                    // real release file.
                    zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
                    zip.write("<manifest package=\"com.quatator.finance\"/>".getBytes(StandardCharsets.UTF_8));
                    zip.putNextEntry(new ZipEntry("assets/payload.bin"));
                    byte[] payload = new byte[512 * 1024];
                    new Random(1).nextBytes(payload);
                    zip.write(payload);
                }
                apk = out.toByteArray();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return apk;
    }
}
