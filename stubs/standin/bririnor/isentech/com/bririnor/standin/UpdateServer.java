/*
 * Stand-in for the app's update server behind http://s.adserver.example/adv/app/update.do, which
 * these machines cannot reach: a JDK HttpServer on 127.0.0.1:80 (the test JVM's hosts file points
 * s.adserver.example here). Given ver_value it answers
 *   {"status":1,"oldIsOK":0|1,"update_url":...,"updateContent":...}  when it holds a newer version,
 *   {"status":-1}                                                     otherwise,
 * and serves the update file at update_url, honouring "Range: bytes=N-".
 */
package bririnor.isentech.com.bririnor.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class UpdateServer {
    public static final String HOST = "s.adserver.example";
    public static final String FILE_PATH = "/download/bririnor-2.0.apk";

    public int versionCode = 2;
    public int oldIsOK = 0;
    public String updateContent = "1.修复已知问题";
    public final byte[] file;
    /** Pause between 4 KB pieces of the file, so that a download can be caught midway. */
    public volatile int pieceDelayMillis = 0;
    /** When set, update.do answers this body as it is (a fault the app must handle). */
    public volatile String replyOverride;
    /** When set, the file is served whole whatever Range asks, as servers without range support do. */
    public volatile boolean ignoreRange;
    /** The update checks received, and the query of the last one. */
    public final AtomicInteger checks = new AtomicInteger();
    public volatile String lastQuery;

    private final HttpServer server;

    public UpdateServer(int fileSize) throws IOException {
        file = new byte[fileSize];
        for (int i = 0; i < fileSize; i++) {
            file[i] = (byte) (i * 31);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/adv/app/update.do", this::checkVersion);
        server.createContext(FILE_PATH, this::serveFile);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void checkVersion(HttpExchange exchange) throws IOException {
        checks.incrementAndGet();
        lastQuery = exchange.getRequestURI().getRawQuery();
        String body = replyOverride;
        if (body == null) {
            int asked = Integer.parseInt(queryParam(exchange.getRequestURI(), "ver_value"));
            try {
                JSONObject reply = new JSONObject();
                if (versionCode > asked) {
                    reply.put("status", 1).put("oldIsOK", oldIsOK)
                            .put("update_url", "http://" + HOST + FILE_PATH).put("updateContent", updateContent);
                } else {
                    reply.put("status", -1);
                }
                body = reply.toString();
            } catch (JSONException e) {
                throw new IOException(e);
            }
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static String queryParam(URI uri, String name) {
        for (String pair : uri.getRawQuery().split("&")) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        return null;
    }

    private void serveFile(HttpExchange exchange) throws IOException {
        String range = exchange.getRequestHeaders().getFirst("Range");
        int from = !ignoreRange && range != null && range.startsWith("bytes=") ? Integer.parseInt(range.substring(6, range.indexOf('-'))) : 0;
        if (from > 0) {
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (file.length - 1) + "/" + file.length);
        }
        exchange.sendResponseHeaders(from > 0 ? 206 : 200, file.length - from);
        try (OutputStream out = exchange.getResponseBody()) {
            for (int at = from; at < file.length; at += 4096) {
                out.write(file, at, Math.min(4096, file.length - at));
                out.flush();
                sleep(pieceDelayMillis);
            }
        } catch (IOException e) {
            // the app paused and hung up
        }
    }

    private static void sleep(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
