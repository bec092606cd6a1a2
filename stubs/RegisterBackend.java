// Stand-in for the device registration backend (register.php under ApiUtils.BASE_URL), which
// cannot be had here. It listens on loopback only, keeps one record a device, keyed by its
// user_imei, in a properties file, and answers {"success":"1"} when it stored a new device and
// {"success":"0"} when the device was there already.
// Run: java stubs/RegisterBackend.java [port, default 8089] [file, default target/devices.properties]
// and point the app at it with -Dbackend.url=http://127.0.0.1:8089/

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterBackend {

    static final Pattern USER_IMEI = Pattern.compile("\"user_imei\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Path store = Paths.get(args.length > 1 ? args[1] : "target/devices.properties");
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/register.php", exchange -> register(exchange, store));
        server.start();
        System.out.println("register.php on http://127.0.0.1:" + port + "/, devices in " + store);
    }

    static synchronized void register(HttpExchange exchange, Path store) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            answer(exchange, 405, "{\"error\":\"POST only\"}");
            return;
        }
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Matcher imei = USER_IMEI.matcher(body);
        if (!imei.find()) {
            answer(exchange, 400, "{\"error\":\"user_imei missing\"}");
            return;
        }
        Properties devices = new Properties();
        if (Files.exists(store)) {
            try (Reader in = Files.newBufferedReader(store, StandardCharsets.UTF_8)) {
                devices.load(in);
            }
        }
        boolean isNew = !devices.containsKey(imei.group(1));
        if (isNew) {
            devices.setProperty(imei.group(1), body);
            if (store.getParent() != null) Files.createDirectories(store.getParent());
            try (Writer out = Files.newBufferedWriter(store, StandardCharsets.UTF_8)) {
                devices.store(out, "devices registered through register.php, keyed by user_imei");
            }
        }
        answer(exchange, 200, "{\"success\":\"" + (isNew ? "1" : "0") + "\"}");
    }

    static void answer(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
