/*
 * Stand-in, not part of the tool: a small HTTP server on localhost in place of the central manager
 * server, answering the calls the restore tool makes from a JSON data file. Usage:
 * ManagerServer <port> <dataFile>
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public final class ManagerServer {

    private final JSONObject data;

    private ManagerServer(JSONObject data) {
        this.data = data;
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("Usage: ManagerServer <port> <dataFile>");
            System.exit(2);
        }
        HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Manager stand-in at http://localhost:" + server.getAddress().getPort() + "/");
    }

    /**
     * Starts the server on localhost; port 0 takes a free port.
     */
    public static HttpServer start(int port, File dataFile) throws IOException {
        ManagerServer manager = new ManagerServer(JSONObject.fromObject(Files.readString(dataFile.toPath())));
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", manager::handle);
        server.start();
        return server;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        int status = 200;
        JSONObject answer;
        try {
            if ("/internal/ping".equals(path)) {
                answer = new JSONObject();
                answer.put("receipts", data.getJSONArray("receipts").size());
                answer.put("summaryTransactions", data.getJSONArray("summaryTransactions").size());
            } else if ("/internal/receipt".equals(path)) {
                answer = receipts(query);
            } else if ("/internal/summary-transaction/last-id".equals(path)) {
                answer = lastSummaryTransactionId(query.get("posId"));
            } else {
                status = 404;
                answer = error("No such resource: " + path);
            }
        } catch (RuntimeException e) {
            status = 400;
            answer = error(String.valueOf(e.getMessage()));
        }
        if (answer == null) {
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
            return;
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * The receipts whose unit id and type code are among the filter's include values, sorted by
     * originCreatedAt (newest first when the order starts with '-'), at most top of them.
     */
    private JSONObject receipts(Map<String, String> query) {
        JSONObject filter = JSONObject.fromObject(query.get("filter"));
        List<String> unitIds = includedValues(filter.getJSONObject("unit").getJSONArray("id"));
        List<String> typeCodes = includedValues(filter.getJSONArray("typeCode"));
        List<JSONObject> matches = new ArrayList<>();
        for (Object item : data.getJSONArray("receipts")) {
            JSONObject receipt = (JSONObject) item;
            if (unitIds.contains(receipt.getString("unitId")) && typeCodes.contains(receipt.getString("typeCode"))) {
                matches.add(receipt);
            }
        }
        Comparator<JSONObject> byCreation = Comparator.comparing(r -> Instant.parse(r.getString("originCreatedAt")));
        String order = query.getOrDefault("order", "");
        matches.sort(order.startsWith("-") ? byCreation.reversed() : byCreation);
        int top = query.containsKey("top") ? Integer.parseInt(query.get("top")) : matches.size();
        JSONArray resultList = new JSONArray();
        for (JSONObject receipt : matches.subList(0, Math.min(top, matches.size()))) {
            JSONObject result = new JSONObject();
            result.put("id", receipt.getString("id"));
            result.put("typeCode", receipt.getString("typeCode"));
            result.put("originCreatedAt", receipt.getString("originCreatedAt"));
            resultList.add(result);
        }
        JSONObject answer = new JSONObject();
        answer.put("resultList", resultList);
        return answer;
    }

    /**
     * The id of the posId's newest summary transaction, or null (answered as 204 No Content) when there is none.
     */
    private JSONObject lastSummaryTransactionId(String posId) {
        JSONObject newest = null;
        for (Object item : data.getJSONArray("summaryTransactions")) {
            JSONObject transaction = (JSONObject) item;
            if (transaction.getString("posId").equals(posId) && (newest == null
                    || Instant.parse(transaction.getString("createdAt")).isAfter(Instant.parse(newest.getString("createdAt"))))) {
                newest = transaction;
            }
        }
        if (newest == null) {
            return null;
        }
        JSONObject answer = new JSONObject();
        answer.put("id", newest.getString("id"));
        return answer;
    }

    private static List<String> includedValues(JSONArray terms) {
        List<String> values = new ArrayList<>();
        for (Object item : terms) {
            JSONObject term = (JSONObject) item;
            if ("include".equals(term.optString("mode")) && "eq".equals(term.optString("operator"))) {
                values.add(term.getString("value"));
            }
        }
        return values;
    }

    private static JSONObject error(String message) {
        JSONObject answer = new JSONObject();
        answer.put("error", message);
        return answer;
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }
}
