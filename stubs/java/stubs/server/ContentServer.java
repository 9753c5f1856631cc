// Stand-in for the app's content server (the http://app.cardmaker.example/businesscardTemplates/...
// documents and files), for the Remote Config values document that the FirebaseRemoteConfig
// stand-in fetches, and for the feedback mail endpoint (ApiInterface.sendMail). Plain JDK HTTP
// server on 127.0.0.1. GET serves the files of its data folder (stubs/server-data); in .json files
// "{base}" becomes this server's base URL, so the documents can name the server's own files. A POST
// is taken as a feedback mail and kept in memory (getMails()).
// Run: java -cp target/classes stubs.server.ContentServer stubs/server-data 8080
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ContentServer {
    private final File dataDir;
    private final HttpServer server;
    private final ExecutorService executor;
    private final List<Map<String, String>> mails = Collections.synchronizedList(new ArrayList<>());

    private ContentServer(File dataDir, int port) throws IOException {
        this.dataDir = dataDir.getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "ContentServer");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    /** Starts serving dataDir on 127.0.0.1:port (0 = a free port). */
    public static ContentServer start(File dataDir, int port) throws IOException {
        ContentServer contentServer = new ContentServer(dataDir, port);
        contentServer.server.start();
        return contentServer;
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The feedback mails received so far: from, to, subject, text, authorization. */
    public List<Map<String, String>> getMails() {
        synchronized (mails) {
            return new ArrayList<>(mails);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if ("POST".equals(exchange.getRequestMethod())) {
                Map<String, String> mail = new LinkedHashMap<>();
                parseForm(exchange.getRequestURI().getRawQuery(), mail);
                parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), mail);
                mail.put("authorization", exchange.getRequestHeaders().getFirst("Authorization"));
                mails.add(mail);
                send(exchange, 200, "application/json", "{\"message\":\"Queued. Thank you.\"}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            File file = new File(dataDir, exchange.getRequestURI().getPath()).getCanonicalFile();
            if (!"GET".equals(exchange.getRequestMethod()) || !file.isFile() || !file.getPath().startsWith(dataDir.getPath() + File.separator)) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            byte[] body = Files.readAllBytes(file.toPath());
            String name = file.getName();
            if (name.endsWith(".json")) {
                body = new String(body, StandardCharsets.UTF_8).replace("{base}", getBaseUrl()).getBytes(StandardCharsets.UTF_8);
            }
            send(exchange, 200, name.endsWith(".json") ? "application/json" : name.endsWith(".png") ? "image/png" : "application/octet-stream", body);
        } finally {
            exchange.close();
        }
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        File dir = new File(args.length > 0 ? args[0] : "stubs/server-data");
        ContentServer contentServer = start(dir, args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("Serving " + dir + " at " + contentServer.getBaseUrl()
                + " ; start the app with -Dbusinesscard.server=" + contentServer.getBaseUrl());
    }
}
