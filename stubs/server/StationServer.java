// Stand-in for the app's server (not served here): answers jyk/getoilno and jyk/gaslist from a data file,
// on the JDK alone. Run: java stubs/server/StationServer.java PORT DATA_FILE
// The data file has a tab-separated record a line: grade GROUP OIL_NO OIL_NAME (the first grade is the
// default), or station ID LONGITUDE LATITUDE ADDRESS OIL_NO=PRICE... (a price for each grade it sells).
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;

public class StationServer {

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), Path.of(args[1]));
    }

    public static HttpServer start(int port, Path dataFile) throws IOException {
        List<String[]> grades = new ArrayList<>(), stations = new ArrayList<>();
        for (String line : Files.readAllLines(dataFile)) {
            String[] record = line.split("\t");
            if (record[0].equals("grade")) {
                grades.add(record);
            } else if (record[0].equals("station")) {
                stations.add(record);
            }
        }
        HttpServer http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.createContext("/jyk/getoilno", exchange -> reply(exchange, oilNo(grades)));
        http.createContext("/jyk/gaslist", exchange -> reply(exchange, gasList(stations, form(exchange))));
        http.start();
        return http;
    }

    private static String oilNo(List<String[]> grades) {
        Map<String, StringJoiner> groups = new LinkedHashMap<>();
        for (String[] g : grades) {
            groups.computeIfAbsent(g[1], name -> new StringJoiner(",")).add("{\"oil_name\":" + quote(g[3]) + ",\"oil_no\":" + quote(g[2]) + "}");
        }
        StringJoiner list = new StringJoiner(",", "[", "]");
        groups.forEach((name, items) -> list.add("{\"oil_type_name\":" + quote(name) + ",\"oil_list\":[" + items + "]}"));
        String[] def = grades.get(0);
        return ok("{\"def_oil_name\":" + quote(def[3]) + ",\"def_oil_no\":" + quote(def[2]) + ",\"oil_on_list\":" + list + "}");
    }

    /** The stations selling oil_no, nearest (sort=dis) or cheapest (sort=price) first, cut to the page. */
    private static String gasList(List<String[]> stations, Map<String, String> params) {
        String oilNo = params.get("oil_no"), sort = params.get("sort"), lng = params.get("lng"), lat = params.get("lat");
        List<String[]> rows = new ArrayList<>();
        for (String[] s : stations) {
            if (price(s, oilNo) != null) {
                rows.add(s);
            }
        }
        if ("dis".equals(sort)) {
            if (lng.isEmpty() || lat.isEmpty()) {
                return "{\"errcode\":400,\"msg\":\"location unknown\",\"data\":null}";
            }
            double x = Double.parseDouble(lng), y = Double.parseDouble(lat), k = Math.cos(Math.toRadians(y));
            rows.sort(Comparator.comparingDouble(s -> Math.hypot((Double.parseDouble(s[2]) - x) * k, Double.parseDouble(s[3]) - y)));
        } else if ("price".equals(sort)) {
            rows.sort(Comparator.comparingDouble(s -> Double.parseDouble(price(s, oilNo))));
        }
        int size = Integer.parseInt(params.get("pagesize"));
        int from = Math.min((Integer.parseInt(params.get("page")) - 1) * size, rows.size());
        StringJoiner page = new StringJoiner(",", "[", "]");
        for (String[] s : rows.subList(from, Math.min(from + size, rows.size()))) {
            page.add("{\"gasId\":" + quote(s[1]) + ",\"gasAddressLongitude\":" + quote(s[2])
                    + ",\"gasAddressLatitude\":" + quote(s[3]) + ",\"gasAddress\":" + quote(s[4]) + "}");
        }
        return ok(page.toString());
    }

    private static String price(String[] station, String oilNo) {
        for (int i = 5; i < station.length; i++) {
            if (station[i].startsWith(oilNo + "=")) {
                return station[i].substring(oilNo.length() + 1);
            }
        }
        return null;
    }

    private static String ok(String data) {
        return "{\"errcode\":200,\"msg\":\"ok\",\"data\":" + data + "}";
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(kv[0], URLDecoder.decode(kv.length > 1 ? kv[1] : "", StandardCharsets.UTF_8));
        }
        return params;
    }

    private static void reply(HttpExchange exchange, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
