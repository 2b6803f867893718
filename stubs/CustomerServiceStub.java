/*
 * Stand-in for the customer-service API server (not to be had here), for t2.apiServer.
 * Usage: java stubs/CustomerServiceStub.java <port> <data file>
 * Each line of the data file is phone|brand|product|subcategory|nettype (UTF-8).
 * POST /api/customer/getPhoneInfo?phone=... answers {"msg":"请求成功","data":{...}} with that
 * number's fields from the file, or another msg when the number is not in it.
 */
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class CustomerServiceStub {
    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
        server.createContext("/api/customer/getPhoneInfo", exchange -> {
            String phone = "";
            for (String pair : String.valueOf(exchange.getRequestURI().getRawQuery()).split("&")) {
                if (pair.startsWith("phone=")) {
                    phone = URLDecoder.decode(pair.substring(6), "UTF-8");
                }
            }
            String json = "{\"msg\":\"未找到该号码\"}";
            for (String line : Files.readAllLines(Paths.get(args[1]), StandardCharsets.UTF_8)) {
                String[] f = line.split("\\|", -1);
                if (f.length == 5 && f[0].equals(phone)) {
                    json = "{\"msg\":\"请求成功\",\"data\":{\"brand\":" + quote(f[1]) + ",\"product\":" + quote(f[2])
                            + ",\"subcategory\":" + quote(f[3]) + ",\"nettype\":" + quote(f[4]) + "}}";
                }
            }
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.out.println("customer-service stand-in on port " + args[0] + ", data from " + args[1]);
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
