/*
 * Stand-in for the SDK's account and payment server, https://api.sdkservice.example/, for tests.
 * Every request is one POST whose "data" is encrypted with the vendor's public key, so nothing
 * here can read it: each POST gets the next JSON a test queued, else stubs/default-answer.json
 * (every endpoint's fields, all succeeding). A request without a cookie gets a session cookie.
 * It never says a payment was made. It serves HTTPS on 127.0.0.1:443 with the key the build
 * made (-Dstub.keystore); -Djdk.net.hosts.file=stubs/hosts points the server's name here.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

    private static final Queue<String> answers = new ConcurrentLinkedQueue<>();
    private static final AtomicInteger requests = new AtomicInteger();
    private static final AtomicInteger sessions = new AtomicInteger();
    private static HttpsServer server;

    private StubServer() {
    }

    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        char[] password = System.getProperty("stub.keystore.password").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509");
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", StubServer::answer);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** The answer to the next POST, in the order the requests arrive. */
    public static void enqueue(String json) {
        answers.add(json);
    }

    public static void reset() {
        answers.clear();
        requests.set(0);
    }

    public static int requestCount() {
        return requests.get();
    }

    private static void answer(HttpExchange exchange) throws IOException {
        try (InputStream body = exchange.getRequestBody()) {
            while (body.read() != -1) {
                // the encrypted form is read and dropped
            }
        }
        if (!"POST".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(405, -1);
            exchange.close();
            return;
        }
        requests.incrementAndGet();
        String json = answers.poll();
        if (json == null) {
            json = new String(Files.readAllBytes(Paths.get("stubs", "default-answer.json")), StandardCharsets.UTF_8);
        }
        if (!exchange.getRequestHeaders().containsKey("Cookie")) {
            exchange.getResponseHeaders().add("Set-Cookie", "SESSID=stub" + sessions.incrementAndGet() + "; path=/");
        }
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
