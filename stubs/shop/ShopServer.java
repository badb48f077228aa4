/*
 * Stand-in for the shop server http://shop.example/, which can't be had here. It answers only
 * HandleAjax.ashx?method=getUserParam_dl: the asked user's line of stubs/users.txt without its id,
 * referrer|level|dividend|nickname|money|points|total|flag, or 404 for a user it doesn't know.
 * start() runs it on a free port of 127.0.0.1 and points the JVM's http.proxyHost/http.proxyPort at it,
 * so the app's http://shop.example/ URLs reach it as they are, in proxy form.
 */
package shop;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ShopServer {

    private ShopServer() {
    }

    public static HttpServer start() throws IOException {
        List<String> users = Files.readAllLines(Paths.get("stubs/users.txt"), StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/HandleAjax.ashx", exchange -> {
            Map<String, String> query = new HashMap<>();
            String rawQuery = exchange.getRequestURI().getRawQuery();
            for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
                String[] nameValue = pair.split("=", 2);
                query.put(nameValue[0], URLDecoder.decode(nameValue.length > 1 ? nameValue[1] : "", StandardCharsets.UTF_8));
            }
            String reply = null;
            if ("getUserParam_dl".equals(query.get("method"))) {
                for (String user : users) {
                    if (user.startsWith(query.get("userid") + "|")) reply = user.substring(user.indexOf('|') + 1);
                }
            }
            byte[] body = (reply == null ? "no such user" : reply).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return server;
    }
}
