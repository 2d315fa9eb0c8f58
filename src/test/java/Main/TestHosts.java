package Main;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.sun.net.httpserver.HttpServer;

/**
 * The tests' loopback hosts: a page server that serves page.html and notes each User-Agent, and an
 * HTTP proxy on 127.0.0.1:18082 (the second proxy of the test Pattern.properties; the first,
 * 18081, refuses) that notes each request line and hands the request on.
 */
class TestHosts {
    static final List<String> agents = new CopyOnWriteArrayList<>();
    static final List<String> proxied = new CopyOnWriteArrayList<>();
    static String pageUrl;

    /** Starts the hosts once, then clears what they noted and starts the rotations again. */
    static synchronized void start() throws Exception {
        resetRotation();
        agents.clear();
        proxied.clear();
        if (pageUrl != null) {
            return;
        }
        byte[] page = Files.readAllBytes(Paths.get("page.html"));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            agents.add(String.valueOf(exchange.getRequestHeaders().getFirst("User-Agent")));
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        server.start();
        pageUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/page.html";

        ServerSocket proxy = new ServerSocket(18082, 50, java.net.InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    Socket client = proxy.accept();
                    new Thread(() -> relay(client)).start();
                } catch (Exception e) {
                    return;
                }
            }
        });
        accept.setDaemon(true);
        accept.start();
    }

    /** Reads one request, sends it on to its host with Connection: close and copies the answer back. */
    private static void relay(Socket client) {
        try (Socket c = client) {
            InputStream in = c.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            while (!head.toString("ISO-8859-1").endsWith("\r\n\r\n")) {
                int b = in.read();
                if (b < 0) {
                    return;
                }
                head.write(b);
            }
            String[] lines = head.toString("ISO-8859-1").split("\r\n");
            String[] requestLine = lines[0].split(" ");
            URI target = new URI(requestLine[1]);
            if (!"127.0.0.1".equals(target.getHost())) {
                return; // Firefox's own calls to other hosts get no answer
            }
            proxied.add(lines[0]);
            StringBuilder out = new StringBuilder(requestLine[0] + " " + target.getRawPath() + " HTTP/1.1\r\n");
            for (int i = 1; i < lines.length; i++) {
                String name = lines[i].toLowerCase();
                if (!name.startsWith("connection") && !name.startsWith("proxy-connection") && !name.startsWith("keep-alive")) {
                    out.append(lines[i]).append("\r\n");
                }
            }
            out.append("Connection: close\r\n\r\n");
            try (Socket server = new Socket(target.getHost(), target.getPort())) {
                server.getOutputStream().write(out.toString().getBytes(StandardCharsets.ISO_8859_1));
                OutputStream back = c.getOutputStream();
                server.getInputStream().transferTo(back);
                back.flush();
            }
        } catch (Exception e) {
            // A request that is not an absolute http URL gets no answer.
        }
    }

    /** Starts the three rotations again from the first pattern of each test file. */
    static void resetRotation() {
        Functions.patternSet = null;
        Functions.pattern = null;
        Functions.pattern_agent = null;
        Functions.patternz = null;
        Functions.patternSet1 = null;
        Functions.pattern1 = null;
    }
}
