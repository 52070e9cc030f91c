/*
 * STAND-IN: the app's web site and API servers can't be had here. This is a small local HTTP server
 * (JDK com.sun.net.httpserver) that answers the endpoints the app builds, from its own data files,
 * computing each answer from the request. Started in-process by tests and the start command, or alone:
 *   java -cp target/classes:$(cat target/cp.txt) standin.server.StandInServer [port]   (README, "Stand-ins")
 * The app finds it through the host setting R.string.web_domain (res/values/server.xml).
 */
package standin.server;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

public final class StandInServer {
    /** The port of res/values/server.xml's web_domain (localhost:18080). */
    public static final int DEFAULT_PORT = 18080;

    private static StandInServer running;

    private final HttpServer http;

    private StandInServer(int port) throws IOException {
        // behind TlsPort, which takes the port for http:// and https:// alike
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // each part of the app adds the contexts of the endpoints it calls here
        ServerData data = new ServerData();
        ImageHandler images = new ImageHandler(data);
        SiteHandler site = new SiteHandler(data);
        http.createContext("/api/android", new ApiHandler(data));
        http.createContext("/api/android_p", images);
        http.createContext("/img/", images);
        http.createContext("/pc/emoji/", images);
        http.createContext("/i/magazine/gaiji/", images);
        http.createContext("/_api_payment_iab_complete", site);
        http.createContext("/.pc/_app_label_reg_gcm_token", site);
        http.createContext("/_action_log", site);
        http.createContext("/login", site);
        http.createContext("/logout", site);
        http.createContext("/graphql", new NovelApiHandler(data));
        http.createContext("/pay/", new PayApiHandler());
        http.setExecutor(Executors.newCachedThreadPool());
        TlsPort.open(port, http.getAddress().getPort());
        http.start();
    }

    /** Starts the server on the default port once per process; later calls return the same one. */
    public static synchronized StandInServer start() throws IOException {
        if (running == null) running = new StandInServer(DEFAULT_PORT);
        return running;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        running = new StandInServer(port);
        System.out.println("stand-in server on http://localhost:" + port + "/");
    }
}
