/*
 * Stand-in for the SDK's account, pay and report servers: answers the code's URLs on this machine
 * (stubs/hosts points their names at 127.0.0.1) and keeps accounts, orders and reports in memory,
 * built from what it is sent. Every request is printed as "server <- <path> <body>".
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.FutureTask;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Listens on 127.0.0.1 ports 443 and 8008 (HTTPS, key from stubs/server.p12).
 * Every request is a POST with a JSON body; code 100 means success, other codes come with a desc.
 */
public class StubServer {

    private static boolean started;
    private static JSONObject data;
    /** Every request received, as {path, body}, in order. */
    private static final List<String[]> requests = new ArrayList<>();
    /** Accounts under the keys "uid:", "email:", "device:" (guests) and "third:" (type:uid). */
    private static final Map<String, Account> accounts = new HashMap<>();
    /** Saved orders by sdkOrder. */
    private static final Map<String, JSONObject> orders = new HashMap<>();
    private static int nextUid = 10001;

    private static class Account {
        String uid;
        String password;
        String token;
    }

    /** Starts the two listeners once per JVM; later calls do nothing. */
    public static synchronized void start() {
        if (started) {
            return;
        }
        // Bound from a daemon thread so that the servers' threads are daemons too and do not keep
        // the JVM alive.
        FutureTask<Object> task = new FutureTask<>(() -> {
            listen();
            return null;
        });
        Thread thread = new Thread(task, "stub-server-start");
        thread.setDaemon(true);
        thread.start();
        try {
            task.get();
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server did not start", e);
        }
        started = true;
    }

    /** The JSON bodies received so far on paths ending with pathSuffix, in order. */
    public static synchronized List<String> received(String pathSuffix) {
        List<String> bodies = new ArrayList<>();
        for (String[] request : requests) {
            if (request[0].endsWith(pathSuffix)) {
                bodies.add(request[1]);
            }
        }
        return bodies;
    }

    private static void listen() throws Exception {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server-data.json")), StandardCharsets.UTF_8));
        InetAddress local = InetAddress.getLoopbackAddress();
        HttpHandler handler = StubServer::handle;
        char[] password = "standin".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/server.p12")) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        for (int port : new int[] {443, 8008}) {
            HttpsServer server = HttpsServer.create(new InetSocketAddress(local, port), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(tls));
            server.createContext("/", handler);
            server.start();
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        System.out.println("server <- " + path + " " + body);
        String answer;
        try {
            answer = answer(path, body);
        } catch (Exception e) {
            throw new IOException(e);
        }
        if (answer == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
        }
        exchange.close();
    }

    private static synchronized String answer(String path, String body) throws Exception {
        requests.add(new String[] {path, body});
        JSONObject in = new JSONObject(body);
        if (path.equals("/sdk/user/user.do")) {
            return user(in).toString();
        }
        if (path.equals("/sdk/pay/getpaylist.do")) {
            return data.getJSONArray("gateways").toString();
        }
        if (path.equals("/sdk/pay/saveorder.do")) {
            String sdkOrder = in.optString("sdkOrder");
            if (sdkOrder.isEmpty()) {
                return refuse(107, "The order has no order number").toString();
            }
            orders.put(sdkOrder, in);
            return ok().put("authCode", random()).toString();
        }
        if (path.equals("/sdk/pay/getgatewayprice.do")) {
            return ok().put("data", data.getJSONArray("mycardItems")).toString();
        }
        if (path.startsWith("/sdk/pay/") && path.endsWith("/notify.do")) {
            JSONObject order = orders.get(in.optString("tradeNo"));
            boolean known = order != null && order.optString("fee").equals(in.optString("price"));
            return new JSONObject().put("ret", known ? 0 : 1).toString();
        }
        if (path.startsWith("/index.php/csdk_plugin/on")) {
            return ok().toString();
        }
        return null;
    }

    /** user.do, by flag. */
    private static JSONObject user(JSONObject in) throws Exception {
        String name = in.optString("uName");
        String third = "third:" + in.optInt("thirdType") + ":" + in.optString("thirdUid");
        Account account;
        switch (in.getInt("flag")) {
            case 0: // register
                if (accounts.containsKey("email:" + name)) {
                    return refuse(101, "This email is already registered");
                }
                newAccount("email:" + name).password = decrypt(in.getString("password"));
                return ok();
            case 1: // login
                account = accounts.get("email:" + name);
                if (account == null || !account.password.equals(decrypt(in.getString("password")))) {
                    return refuse(102, "Wrong email or password");
                }
                return login(account);
            case 6: // logout
                account = signedIn(in);
                if (account == null) {
                    return refuse(103, "Not signed in");
                }
                account.token = null;
                return ok();
            case 16: // guest play, one account per device
                account = accounts.get("device:" + name);
                if (account == null) {
                    account = newAccount("device:" + name);
                }
                return login(account).put("uName", name);
            case 18: // find password
                if (!accounts.containsKey("email:" + name)) {
                    return refuse(104, "This email is not registered");
                }
                return ok();
            case 21: // bind email to the guest
                account = signedIn(in);
                if (account == null) {
                    return refuse(103, "Not signed in");
                }
                if (accounts.containsKey("email:" + name)) {
                    return refuse(101, "This email is already registered");
                }
                accounts.put("email:" + name, account);
                account.password = in.optString("password");
                return login(account);
            case 23: // third-party login, one account per thirdType and thirdUid
                account = accounts.get(third);
                if (account == null) {
                    account = newAccount(third);
                }
                return login(account);
            case 26: // bind a third-party account to the guest
                account = signedIn(in);
                if (account == null) {
                    return refuse(103, "Not signed in");
                }
                if (accounts.containsKey(third)) {
                    return refuse(105, "This account is already bound");
                }
                accounts.put(third, account);
                return login(account);
            case 24: // config
                return ok().put("data", data.getJSONObject("config"));
            default:
                return refuse(109, "Unknown request");
        }
    }

    private static Account newAccount(String key) {
        Account account = new Account();
        account.uid = String.valueOf(nextUid++);
        accounts.put("uid:" + account.uid, account);
        accounts.put(key, account);
        return account;
    }

    /** The account whose uid and current token the request carries, else null. */
    private static Account signedIn(JSONObject in) {
        Account account = accounts.get("uid:" + in.optString("uid"));
        return account != null && account.token != null && account.token.equals(in.optString("token")) ? account : null;
    }

    /** Gives the account a fresh token and answers its uid and token. */
    private static JSONObject login(Account account) throws Exception {
        account.token = random();
        return ok().put("uid", account.uid).put("token", account.token);
    }

    private static JSONObject ok() throws Exception {
        return new JSONObject().put("code", 100);
    }

    private static JSONObject refuse(int code, String desc) throws Exception {
        return new JSONObject().put("code", code).put("desc", desc);
    }

    private static String random() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** DES/ECB/PKCS5Padding with the first 8 bytes of the app's key, Base64 in. */
    private static String decrypt(String base64) throws Exception {
        Cipher des = Cipher.getInstance("DES/ECB/PKCS5Padding");
        byte[] key = Arrays.copyOf("YOUR_DES_KEY".getBytes(StandardCharsets.UTF_8), 8);
        des.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DES"));
        return new String(des.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
    }
}
