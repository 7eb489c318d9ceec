// Stand-in for the app's rewards server, which this repo does not hold: a small working replacement on the JDK's
// HTTP server, with its users in stubs/users.csv (id,name,reffcode,btc) and withdrawals and promo codes in memory.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RewardsServer {
    static final BigDecimal MIN_WITHDRAW = new BigDecimal("0.002");
    static final BigDecimal USD = new BigDecimal("43000"), INR = new BigDecimal("3600000"), EURO = new BigDecimal("39000");

    static class User {
        String id, name, reffcode, promo;
        BigDecimal btc;
        List<String> withdrawals = new ArrayList<>();
    }

    final Map<String, User> users = new LinkedHashMap<>();
    final HttpServer server;

    public RewardsServer(String dataFile, int port) throws IOException {
        for (String line : Files.readAllLines(Paths.get(dataFile))) {
            String[] f = line.split(",");
            if (f.length < 4 || f[0].equals("id")) continue;
            User user = new User();
            user.id = f[0].trim();
            user.name = f[1].trim();
            user.reffcode = f[2].trim();
            user.btc = new BigDecimal(f[3].trim());
            users.put(user.id, user);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/bitcoin/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        String path = exchange.getRequestURI().getPath();
        User user = users.get(query.getOrDefault("id", ""));
        List<String> res = new ArrayList<>();
        int code = 200;
        switch (path.substring(path.lastIndexOf('/') + 1)) {
            case "wallet.php":
                if (user != null) res.add(json("btc", user.btc.toPlainString(), "usd", fiat(user.btc, USD),
                        "inr", fiat(user.btc, INR), "euro", fiat(user.btc, EURO),
                        "wallet_button", user.btc.compareTo(MIN_WITHDRAW) >= 0 ? "1" : "0"));
                break;
            case "withdraw.php":
                res.add(json("status", withdraw(user, query.getOrDefault("address", ""))));
                break;
            case "withdrawhistory.php":
                if (user != null) for (String date : user.withdrawals) res.add(json("date", date));
                break;
            case "leaderboard.php":
                List<User> board = new ArrayList<>(users.values());
                board.sort((a, b) -> b.btc.compareTo(a.btc));
                for (User u : board) res.add(json("name", u.name, "amount", u.btc.toPlainString()));
                break;
            case "reffer.php":
                if (user != null) res.add(json("reffcode", user.reffcode));
                break;
            case "promo.php":
                res.add(json("status", promo(user, query.getOrDefault("reffcode", ""))));
                break;
            default:
                code = 404;
        }
        byte[] body = ("{\"res\":[" + String.join(",", res) + "]}").getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    String withdraw(User user, String address) {
        if (user == null) return "Unknown user";
        if (user.btc.compareTo(MIN_WITHDRAW) < 0) return "Minimum withdrawal is " + MIN_WITHDRAW.toPlainString() + " BTC";
        String status = "Withdrawal of " + user.btc.toPlainString() + " BTC to " + address + " requested";
        user.withdrawals.add(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        user.btc = BigDecimal.ZERO;
        return status;
    }

    String promo(User user, String reffcode) {
        if (user == null) return "Unknown user";
        if (user.promo != null) return "You have already applied a promo code";
        if (reffcode.equalsIgnoreCase(user.reffcode)) return "You cannot apply your own code";
        for (User owner : users.values()) {
            if (owner.reffcode.equalsIgnoreCase(reffcode)) {
                user.promo = owner.reffcode;
                return "Promo code of " + owner.name + " applied";
            }
        }
        return "Invalid promo code";
    }

    static String fiat(BigDecimal btc, BigDecimal rate) {
        return btc.multiply(rate).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static String json(String... keysAndValues) {
        StringBuilder out = new StringBuilder("{");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            if (i > 0) out.append(',');
            out.append(quote(keysAndValues[i])).append(':').append(quote(keysAndValues[i + 1]));
        }
        return out.append('}').toString();
    }

    static String quote(String text) {
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    public static void main(String[] args) throws IOException {
        RewardsServer server = new RewardsServer(args.length > 1 ? args[1] : "stubs/users.csv", Integer.parseInt(args[0]));
        System.out.println("Rewards server on 127.0.0.1:" + server.port());
    }
}
