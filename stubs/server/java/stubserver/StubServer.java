/*
 * Stand-in for the platform's back-end, for the tests and the start command (stubs/server): a small
 * working server on the JDK's HttpServer/HttpsServer and Gson, with its state in memory, seeded from
 * stubs/server/seed.json. It listens on 127.0.0.1, HTTPS on port stub.https.port (443) and HTTP on
 * stub.http.port (80), same handlers on both; the app reaches it through the hosts file stubs/hosts.
 * System properties: stub.seed (seed file), stub.keystore / stub.storepass (PKCS12, alias "stub").
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class StubServer {

    /** Decides whether a custody order (kind: tender, recharge, withdraw, open, bankcard) was paid. */
    public interface Billing {
        boolean paid(String kind, Map<String, String> order);
    }

    /** Unpaid, always. Only a test may assign another decision. */
    public static final Billing UNPAID = (kind, order) -> false;

    public static volatile Billing billing = UNPAID;

    private static State state;
    private static volatile Api api;
    private static HttpServer http;
    private static HttpsServer https;
    private static ExecutorService workers;
    private static final AtomicInteger active = new AtomicInteger();

    private StubServer() {
    }

    /** Starts the server once per JVM; a second call does nothing (and reseeds nothing). */
    public static synchronized void start() {
        if (state != null) {
            return;
        }
        try {
            State s = seed();
            api = new Api(s);
            HttpHandler handler = exchange -> handle(api, exchange);
            InetAddress local = InetAddress.getByName("127.0.0.1");
            workers = Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            });
            http = HttpServer.create(new InetSocketAddress(local, Integer.getInteger("stub.http.port", 80)), 50);
            http.createContext("/", handler);
            http.setExecutor(workers);
            String keystore = System.getProperty("stub.keystore");
            if (keystore != null) {
                https = HttpsServer.create(new InetSocketAddress(local, Integer.getInteger("stub.https.port", 443)), 50);
                SSLContext tls = tls(keystore, System.getProperty("stub.storepass", "changeit"));
                // builds the JDK's TLS tables now, with the JDK's own providers (a host such as
                // Robolectric may put another provider first later)
                tls.createSSLEngine();
                https.setHttpsConfigurator(new HttpsConfigurator(tls));
                https.createContext("/", handler);
                https.setExecutor(workers);
                https.start();
            } else {
                System.out.println("[stub] no stub.keystore given: HTTPS is off");
            }
            http.start();
            state = s;
            System.out.println("[stub] server up on 127.0.0.1 (http " + http.getAddress().getPort()
                    + (https == null ? "" : ", https " + https.getAddress().getPort()) + "), " + s.users.size() + " users, " + s.bids.size() + " bids");
        } catch (Exception e) {
            stop();
            throw new IllegalStateException("stub server did not start: " + e, e);
        }
    }

    public static synchronized void stop() {
        if (http != null) {
            http.stop(0);
        }
        if (https != null) {
            https.stop(0);
        }
        if (workers != null) {
            workers.shutdownNow();
        }
        http = null;
        https = null;
        workers = null;
        state = null;
    }

    /** Back to the seeded state, on the same ports; called once the app's requests have ended. */
    public static synchronized void reseed() {
        try {
            state = seed();
        } catch (Exception e) {
            throw new IllegalStateException("stub server could not reseed: " + e, e);
        }
        api = new Api(state);
    }

    private static State seed() throws Exception {
        return State.load(new File(System.getProperty("stub.seed", "stubs/server/seed.json")));
    }

    /** The running server's state (codes, users, bids...), or null before start. */
    public static synchronized State state() {
        return state;
    }

    /** How many requests are being answered right now. */
    public static int active() {
        return active.get();
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        Thread.currentThread().join();
    }

    private static SSLContext tls(String keystore, String password) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        InputStream in = new FileInputStream(keystore);
        try {
            ks.load(in, password.toCharArray());
        } finally {
            in.close();
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private static void handle(Api api, HttpExchange exchange) {
        active.incrementAndGet();
        try {
            String path = exchange.getRequestURI().getPath().replaceAll("/+", "/").replaceFirst("^/", "");
            Map<String, String> fields = Form.read(exchange.getRequestURI().getRawQuery(),
                    exchange.getRequestHeaders().getFirst("Content-Type"), exchange.getRequestBody());
            Api.Reply reply = api.dispatch(new Api.Req(path, fields));
            if (reply.location != null) {
                exchange.getResponseHeaders().set("Location", reply.location);
            }
            exchange.getResponseHeaders().set("Content-Type", reply.type);
            exchange.sendResponseHeaders(reply.status, reply.body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(reply.body);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                byte[] body = ("stub server error: " + e).getBytes("UTF-8");
                exchange.sendResponseHeaders(500, body.length);
                exchange.getResponseBody().write(body);
            } catch (Exception ignored) {
                // the client went away
            }
        } finally {
            exchange.close();
            active.decrementAndGet();
        }
    }
}
