/*
 * Stand-in for HeroCraft's world high-score server, which can't be had: a small HTTP server on
 * 127.0.0.1 that keeps the scores sent to it and answers its table. The game's URLH setting points
 * at it. GET /table?name=N&score=S enters S under N (when both are given); every GET /table answers
 * the ten best entries, best first, one "name;score" line each.
 *
 * Start: java -cp target/classes worldtable.WorldTableServer [port]   (port 8187 by default)
 */
package worldtable;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public final class WorldTableServer implements HttpHandler {
    public static final int SIZE = 10;

    private final List<String> names = new ArrayList<String>();
    private final List<Integer> scores = new ArrayList<Integer>();
    private HttpServer server;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8187;
        new WorldTableServer().start(port);
        System.out.println("world table on http://127.0.0.1:" + port + "/table");
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/table", this);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized void enter(String name, int score) {
        int place = 0;
        while (place < scores.size() && scores.get(place) >= score)
            place++;
        names.add(place, name);
        scores.add(place, score);
        if (names.size() > SIZE) {
            names.remove(SIZE);
            scores.remove(SIZE);
        }
    }

    public synchronized String table() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < names.size(); i++)
            text.append(names.get(i)).append(';').append(scores.get(i)).append('\n');
        return text.toString();
    }

    public void handle(HttpExchange exchange) throws IOException {
        String name = null, score = null;
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int equals = pair.indexOf('=');
                if (equals < 0)
                    continue;
                String value = URLDecoder.decode(pair.substring(equals + 1), "UTF-8");
                if (pair.startsWith("name="))
                    name = value.trim();
                else if (pair.startsWith("score="))
                    score = value;
            }
        }
        if (name != null && score != null)
            enter(name.length() == 0 ? "?" : name, Integer.parseInt(score));
        byte[] body = table().getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
