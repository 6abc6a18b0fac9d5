/*
 * Serves test pages from a map over loopback HTTP, and polls the Robolectric main looper until a
 * condition holds. A GET for a path ending in .ts always gets a slow, zero-filled stream and bumps
 * streams. Any other request is answered from pages, with 404 when the path is absent and no body
 * for HEAD. Tests fill pages, build addresses with url() and call stop() when done.
 */
package dv.tv.babel;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

/**
 * Test helpers: a web server on 127.0.0.1 that stands for the outside pages and playlists, and a
 * wait that keeps running the main looper.
 */
public class Local {
    public final Map<String, String> pages = new HashMap<>();
    /**
     * Volatile so that the test thread sees counts made on the server's threads.
     */
    public volatile int streams;
    private final HttpServer server;

    public Local() throws IOException {
        // Port 0 lets the system pick a free port, which url() reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (path.endsWith(".ts") && "GET".equals(exchange.getRequestMethod())) {
                streams++;
                live(exchange);
                return;
            }
            String body = pages.get(path);
            byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
            boolean head = "HEAD".equals(exchange.getRequestMethod());
            // A length of -1 sends no body, which covers a HEAD request, a missing path or an
            // empty page; for the body ts the length is 2.
            exchange.sendResponseHeaders(body == null ? 404 : 200, head || bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (!head) out.write(bytes);
            }
        });
        // Giving each request a pool thread keeps a 2 s live stream from holding up other
        // requests.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /**
     * A live stream: a little data every 50 ms, for 2 s at most or until the client leaves.
     */
    private void live(HttpExchange exchange) throws IOException {
        // A length of 0 asks for a chunked body of unknown size.
        exchange.sendResponseHeaders(200, 0);
        try (OutputStream out = exchange.getResponseBody()) {
            for (int i = 0; i < 40; i++) {
                out.write(new byte[512]);
                out.flush();
                Thread.sleep(50);
            }
        } catch (IOException | InterruptedException e) {
            exchange.close();
        }
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }

    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            // Pending main-thread work runs before each check, so results posted to the UI thread
            // become visible.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }
}
