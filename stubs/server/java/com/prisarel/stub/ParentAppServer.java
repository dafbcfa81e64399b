// Stand-in for the remote ParentApp web service (a server that can't be had here): one small HTTP
// server on 127.0.0.1 that the JVM's http/https proxy settings point at, so the app's fixed
// http(s)://*.example/.../ParentApp.asmx/<Method> URLs reach it unchanged. Plain http arrives in
// proxy form ("POST http://host/path HTTP/1.1"); https arrives as "CONNECT host:443", after which
// it speaks TLS with its own certificate (StandInCertificate). ParentAppService answers the methods
// from the data in stubs/server/data (on the test classpath under /parentapp/); GET /files/<name>
// serves the files that data names.
package com.prisarel.stub;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public final class ParentAppServer {

    private static final int THREADS = 8;
    private static final int TIMEOUT_MS = 30000;

    /** One per class loader: Robolectric may load this class more than once, each copy has its own. */
    private static ParentAppServer instance;

    private final ServerSocket serverSocket;
    private final ThreadPoolExecutor pool;
    private final SSLSocketFactory tls;
    private final StandInCertificate certificate;
    private final ParentAppService service = new ParentAppService();

    private ParentAppServer(int port) throws IOException {
        certificate = StandInCertificate.get();
        tls = certificate.serverSocketFactory();
        serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
        final AtomicInteger count = new AtomicInteger();
        pool = new ThreadPoolExecutor(THREADS, THREADS, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                r -> {
                    Thread t = new Thread(r, "parentapp-stub-" + count.incrementAndGet());
                    t.setDaemon(true);
                    return t;
                });
        pool.allowCoreThreadTimeOut(true);
        Thread acceptor = new Thread(this::acceptLoop, "parentapp-stub-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /**
     * Starts the server once (per class loader) and points the JVM at it: the http and https proxy
     * properties, no proxy bypass, and the trust store holding its certificate. The properties are
     * set again on every call, so the copy a caller's class loader holds is the one it reaches.
     */
    public static synchronized ParentAppServer start() {
        return start(0);
    }

    static synchronized ParentAppServer start(int port) {
        if (instance == null) {
            try {
                instance = new ParentAppServer(port);
            } catch (IOException e) {
                throw new IllegalStateException("ParentApp stand-in could not start: " + e, e);
            }
        }
        instance.pointJvmAtIt();
        return instance;
    }

    private void pointJvmAtIt() {
        String p = String.valueOf(port());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", p);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", p);
        System.setProperty("http.nonProxyHosts", "");
        // Read once, by the default SSLContext: this must happen before the first https call.
        System.setProperty("javax.net.ssl.trustStore", certificate.trustStorePath());
        System.setProperty("javax.net.ssl.trustStorePassword", certificate.password());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    /** The one-time password last "sent" by SMS to that number (null when none was sent). */
    public String otpFor(String mobile) {
        return service.otpFor(mobile);
    }

    /** The FCM key given with the last successful OTP validation of that number. */
    public String fcmKeyOf(String mobile) {
        return service.fcmKeyOf(mobile);
    }

    /** The homework uploads received: their form fields plus "files" (the file names, comma-joined). */
    public List<Map<String, String>> uploads() {
        return service.uploads();
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        ParentAppServer server = start(port);
        System.out.println("ParentApp stand-in listening on 127.0.0.1:" + server.port()
                + " (use it as the http and https proxy; trust store " + server.certificate.trustStorePath()
                + ", password " + server.certificate.password() + ").");
        System.out.println("One-time passwords are not sent by SMS: they are logged here as \"OTP for <mobile>: <otp>\".");
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- connections

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                final Socket socket = serverSocket.accept();
                pool.execute(() -> serve(socket));
            } catch (IOException e) {
                if (serverSocket.isClosed()) {
                    return;
                }
            } catch (RuntimeException e) {
                // rejected or failed: go on accepting
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            s.setSoTimeout(TIMEOUT_MS);
            InputStream in = s.getInputStream();
            Request request = Request.read(in);
            if (request == null) {
                return;
            }
            if ("CONNECT".equals(request.method)) {
                OutputStream out = s.getOutputStream();
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                String host = request.target;
                int colon = host.lastIndexOf(':');
                int port = 443;
                if (colon > 0) {
                    port = Integer.parseInt(host.substring(colon + 1));
                    host = host.substring(0, colon);
                }
                try (SSLSocket ssl = (SSLSocket) tls.createSocket(s, host, port, true)) {
                    ssl.setUseClientMode(false);
                    ssl.startHandshake();
                    Request inner = Request.read(ssl.getInputStream());
                    if (inner != null) {
                        respond(inner, ssl.getOutputStream());
                    }
                }
            } else {
                respond(request, s.getOutputStream());
            }
        } catch (Exception e) {
            // a broken or timed-out connection: nothing to answer
        }
    }

    // A proxy request's target is the whole URL, a tunnelled one's only the path: either way the path
    // picks the answer. The app POSTs its web-method calls and GETs the files.
    private void respond(Request request, OutputStream out) throws IOException {
        String path = URI.create(request.target).getRawPath();
        ParentAppService.Answer answer = "POST".equals(request.method)
                ? service.call(path, request.header("content-type"), request.body) : service.file(path);
        StringBuilder head = new StringBuilder();
        head.append("HTTP/1.1 ").append(answer.status).append(' ').append(reason(answer.status)).append("\r\n");
        head.append("Content-Type: ").append(answer.contentType).append("\r\n");
        head.append("Content-Length: ").append(answer.body.length).append("\r\n");
        head.append("Connection: close\r\n\r\n");
        out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
        out.write(answer.body);
        out.flush();
    }

    private static String reason(int status) {
        switch (status) {
            case 200: return "OK";
            case 404: return "Not Found";
            default: return "Internal Server Error";
        }
    }

    /** One HTTP/1.1 request: request line, headers, and the body (Content-Length). */
    static final class Request {
        String method;
        String target;
        final Map<String, String> headers = new LinkedHashMap<>();
        byte[] body = new byte[0];

        String header(String name) {
            return headers.get(name.toLowerCase(Locale.ROOT));
        }

        static Request read(InputStream in) throws IOException {
            String line = readLine(in);
            while (line != null && line.isEmpty()) {
                line = readLine(in);
            }
            if (line == null) {
                return null;
            }
            String[] parts = line.split(" ");
            if (parts.length < 2) {
                throw new IOException("bad request line: " + line);
            }
            Request r = new Request();
            r.method = parts[0].toUpperCase(Locale.ROOT);
            r.target = parts[1];
            while ((line = readLine(in)) != null && !line.isEmpty()) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    r.headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
                }
            }
            if ("CONNECT".equals(r.method)) {
                return r;
            }
            String length = r.header("content-length");
            if (length != null) {
                r.body = readFully(in, Integer.parseInt(length.trim()));
            }
            return r;
        }

        private static String readLine(InputStream in) throws IOException {
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            int c;
            while ((c = in.read()) != -1) {
                if (c == '\n') {
                    break;
                }
                if (c != '\r') {
                    line.write(c);
                }
            }
            if (c == -1 && line.size() == 0) {
                return null;
            }
            return new String(line.toByteArray(), StandardCharsets.ISO_8859_1);
        }

        private static byte[] readFully(InputStream in, int n) throws IOException {
            byte[] data = new byte[n];
            int off = 0;
            while (off < n) {
                int k = in.read(data, off, n - off);
                if (k < 0) {
                    throw new IOException("body cut short");
                }
                off += k;
            }
            return data;
        }
    }
}
