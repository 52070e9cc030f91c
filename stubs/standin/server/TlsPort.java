/*
 * STAND-IN: the site's https:// side on the host setting's own port (localhost:18080), where the app
 * posts its in-app purchase completion. The port takes both schemes: a connection that opens with a
 * TLS handshake is decrypted with the key the build makes (target/standin-tls.p12, keytool, for
 * "localhost"; the test JVM trusts that certificate through javax.net.ssl.trustStore, see pom.xml),
 * and each connection, plain or decrypted, is relayed to the HTTP server behind it.
 */
package standin.server;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

final class TlsPort {
    private static final String KEYSTORE = "target/standin-tls.p12";
    private static final char[] PASSWORD = "standin".toCharArray();

    private interface IoTask {
        void run() throws IOException;
    }

    private TlsPort() {
    }

    /** Takes connections on port (loopback) for the HTTP server listening on backend. */
    static void open(int port, int backend) throws IOException {
        SSLSocketFactory tls = serverTls();
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        daemon(() -> {
            while (true) {
                Socket client = server.accept();
                daemon(() -> relay(client, backend, tls));
            }
        });
    }

    private static SSLSocketFactory serverTls() throws IOException {
        try (InputStream in = new FileInputStream(KEYSTORE)) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, PASSWORD);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            kmf.init(keys, PASSWORD);
            SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
            context.init(kmf.getKeyManagers(), null, null);
            return context.getSocketFactory();
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private static void relay(Socket client, int backend, SSLSocketFactory tls) throws IOException {
        int first = client.getInputStream().read();
        if (first < 0) {
            client.close();
            return;
        }
        Socket http = new Socket(InetAddress.getLoopbackAddress(), backend);
        Socket front = client;
        if (first == 0x16) { // a TLS handshake record: the server side of TLS, the byte read handed back
            front = tls.createSocket(client, new ByteArrayInputStream(new byte[] {(byte) first}), true);
        } else {
            http.getOutputStream().write(first);
        }
        Socket in = front;
        daemon(() -> pipe(http.getInputStream(), in.getOutputStream(), in));
        pipe(in.getInputStream(), http.getOutputStream(), http);
    }

    /** Copies until either side ends, then closes the socket written to. */
    private static void pipe(InputStream from, OutputStream to, Socket closed) throws IOException {
        try (Socket s = closed) {
            from.transferTo(to);
        }
    }

    private static void daemon(IoTask task) {
        Thread t = new Thread(() -> {
            try {
                task.run();
            } catch (IOException e) {
                // the connection ended
            }
        }, "stand-in-tls-port");
        t.setDaemon(true);
        t.start();
    }
}
