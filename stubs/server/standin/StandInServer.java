/*
 * Stand-in for the app's servers (flashcards.example, service.example, app.example,
 * vocab-app.example, lexiapp.example, quizapp.example): one small HTTPS server on 127.0.0.1:443,
 * started in-process by the start run and the tests. The JVM's hosts file points those names here.
 * It keeps users, activation codes, tokens, credit, owned packs and device reports while it runs.
 * Sign-in codes are not sent anywhere: they are logged and a test reads them with codeFor. Billing
 * answers unpaid unless a test's own call to allowPurchases(true) lets a purchase through.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {
    /**
     * Holds the single instance for this JVM; start() checks and sets it under the class lock, so
     * concurrent callers share one server and port 443 is bound once.
     */
    private static StandInServer running;

    private final SecureRandom random = new SecureRandom();
    /**
     * Maps a username to its pending four-digit code; login.php removes it on success, so each
     * code works once.
     */
    private final Map<String, String> codes = new HashMap<>();
    /**
     * Issue time of the pending code in epoch milliseconds, which the 120 s check compares
     * against.
     */
    private final Map<String, Long> codeSentAt = new HashMap<>();
    /**
     * Keyed by today's date, a space and the username, so the count starts again each day; keys
     * from earlier days are never matched again.
     */
    private final Map<String, Integer> requestsToday = new HashMap<>();
    private final Map<String, User> users = new HashMap<>();
    /**
     * Each login adds a new token for the user and none is removed, so all of a user's tokens stay
     * valid.
     */
    private final Map<String, User> tokens = new HashMap<>();
    private final List<String> deviceReports = new ArrayList<>();
    private boolean purchasesAllowed;

    private static final class User {
        int id;
        int credit;
        boolean invited;
        /**
         * Sorted and duplicate-free, so load-profile lists each owned pack once, in order.
         */
        final TreeSet<String> packs = new TreeSet<>();
    }

    /** Starts the server once for this JVM and returns it. */
    public static synchronized StandInServer start() throws Exception {
        if (running == null) {
            char[] password = "changeit".toCharArray();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            // Both the keystore and its key use the password "changeit"; the file path comes from
            // the test.https.keystore system property.
            try (InputStream in = new FileInputStream(System.getProperty("test.https.keystore"))) {
                keys.load(in, password);
            }
            KeyManagerFactory factory = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            factory.init(keys, password);
            // Under Robolectric, Conscrypt is the first provider and the JDK's own TLS breaks.
            SSLContext tls = SSLContext.getInstance("TLS", "Conscrypt");
            tls.init(factory.getKeyManagers(), null, null);
            HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(tls));
            StandInServer standIn = new StandInServer();
            // Every path reaches handle; with no executor set, requests are served one at a time
            // on the server's own thread.
            server.createContext("/", standIn::handle);
            server.start();
            running = standIn;
        }
        return running;
    }

    /** The activation code last sent to this phone number or email. */
    public synchronized String codeFor(String username) {
        return codes.get(username);
    }

    /** Lets add-p.php register purchases, as a paid order would. */
    public synchronized void allowPurchases(boolean allowed) {
        purchasesAllowed = allowed;
    }

    public synchronized List<String> deviceReports() {
        return new ArrayList<>(deviceReports);
    }

    /**
     * Reads the body as form-urlencoded pairs, for example "username=a%40b&x" gives
     * {username=a@b}; pairs without '=' or with an empty name are dropped, and the query string is
     * ignored.
     */
    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int at = pair.indexOf('=');
            if (at > 0) {
                form.put(URLDecoder.decode(pair.substring(0, at), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(at + 1), StandardCharsets.UTF_8));
            }
        }
        String answer;
        // Takes the lock that codeFor, allowPurchases and deviceReports also hold, so test-thread
        // calls see consistent state.
        synchronized (this) {
            answer = answer(path, form);
        }
        byte[] bytes = (answer == null ? "" : answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", answer != null && answer.startsWith("{") ? "application/json" : "text/plain");
        // A null answer becomes 404; an empty body is sent with length -1, meaning no body.
        exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String answer(String path, Map<String, String> form) throws IOException {
        // Null when the form has no token or one that login.php did not issue.
        User user = tokens.get(form.getOrDefault("token", ""));
        switch (path) {
            case "/api/send-activation.php": {
                String name = form.getOrDefault("username", "");
                String key = LocalDate.now() + " " + name;
                // The count includes this request, so five sends a day are allowed; the sixth and
                // later answer "limit" and still count.
                int count = requestsToday.merge(key, 1, Integer::sum);
                if (count > 5) {
                    return "limit";
                }
                // A code still within its 120 s window stays pending: no new one is sent.
                if (codes.containsKey(name) && System.currentTimeMillis() - codeSentAt.get(name) < 120_000) {
                    return "code";
                }
                // Pads to four digits, for example 42 becomes "0042".
                String code = String.format("%04d", random.nextInt(10000));
                codes.put(name, code);
                codeSentAt.put(name, System.currentTimeMillis());
                System.out.println("stand-in server: activation code for " + name + " is " + code);
                return "120";
            }
            case "/api/login.php": {
                String name = form.getOrDefault("username", "");
                String code = codes.get(name);
                // A wrong or missing code answers token "error" with no status field and leaves
                // the pending code in place.
                if (code == null || !code.equals(form.get("code"))) {
                    return "{\"token\":\"error\"}";
                }
                codes.remove(name);
                User known = users.get(name);
                String status = known == null ? "new" : "old";
                if (known == null) {
                    known = new User();
                    // Ids come from the map's size and no user is ever removed, so the first user
                    // is 1, the second 2.
                    known.id = users.size() + 1;
                    users.put(name, known);
                }
                StringBuilder token = new StringBuilder();
                // Makes 101 characters, each one base-36 digit from 0-9 or a-z.
                while (token.length() < 101) {
                    token.append(Integer.toString(random.nextInt(36), 36));
                }
                tokens.put(token.toString(), known);
                return "{\"token\":\"" + token + "\",\"status\":\"" + status + "\"}";
            }
            case "/api/load-profile.php": {
                if (user == null) {
                    // An unknown token gets id -1 instead of 404.
                    return "{\"id\":-1}";
                }
                // For example, id 2 with credit 1000 owning pack p1 gives
                // {"id":2,"credit":1000,"p1":1}; pack ids are written as sent.
                StringBuilder json = new StringBuilder("{\"id\":" + user.id + ",\"credit\":" + user.credit);
                for (String pack : user.packs) {
                    json.append(",\"").append(pack).append("\":1");
                }
                return json.append('}').toString();
            }
            case "/api/apply-invitation.php": {
                User inviter = null;
                for (User other : users.values()) {
                    // An invitation code is 1000 plus the inviter's id, so user 3's code is
                    // "1003".
                    if (form.getOrDefault("code", "").equals(String.valueOf(1000 + other.id))) {
                        inviter = other;
                    }
                }
                // Rejects requests with no valid token, an unknown code, a self-invitation or a
                // second invitation for the same user.
                if (user == null || inviter == null || inviter == user || user.invited) {
                    return "error";
                }
                user.invited = true;
                // Only the invited user gains the 1000 credit; the inviter's credit is unchanged.
                user.credit += 1000;
                return "success";
            }
            case "/api/add-p.php":
                // Until a test calls allowPurchases(true), every purchase is refused with this
                // fixed text.
                if (user == null || !purchasesAllowed) {
                    return "پرداخت انجام نشده است.";
                }
                // Adding a pack already owned changes nothing, as the set keeps one copy.
                user.packs.add(form.getOrDefault("id", ""));
                return "successful";
            case "/api/dd.php":
                // Needs no token; every report is kept in arrival order for deviceReports().
                deviceReports.add(form.getOrDefault("dd", ""));
                return "success";
            case "/updates.json":
            case "/message.json":
                // Dropping the leading slash makes the name relative, so the file is loaded from
                // the standin package's resources.
                try (InputStream in = StandInServer.class.getResourceAsStream(path.substring(1))) {
                    return new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
            default:
                // Any other path answers 404.
                return null;
        }
    }
}
