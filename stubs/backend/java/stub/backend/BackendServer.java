// Stand-in for the conference backend (../shared/backend-api.md), which can't be reached from
// here: an HTTPS server on 127.0.0.1:443 that the app reaches through the hosts file and trust
// store set in surefire's argLine. It answers each call from the JSON files of its content folder
// (system property backend.content): common.json for the calls without a language, N.json for
// language N; files/ holds the images it serves. It keeps the e-mails and tokens it is sent.
package stub.backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.conscrypt.Conscrypt;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class BackendServer {

    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    private static HttpsServer server;

    /** The registered e-mail addresses, in the order they came. */
    public static final List<String> emails = new CopyOnWriteArrayList<>();

    /** The notification tokens, each with its type (0 Android, 1 iOS). */
    public static final Map<String, Integer> tokens = new ConcurrentHashMap<>();

    private BackendServer() {
    }

    /** Starts the server once; later calls find it running. */
    public static synchronized void start() throws Exception {
        if (server != null)
            return;
        char[] password = System.getProperty("backend.storepass").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("backend.keystore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, password);
        // Robolectric puts Conscrypt first among the providers; the JDK's own TLS server then
        // fails its handshakes, so the server speaks through Conscrypt too.
        SSLContext ssl = SSLContext.getInstance("TLS", Conscrypt.newProvider());
        ssl.init(keyManagers.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", BackendServer::handle);
        server.start();
    }

    private static File content() {
        return new File(System.getProperty("backend.content", "stubs/backend/content"));
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            File file = new File(new File(content(), "files"), name);
            if (path.startsWith("/uploadedimages/") || (path.startsWith("/api/") && file.isFile())) {
                if (file.isFile())
                    send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
                else
                    send(exchange, 404, "text/plain", new byte[0]);
            } else {
                JsonObject reply = answer(name, query(exchange.getRequestURI().getRawQuery()));
                send(exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    private static Map<String, String> query(String rawQuery) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0)
                    params.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static JsonObject answer(String call, Map<String, String> params) throws IOException {
        switch (call) {
            case "apiRegisterEmail": {
                String email = params.get("email");
                if (email == null || !EMAIL.matcher(email).matches())
                    return reply(null);
                emails.add(email);
                return reply(new JsonObject());
            }
            case "apiNotificationToken": {
                String token = params.get("token");
                Integer type = number(params.get("type"));
                if (token == null || token.isEmpty() || type == null || (type != 0 && type != 1))
                    return reply(null);
                tokens.put(token, type);
                return reply(new JsonObject());
            }
            case "apiLanguages":
                return reply(number(params.get("id")) == null ? null : read("common.json").getAsJsonObject(call));
            case "apiLiveStream":
                return reply(read("common.json").getAsJsonObject(call));
            default: {
                Integer language = number(params.get("language"));
                if (language == null || language < 1 || language > 4)
                    return reply(null);
                return reply(read(language + ".json").getAsJsonObject(call));
            }
        }
    }

    /** The fields of body beside "Success": true, or {"Success": false} when there is no body. */
    private static JsonObject reply(JsonObject body) {
        JsonObject reply = body == null ? new JsonObject() : body.deepCopy();
        reply.addProperty("Success", body != null);
        return reply;
    }

    private static Integer number(String value) {
        try {
            return Integer.valueOf(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static JsonObject read(String fileName) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(new File(content(), fileName).toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
