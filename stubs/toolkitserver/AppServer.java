// Stand-in for the app's web server, which can't be reached from here: a small working
// replacement on com.sun.net.httpserver that serves the data files beside it. It answers getICs
// (ics.json, when the app's version is older), getAdData (adData.txt), other-apps
// (other-apps.txt, with the icons in icons/ served by itself), and keeps what send-app-report,
// send-app-ideas and receivereport receive: one line each, appended to its log file and printed.
// The app is pointed at it with the system property toolkit.server (see Main.makeWebServiceCall).
package toolkitserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppServer {
    private final HttpServer http;
    private final File data;
    private final File log;
    /** Every request received, path and query, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    private AppServer(int port, File data, File log) throws IOException {
        this.data = data;
        this.log = log;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    answer(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        http.start();
    }

    public static AppServer start(int port, File data, File log) throws IOException {
        return new AppServer(port, data, log);
    }

    /** Scheme, host and port, in the form the app's toolkit.server setting takes. */
    public String address() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        requests.add(path + (query == null ? "" : "?" + query));
        System.out.println("toolkit server: " + path + (query == null ? "" : "?" + query));
        switch (path) {
            case "/php/getICs":
                String ics = read("ics.json");
                Matcher version = Pattern.compile("\"VersionCode\"\\s*:\\s*(\\d+)").matcher(ics);
                String asked = param(query, "v");
                boolean newer = version.find() && (asked == null || !asked.matches("\\d+")
                        || Integer.parseInt(asked) < Integer.parseInt(version.group(1)));
                // "0": the app's data is current.
                send(exchange, 200, newer ? ics : "0");
                break;
            case "/php/getAdData":
                send(exchange, 200, read("adData.txt").trim());
                break;
            case "/php/other-apps":
                StringBuilder records = new StringBuilder();
                for (String line : read("other-apps.txt").split("\n")) {
                    String[] field = line.trim().split("##");
                    if (field.length != 3)
                        continue;
                    if (records.length() > 0)
                        records.append("$$");
                    records.append(field[0]).append("##").append(address()).append("/icons/").append(field[1]).append("##").append(field[2]);
                }
                send(exchange, 200, records.toString());
                break;
            case "/php/send-app-report":
                keep("report: " + param(query, "text"), exchange);
                break;
            case "/php/send-app-ideas":
                keep("idea: " + param(query, "text"), exchange);
                break;
            case "/php/receivereport":
                keep("ic report: " + param(query, "name"), exchange);
                break;
            default:
                File icon = new File(new File(data, "icons"), path.substring(path.lastIndexOf('/') + 1));
                if (path.startsWith("/icons/") && icon.isFile()) {
                    byte[] bytes = Files.readAllBytes(icon.toPath());
                    exchange.sendResponseHeaders(200, bytes.length);
                    exchange.getResponseBody().write(bytes);
                } else {
                    send(exchange, 404, "not found");
                }
        }
    }

    private synchronized void keep(String line, HttpExchange exchange) throws IOException {
        System.out.println("toolkit server received: " + line);
        try (OutputStream out = new FileOutputStream(log, true)) {
            out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
        }
        send(exchange, 200, "1");
    }

    private String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(data, name).toPath()), StandardCharsets.UTF_8);
    }

    private static String param(String query, String name) throws UnsupportedEncodingException {
        if (query != null)
            for (String pair : query.split("&"))
                if (pair.startsWith(name + "="))
                    return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
        return null;
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
    }

    /** Arguments: port (default 8080), data folder (default this one), log file (default received.log). */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File data = new File(args.length > 1 ? args[1] : "stubs/toolkitserver");
        File log = new File(args.length > 2 ? args[2] : "received.log");
        System.out.println("toolkit server at " + start(port, data, log).address());
    }
}
