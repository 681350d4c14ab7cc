/*
 * Stand-in for the SMS web gateway at http://sender.example/1021/ that Plugins.SMSSender posts to.
 * A small local HTTP server: the phone JVM reaches it through the proxy setting
 * -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>, so requests come with absolute URIs.
 * Every request is taken as SMSSender_RS's POST to /1021/send, its fields key=Base64(UTF-8 value)&...;
 * it checks login, password, number and text, "sends" by appending the message to a file and
 * answers in plain text (UTF-8, with Content-Length): what it sent, or why it refused.
 * Run: java -cp target/classes gateway.SmsGateway [port (8021)] [file (sms-gateway-sent.txt)]
 */
package gateway;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SmsGateway {
    private static final String LAT = "a b v g d e zh z i y k l m n o p r s t u f kh ts ch sh shch ' y ' e yu ya";

    private final HttpServer server;
    private final File out;

    /** Listens on 127.0.0.1:port (0 picks a free port) and appends what it sends to out. */
    public SmsGateway(int port, File out) throws IOException {
        this.out = out;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8021;
        File file = new File(args.length > 1 ? args[1] : "sms-gateway-sent.txt");
        SmsGateway g = new SmsGateway(port, file);
        System.out.println("SMS gateway on 127.0.0.1:" + g.getPort() + ", sent messages go to " + file.getAbsolutePath());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            reply(ex, send(fields(ex.getRequestBody())));
        } finally {
            ex.close();
        }
    }

    /** Body "key=B64&key=B64&": each value is Base64 of the UTF-8 text. */
    private static Map<String, String> fields(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[1024];
        for (int n; (n = in.read(chunk)) != -1; ) buf.write(chunk, 0, n);
        Map<String, String> map = new HashMap<>();
        for (String pair : new String(buf.toByteArray(), StandardCharsets.ISO_8859_1).split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            map.put(pair.substring(0, eq), new String(Base64.getDecoder().decode(pair.substring(eq + 1)), StandardCharsets.UTF_8));
        }
        return map;
    }

    /** Checks the request and sends it; returns the answer the phone shows. */
    private String send(Map<String, String> f) throws IOException {
        String user = f.getOrDefault("user", "").trim();
        String pass = f.getOrDefault("pass", "");
        String addr = f.getOrDefault("addr", "").replaceAll("[ ()-]", "");
        String text = f.getOrDefault("mess", "").trim();
        if (user.isEmpty()) return "Отказ: нет логина";
        if (pass.isEmpty()) return "Отказ: нет пароля";
        if (addr.isEmpty()) return "Отказ: нет номера";
        if (!addr.matches("\\+?[0-9]{3,15}")) return "Отказ: номер " + addr;
        if (text.isEmpty()) return "Отказ: нет текста";
        if ("true".equals(f.get("translit"))) text = translit(text);
        boolean latin = text.chars().allMatch(c -> c < 128);
        int len = number(f.get(latin ? "len1" : "len2"), latin ? 160 : 70);
        List<String> parts = new ArrayList<>();
        if (text.length() <= len) {
            parts.add(text);
        } else if ("true".equals(f.get("break"))) {
            for (int i = 0; i < text.length(); i += len) parts.add(text.substring(i, Math.min(text.length(), i + len)));
        } else {
            return "Отказ: " + text.length() + " > " + len + " зн.";
        }
        try (Writer w = new OutputStreamWriter(new FileOutputStream(out, true), StandardCharsets.UTF_8)) {
            for (int i = 0; i < parts.size(); i++) {
                w.write(new Date() + "\tfrom " + user + " (" + f.getOrDefault("name", "") + ", " + f.getOrDefault("backaddr", "")
                        + ")\tto " + addr + " via " + f.getOrDefault("oper", "") + "\tpart " + (i + 1) + "/" + parts.size()
                        + "\t" + parts.get(i).replace('\n', ' ') + "\n");
            }
        }
        return "Отправлено SMS: " + parts.size();
    }

    private static int number(String s, int def) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static String translit(String s) {
        String[] lat = LAT.split(" ");
        StringBuilder b = new StringBuilder();
        for (char c : s.toCharArray()) {
            char low = Character.toLowerCase(c);
            int i = low == 'ё' ? 5 : low - 'а';
            if (i < 0 || i >= lat.length) {
                b.append(c);
            } else {
                String l = lat[i].equals("'") ? "" : lat[i];
                b.append(c != low && !l.isEmpty() ? Character.toUpperCase(l.charAt(0)) + l.substring(1) : l);
            }
        }
        return b.toString();
    }

    private static void reply(HttpExchange ex, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
