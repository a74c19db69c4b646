// Stand-in for the mall's API server (string base_url) and its partner hosts, on this machine: the real servers can't
// be had. It keeps its state (devices, sessions) in memory and computes each answer from the request and data.json.
package mallserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.Normalizer;
import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public class MallServer {

    public static final int PORT = 8089;
    /** The app's string server_api_key: requests carry it in the MP_API_KEY header, and it keys the config's AES. */
    public static final String API_KEY = "plaza-local-key";

    private static MallServer running;

    public final JsonObject data;
    /** FCM token -> the device's registration (token, plataforma, favoritas). */
    public final Map<String, Map<String, String>> devices = new ConcurrentHashMap<>();
    /** session cookie -> client id */
    public final Map<String, Integer> sessions = new ConcurrentHashMap<>();
    /** the link shortener's links, by their number */
    public final java.util.List<String> links = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final Area[] areas = {new Stores(), new Coupons(), new Agenda(), new MallInfo(), new Parking(), new Accounts(), new Loyalty(),
            new Alerts()};
    private HttpServer http;
    String host;

    public MallServer() {
        data = JsonParser.parseReader(new InputStreamReader(
                MallServer.class.getResourceAsStream("data.json"), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Starts the server once per JVM on localhost:PORT (where base_url points) and returns it. */
    public static synchronized MallServer start() throws IOException {
        if (running == null) {
            MallServer server = new MallServer();
            server.http = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
            server.http.createContext("/", server::handle);
            server.http.start();
            server.host = "http://localhost:" + PORT;
            running = server;
        }
        return running;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = form(ex.getRequestURI().getRawQuery());
            String method = ex.getRequestMethod();
            if (path.startsWith("/imagens/")) {
                image(ex, path);
                return;
            }
            if (path.equals("/encurtador")) { // the link shortener answers the short link as plain text
                String link = query.get("url");
                if (!links.contains(link)) links.add(link);
                send(ex, 200, host + "/l/" + links.indexOf(link));
                return;
            }
            if (path.startsWith("/l/")) {
                ex.getResponseHeaders().add("Location", links.get(Integer.parseInt(path.substring(3))));
                ex.sendResponseHeaders(302, -1);
                return;
            }
            if (path.equals("/api/v1/fidelidade/regulamento")) { // the loyalty rules: a page that the app's WebView opens, without the API key
                Loyalty.rules(this, ex);
                return;
            }
            // the partner hosts (base_url_*) have their own keys; the mall's own paths want its API key
            boolean partner = path.matches("/(wps|linkc|mobilicidade|ntk|parkmonit|fulllab)(/.*)?");
            boolean image = path.equals("/qrcode"); // a voucher's QR code: a plain link that the app's image loader opens
            if (!partner && !image && !API_KEY.equals(ex.getRequestHeaders().getFirst("MP_API_KEY"))) {
                send(ex, 401, errors("Chave de API inválida"));
                return;
            }
            byte[] raw = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            Map<String, String> body = ("POST".equals(method) || "PUT".equals(method)) && !type.contains("json") && !type.contains("multipart")
                    ? form(new String(raw, StandardCharsets.UTF_8)) : Map.of();
            Call call = new Call(ex, method, path, query, body, raw);
            switch (path) {
                case "/aparelhos.json": registerDevice(ex, body); return;
                case "/api/v1/conf/gerais.json": send(ex, 200, encryptedConfig()); return;
                case "/api/v1/destaques/padrao.json": send(ex, 200, standardHighlights().toString()); return;
                case "/api/v1/destaques/padrao_dinamico.json": send(ex, 200, dynamicHighlights().toString()); return;
                case "/busca.json": send(ex, 200, search(query.getOrDefault("termo", "")).toString()); return;
                default:
                    for (Area area : areas) {
                        if (area.answer(this, call)) return;
                    }
                    send(ex, 404, errors("Não encontrado: " + path));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, errors(String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    /** One part of the server's paths: answers a call that is its own and says so. */
    interface Area {
        boolean answer(MallServer server, Call call) throws Exception;
    }

    /** One request, as the areas read it: body holds the form fields, raw the bytes (JSON and multipart bodies). */
    static final class Call {
        final HttpExchange ex;
        final String method, path;
        final Map<String, String> query, body;
        final byte[] raw;

        Call(HttpExchange ex, String method, String path, Map<String, String> query, Map<String, String> body, byte[] raw) {
            this.ex = ex;
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
            this.raw = raw;
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        void send(int status, String answer) throws IOException {
            MallServer.send(ex, status, answer);
        }
    }

    // --- account

    JsonObject client(String cookieHeader) {
        if (cookieHeader == null) return null;
        for (String part : cookieHeader.split(";")) {
            Integer id = sessions.get(part.trim());
            if (id != null) return find("clientes", id);
        }
        return null;
    }

    static JsonObject publicClient(JsonObject c) {
        JsonObject copy = c.deepCopy();
        copy.remove("senha");
        return copy;
    }

    private void registerDevice(HttpExchange ex, Map<String, String> body) throws IOException {
        String token = body.get("token");
        if (token == null || token.isEmpty()) {
            send(ex, 400, errors("token em branco"));
            return;
        }
        devices.put(token, body);
        send(ex, 200, "{}");
    }

    // --- config: hex of AES/CBC/NoPadding(JSON padded with spaces) followed by the IV, key = SHA-256(API_KEY)

    String encryptedConfig() throws Exception {
        byte[] plain = data.getAsJsonObject("config").toString().getBytes(StandardCharsets.UTF_8);
        byte[] padded = new byte[(plain.length + 15) / 16 * 16];
        java.util.Arrays.fill(padded, (byte) ' ');
        System.arraycopy(plain, 0, padded, 0, plain.length);
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        byte[] key = MessageDigest.getInstance("SHA-256").digest(API_KEY.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        byte[] enc = cipher.doFinal(padded);
        StringBuilder hex = new StringBuilder();
        for (byte b : enc) hex.append(String.format("%02x", b));
        for (byte b : iv) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    // --- highlights: what is on today

    boolean current(JsonObject o, String start, String end) {
        String today = LocalDate.now().toString();
        return (!o.has(start) || o.get(start).getAsString().compareTo(today) <= 0)
                && (!o.has(end) || o.get(end).getAsString().compareTo(today) >= 0);
    }

    JsonArray listOf(String kind, String key, String start, String end) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray(kind)) {
            JsonObject o = e.getAsJsonObject();
            if (current(o, start, end) && !(o.has("esgotado") && o.get("esgotado").getAsBoolean())) out.add(wrap(key, expand(o)));
        }
        return out;
    }

    JsonObject dynamicHighlights() {
        JsonObject out = new JsonObject();
        out.add("banners", listOf("banners", "banner", "inicia_em", "termina_em"));
        out.add("promos", listOf("promos", "promo", null, "validade"));
        out.add("eventos", listOf("eventos", "evento", null, "termina_em"));
        out.add("cupons", listOf("cupons", "cupom", null, "data_fim"));
        out.add("filmes", listOf("filmes", "filme", null, null));
        out.add("espetaculos", listOf("espetaculos", "espetaculo", "inicio_exibicao", "fim_exibicao"));
        out.add("noticias", listOf("noticias", "noticia", null, null));
        JsonArray showcase = new JsonArray(), menu = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("ofertas")) {
            JsonObject o = expand(e.getAsJsonObject());
            if (!o.get("destaque").getAsBoolean()) continue;
            boolean food = o.getAsJsonObject("loja").get("alimentacao").getAsBoolean();
            (food ? menu : showcase).add(wrap("oferta", o));
        }
        out.add("vitrine", showcase);
        out.add("cardapio", menu);
        return out;
    }

    JsonObject standardHighlights() {
        JsonObject dynamic = dynamicHighlights();
        JsonObject out = new JsonObject();
        out.add("banners", dynamic.get("banners"));
        // the featured item: the first promotion on, else the first event on
        for (String[] k : new String[][]{{"promos", "promo"}, {"eventos", "evento"}}) {
            JsonArray list = dynamic.getAsJsonArray(k[0]);
            if (list.size() > 0) {
                out.add(k[1], list.get(0).getAsJsonObject().get(k[1]));
                break;
            }
        }
        // the special coupon: the first one on that is marked so
        for (JsonElement e : data.getAsJsonArray("cupons")) {
            JsonObject c = e.getAsJsonObject();
            if (c.has("especial") && current(c, null, "data_fim")) {
                out.add("cupom_especial", Coupons.coupon(this, c));
                break;
            }
        }
        return out;
    }

    // --- search: each kind whose names hold the term, in the groups that the app shows

    JsonArray search(String term) {
        String t = fold(term);
        JsonArray groups = new JsonArray();
        Map<String, JsonArray> found = new LinkedHashMap<>();
        String[][] kinds = {{"lojas", "lojas"}, {"eventos", "eventos"}, {"promos", "promos"}, {"cupons", "cupom"},
                {"filmes", "filmes"}, {"espetaculos", "espetaculos"}, {"ofertas", "ofertas"}};
        for (String[] k : kinds) {
            for (JsonElement e : data.getAsJsonArray(k[0])) {
                JsonObject o = expand(e.getAsJsonObject());
                String name = o.get("nome").getAsString();
                if (t.isEmpty() || !fold(name).contains(t)) continue;
                String group = k[1];
                if (k[0].equals("lojas") && o.get("alimentacao").getAsBoolean()) group = "alimentacao";
                JsonObject item = new JsonObject();
                item.addProperty("titulo", name);
                item.addProperty("subtitulo", o.has("descricao") ? o.get("descricao").getAsString() : "");
                item.addProperty("id", o.get("id").getAsString());
                item.add("objeto", o);
                found.computeIfAbsent(group, g -> new JsonArray()).add(item);
            }
        }
        for (Map.Entry<String, JsonArray> g : found.entrySet()) {
            JsonObject group = new JsonObject();
            group.addProperty("grupo", g.getKey());
            group.add("resultados", g.getValue());
            groups.add(group);
        }
        return groups;
    }

    // --- data helpers

    JsonObject find(String kind, int id) {
        for (JsonElement e : data.getAsJsonArray(kind)) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    /** A copy with the references (loja: id, acao: {kind: id}) replaced by the objects and the news image made absolute (the app prepends base_url to the others). */
    JsonObject expand(JsonObject o) {
        JsonObject copy = o.deepCopy();
        if (copy.has("loja") && copy.get("loja").isJsonPrimitive()) copy.add("loja", expand(find("lojas", copy.get("loja").getAsInt())));
        if (copy.has("acao")) {
            JsonObject acao = new JsonObject();
            for (Map.Entry<String, JsonElement> a : copy.getAsJsonObject("acao").entrySet()) {
                String kind = a.getKey().equals("cupom") ? "cupons" : a.getKey() + "s";
                acao.add(a.getKey(), expand(find(kind, a.getValue().getAsInt())));
            }
            copy.add("acao", acao);
        }
        for (String k : new String[]{"url_imagem_titulo"}) {
            if (copy.has(k) && copy.get(k).getAsString().startsWith("/")) copy.addProperty(k, host + copy.get(k).getAsString());
        }
        return copy;
    }

    static JsonObject wrap(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    static String errors(String message) {
        JsonObject o = new JsonObject();
        JsonArray list = new JsonArray();
        list.add(message);
        o.add("errors", list);
        return new Gson().toJson(o);
    }

    static String digits(String s) {
        return s.replaceAll("\\D", "");
    }

    static String fold(String s) {
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase().trim();
    }

    static Map<String, String> form(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return out;
    }

    /** A small picture whose colour comes from the file's name, so that each image of the data differs. */
    private void image(HttpExchange ex, String path) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Color c = new Color(path.hashCode() & 0xFFFFFF);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) img.setRGB(x, y, c.getRGB());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        ex.getResponseHeaders().add("Content-Type", "image/png");
        ex.sendResponseHeaders(200, png.size());
        try (OutputStream os = ex.getResponseBody()) {
            os.write(png.toByteArray());
        }
    }

    /**
     * Sets a cookie under the header name "Set-Cookie", as servers write it: HttpServer's Headers would write
     * "Set-cookie", which Android's HttpURLConnection finds as well, but not the JDK's that the app uses under Robolectric.
     */
    @SuppressWarnings("unchecked")
    static void setCookie(HttpExchange ex, String cookie) throws ReflectiveOperationException {
        java.lang.reflect.Field map = com.sun.net.httpserver.Headers.class.getDeclaredField("map");
        map.setAccessible(true);
        ((Map<String, java.util.List<String>>) map.get(ex.getResponseHeaders())).put("Set-Cookie", java.util.List.of(cookie));
    }

    static void send(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        }
    }
}
