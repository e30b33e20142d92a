/*
 * A stand-in for the licence server, for trying and testing the licence check on this machine.
 * It refuses every key: it answers 403 to every request. Start it with
 *
 *     java stubs/LicenseServer.java <port>
 *
 * and point the program at it with -Dchatkeeper.licenseServer=http://127.0.0.1:<port>/license
 */

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class LicenseServer {

    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            byte[] body = "licence refused\n".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(403, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.out.println("licence server stand-in listening on 127.0.0.1:" + server.getAddress().getPort());
    }
}
