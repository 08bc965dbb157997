/*
 * Stand-in for the warehouse's web API, which is not part of this project and cannot be had here.
 * A small HTTP server on 127.0.0.1 that keeps its tables in memory, loaded from ../seed.json, and
 * answers the JSON commands the handheld app posts by really querying and updating those tables.
 * Start it on its own with: mvn -q -B test-compile exec:java -Dexec.classpathScope=test
 *   -Dexec.mainClass=warehouse.WebApi -Dexec.args=8080
 */
package warehouse;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebApi {

    /** A command of /ht_api.php: takes the posted body, returns a JSONObject or JSONArray. */
    public interface Command {
        Object run(JSONObject request) throws JSONException;
    }

    private static final Pattern RELATIVE_DATE = Pattern.compile("^today([+-]\\d+)?$");

    private final Map<String, List<JSONObject>> tables = new HashMap<>();
    private final Map<String, Command> commands = new HashMap<>();
    private final HttpServer server;

    /** Loads the seed tables and listens on 127.0.0.1:port (0 takes any free port). */
    public WebApi(int port) throws IOException, JSONException {
        loadSeed();
        MasterCommands.register(this);
        InboundCommands.register(this);
        OutboundCommands.register(this);
        StockCommands.register(this);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/ht_api.php", exchange -> answer(exchange, null));
        server.createContext("/item_master.php", exchange -> answer(exchange, "ITEM_MASTER"));
        server.createContext("/supplier_master.php", exchange -> answer(exchange, "SUPPLIER_MASTER"));
        server.createContext("/packing_standard_master.php", exchange -> answer(exchange, "PACKING_STANDARD_MASTER"));
        server.start();
    }

    public static void main(String[] args) throws Exception {
        WebApi api = new WebApi(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Warehouse web API stand-in on " + api.baseUrl());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
    }

    /** Registers a command; the master scripts are registered under their own names. */
    public void command(String cmd, Command command) {
        commands.put(cmd, command);
    }

    /** The rows of a table (seeded or added since); an unknown table is empty. */
    public List<JSONObject> table(String name) {
        return tables.computeIfAbsent(name, key -> new ArrayList<>());
    }

    /** The rows of a table that match. */
    public List<JSONObject> select(String name, Predicate<JSONObject> where) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : table(name)) {
            if (where.test(row)) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** The usual reply of the screens' commands: {"value": [rows]}. */
    public static JSONObject value(List<JSONObject> rows) throws JSONException {
        return new JSONObject().put("value", new JSONArray(rows));
    }

    /** The confirm commands' reply: {"affected_rows": n}. */
    public static JSONObject affected(int rows) throws JSONException {
        return new JSONObject().put("affected_rows", rows);
    }

    /** A copy of a row holding only the given keys. */
    public static JSONObject pick(JSONObject row, String... keys) throws JSONException {
        JSONObject copy = new JSONObject();
        for (String key : keys) {
            copy.put(key, row.get(key));
        }
        return copy;
    }

    /** A quantity as the app sends or stores it ("12", "12.0", "12.00"). */
    public static double number(String text) {
        return text.trim().isEmpty() ? 0 : Double.parseDouble(text.trim());
    }

    private void loadSeed() throws IOException, JSONException {
        String today = LocalDate.now().toString();
        JSONObject seed;
        try (InputStream in = WebApi.class.getResourceAsStream("/seed.json")) {
            seed = new JSONObject(read(in));
        }
        for (Iterator<String> names = seed.keys(); names.hasNext(); ) {
            String name = names.next();
            JSONArray rows = seed.getJSONArray(name);
            List<JSONObject> table = table(name);
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                for (Iterator<String> keys = row.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    Matcher date = RELATIVE_DATE.matcher(row.optString(key));
                    if (date.matches()) {
                        long days = date.group(1) == null ? 0 : Long.parseLong(date.group(1).replace("+", ""));
                        row.put(key, LocalDate.parse(today).plusDays(days).toString());
                    }
                }
                table.add(row);
            }
        }
    }

    private void answer(HttpExchange exchange, String script) throws IOException {
        String reply;
        int status = 200;
        try {
            JSONObject request = new JSONObject(read(exchange.getRequestBody()));
            String cmd = script != null ? script : request.getString("cmd");
            Command command = commands.get(cmd);
            if (command == null) {
                status = 404;
                reply = new JSONObject().put("error", "unknown command " + cmd).toString();
            } else {
                synchronized (this) {
                    reply = command.run(request).toString();
                }
            }
        } catch (JSONException | RuntimeException e) {
            status = 400;
            reply = "{\"error\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}";
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }
}
