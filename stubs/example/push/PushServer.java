// Stand-in for the app's push server (dev-push.example / push.example), which can't be had here;
// the app reaches it through the JVM's proxy settings http.proxyHost and http.proxyPort.
package example.push;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PushServer {
    private static final String ADD_USER = "/apiPush/addUser/";

    /** "{appId}/{userKey}" -> the host and path of the newest registration. */
    private final Map<String, String> registrations = new ConcurrentHashMap<>();
    private final HttpServer server;

    /** Starts serving on 127.0.0.1 at the given port, 0 for any free one. */
    public PushServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(ADD_USER, this::addUser);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String registration(String appId, String userKey) {
        return registrations.get(appId + "/" + userKey);
    }

    public void stop() {
        server.stop(0);
    }

    // {appId}/{deviceType}/{version}/{userKey}/{registrationId}/{userId}
    private void addUser(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String[] parts = path.substring(ADD_USER.length()).split("/", -1);
        int status = 400;
        String answer = "bad path";
        if (parts.length == 6) {
            String record = exchange.getRequestHeaders().getFirst("Host") + path;
            registrations.put(parts[0] + "/" + parts[3], record);
            long users = registrations.keySet().stream().filter(key -> key.startsWith(parts[0] + "/")).count();
            status = 200;
            answer = "app " + parts[0] + " has " + users + " user(s)";
            System.out.println("push server: " + record + " -> " + answer);
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        PushServer server = new PushServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("push server on 127.0.0.1:" + server.port());
    }
}
