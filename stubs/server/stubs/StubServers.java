// Stand-in for the outside servers: one HTTPS listener on this machine that serves the storefront back end (storefront.example) and the messaging SDK's hosts, told apart by the Host header.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import stubs.storefront.StorefrontStubServer;
import stubs.zeta.StubKeystore;
import stubs.zeta.ZetaStubServer;

/**
 * The stand-in servers behind one listener. The app's and the SDK's URLs all use https without a
 * port, and the client JVM maps every one of their host names to this machine (stubs/hosts), so
 * they all arrive on port 443; requests for {@value #STOREFRONT_HOST} go to the
 * {@link StorefrontStubServer}, all others to the {@link ZetaStubServer}.
 *
 * <p>Within one JVM a port has one listener: starting again on a port that is already served
 * returns the running listener, and it stops when every start has been matched by a stop. So a test
 * that needs the storefront and one that needs the SDK's servers can each start "their" server.
 */
public final class StubServers {

    public static final int DEFAULT_PORT = 443;

    public static final String STOREFRONT_HOST = "storefront.example";

    private static final Map<Integer, StubServers> RUNNING = new HashMap<>();

    private final HttpsServer server;
    private final ExecutorService executor;
    private final ZetaStubServer zeta;
    private final StorefrontStubServer storefront;
    private int starts;

    private StubServers(HttpsServer server, ExecutorService executor) {
        this.server = server;
        this.executor = executor;
        this.zeta = new ZetaStubServer();
        this.storefront = new StorefrontStubServer();
        zeta.attach(this);
        storefront.attach(this);
    }

    /**
     * Starts the listener on the loopback address and the given port (0 picks a free one), or
     * returns the one already running on that port. The TLS key store is made first if it does not
     * exist yet (see {@link StubKeystore}).
     */
    public static synchronized StubServers start(int port) throws IOException {
        StubServers running = port == 0 ? null : RUNNING.get(port);
        if (running == null) {
            HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(serverTls()));
            // Daemon threads, so a test JVM that forgets stop() can still exit.
            ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
                Thread thread = new Thread(runnable, "stub-server");
                thread.setDaemon(true);
                return thread;
            });
            https.setExecutor(executor);
            running = new StubServers(https, executor);
            https.createContext("/", running::route);
            https.start();
            RUNNING.put(running.port(), running);
        }
        running.starts++;
        return running;
    }

    /** Stops the listener once every start has been stopped; the servers' state stays readable. */
    public void stop() {
        synchronized (StubServers.class) {
            if (starts == 0 || --starts > 0) {
                return;
            }
            RUNNING.remove(port());
            server.stop(0);
            executor.shutdownNow();
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public ZetaStubServer zeta() {
        return zeta;
    }

    public StorefrontStubServer storefront() {
        return storefront;
    }

    private void route(HttpExchange http) throws IOException {
        String host = http.getRequestHeaders().getFirst("Host");
        String name = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
        if (STOREFRONT_HOST.equals(name)) {
            storefront.handle(http);
        } else {
            zeta.handle(http);
        }
    }

    /**
     * Starts both servers on port 443, or on the port given as the first argument, and runs until
     * killed, printing one line per request.
     */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        StubServers servers = start(port);
        servers.zeta().setVerbose(true);
        servers.storefront().setVerbose(true);
        System.out.println("Stub servers on https://127.0.0.1:" + servers.port()
                + " for " + STOREFRONT_HOST + " and the SDK's hosts (key store " + StubKeystore.path() + ")");
    }

    /**
     * The TLS context the listener answers with: the key from the stub key store, which is made
     * here if it does not exist yet.
     */
    private static SSLContext serverTls() throws IOException {
        try {
            Path keystoreFile = StubKeystore.ensure();
            char[] password = StubKeystore.PASSWORD.toCharArray();
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(keystoreFile)) {
                keyStore.load(in, password);
            }
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(keyStore, password);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(keys.getKeyManagers(), null, null);
            return tls;
        } catch (GeneralSecurityException e) {
            throw new IOException("Cannot load the stub key store", e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException("Interrupted while making the stub key store", e);
        }
    }
}
