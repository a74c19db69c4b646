// Stand-in mall server: the coupons, their emission and the client's vouchers.
package mallserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

final class Coupons implements MallServer.Area {

    /** Coupons on a page of the list. */
    static final int PAGE = 4;
    private static final Pattern RELATED = Pattern.compile("/api/v3/cupons/(\\d+)/relacionados\\.json");
    private static final Pattern BY_ID = Pattern.compile("/api/v1/cupons/(\\d+)\\.json");
    private static final Pattern BY_KEY = Pattern.compile("/api/v1/cupons/chave/([^/]+)\\.json");
    private static final Pattern PIXEL = Pattern.compile("/api/v1/pixel/cupons/(\\d+)\\.json");
    private static final String[] STATUSES = {"a_expirar", "emitido", "expirado", "consumido", "cancelado"};

    /** coupon id -> the times its page was seen (the pixel) */
    final Map<Integer, Integer> views = new ConcurrentHashMap<>();

    @Override
    public boolean answer(MallServer server, MallServer.Call call) throws Exception {
        Matcher m;
        if (call.path.equals("/api/v3/cupons.json")) list(server, call);
        else if ((m = RELATED.matcher(call.path)).matches()) related(server, call, Integer.parseInt(m.group(1)));
        else if ((m = BY_ID.matcher(call.path)).matches()) one(server, call, server.find("cupons", Integer.parseInt(m.group(1))));
        else if ((m = BY_KEY.matcher(call.path)).matches()) one(server, call, byKey(server, m.group(1)));
        else if (call.path.equals("/api/v1/cupons_emitidos.json")) {
            if ("POST".equals(call.method)) emit(server, call);
            else vouchers(server, call);
        } else if ((m = PIXEL.matcher(call.path)).matches()) {
            int id = Integer.parseInt(m.group(1));
            if (server.find("cupons", id) == null) call.send(404, MallServer.errors("Cupom não encontrado"));
            else call.send(200, "{\"visualizacoes\": " + views.merge(id, 1, Integer::sum) + "}");
        } else if (call.path.equals("/qrcode")) qrcode(call);
        else return false;
        return true;
    }

    // --- the list: what is on, less the loyalty coupons, filtered and paged

    private void list(MallServer server, MallServer.Call call) throws Exception {
        String page = call.query.getOrDefault("pagina", "");
        if (!page.matches("[1-9]\\d*")) {
            call.send(400, MallServer.errors("pagina inválida"));
            return;
        }
        String campaign = call.query.get("campanha"), category = call.query.get("categoria"), store = call.query.get("loja");
        String term = MallServer.fold(call.query.getOrDefault("busca", ""));
        if (campaign != null && find(server.data.getAsJsonArray("cupons_campanhas"), campaign) == null
                || store != null && find(server.data.getAsJsonArray("lojas"), store) == null) {
            call.send(400, MallServer.errors("Campanha ou loja inexistente"));
            return;
        }
        List<JsonObject> chosen = new ArrayList<>(), sameCategory = new ArrayList<>();
        for (JsonObject c : listed(server)) {
            if (campaign != null && !campaign.equals(text(c, "campanha_id"))) continue;
            if (store != null && !store.equals(text(c, "loja"))) continue;
            String words = MallServer.fold(text(c, "nome") + " " + text(c, "descricao") + " "
                    + text(server.find("lojas", c.get("loja").getAsInt()), "nome"));
            if (!term.isEmpty() && !words.contains(term)) continue;
            chosen.add(c);
            if (category == null || category.equals(c.getAsJsonObject("categoria").get("id").getAsString())) sameCategory.add(c);
        }
        int p = Integer.parseInt(page);
        JsonObject out = new JsonObject();
        out.add("cupons", wrapped(server, sameCategory.subList(Math.min((p - 1) * PAGE, sameCategory.size()),
                Math.min(p * PAGE, sameCategory.size()))));
        if (p > 1) {
            call.send(200, out.toString());
            return;
        }
        // the categories to pick from: those of the coupons that the other filters leave
        Map<String, JsonElement> categories = new LinkedHashMap<>();
        for (JsonObject c : chosen) categories.put(text(c.getAsJsonObject("categoria"), "id"), c.get("categoria"));
        JsonArray categoryList = new JsonArray();
        for (JsonElement c : categories.values()) categoryList.add(MallServer.wrap("categoria", c));
        out.add("categorias", categoryList);
        if (campaign == null && category == null && store == null && term.isEmpty()) {
            List<JsonObject> featured = new ArrayList<>();
            Map<String, JsonObject> stores = new LinkedHashMap<>();
            for (JsonObject c : chosen) {
                if (c.has("destaque") && c.get("destaque").getAsBoolean() && !soldOut(c)) featured.add(c);
                stores.put(text(c, "loja"), server.expand(server.find("lojas", c.get("loja").getAsInt())));
            }
            out.add("cupons_destaque", wrapped(server, featured));
            JsonArray campaigns = new JsonArray(), storeList = new JsonArray();
            for (JsonElement e : server.data.getAsJsonArray("cupons_campanhas")) {
                for (JsonObject c : chosen) {
                    if (text(e.getAsJsonObject(), "id").equals(text(c, "campanha_id"))) {
                        campaigns.add(MallServer.wrap("campanha", e));
                        break;
                    }
                }
            }
            for (JsonObject s : stores.values()) storeList.add(MallServer.wrap("loja", s));
            out.add("campanhas", campaigns);
            out.add("lojas", storeList);
        }
        call.send(200, out.toString());
    }

    private List<JsonObject> listed(MallServer server) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : server.data.getAsJsonArray("cupons")) {
            JsonObject c = e.getAsJsonObject();
            if (server.current(c, null, "data_fim") && !"fidelidade".equals(text(c, "funcionamento"))) out.add(c);
        }
        return out;
    }

    /** Others of the coupon's category or store, on now. */
    private void related(MallServer server, MallServer.Call call, int id) throws Exception {
        JsonObject coupon = server.find("cupons", id);
        if (coupon == null) {
            call.send(404, MallServer.errors("Cupom não encontrado"));
            return;
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : listed(server)) {
            boolean near = text(c, "loja").equals(text(coupon, "loja")) || c.get("categoria").equals(coupon.get("categoria"));
            if (c.get("id").getAsInt() != id && near && !soldOut(c)) out.add(c);
        }
        call.send(200, wrapped(server, out).toString());
    }

    private void one(MallServer server, MallServer.Call call, JsonObject coupon) throws Exception {
        if (coupon == null || !server.current(coupon, null, "data_fim")) call.send(400, MallServer.errors("Cupom não encontrado ou encerrado"));
        else call.send(200, MallServer.wrap("cupom", coupon(server, coupon)).toString());
    }

    private static JsonObject byKey(MallServer server, String key) {
        for (JsonElement e : server.data.getAsJsonArray("cupons")) {
            if (key.equalsIgnoreCase(text(e.getAsJsonObject(), "chave"))) return e.getAsJsonObject();
        }
        return null;
    }

    // --- the vouchers: one a client and coupon; a used one can't be had again

    private void emit(MallServer server, MallServer.Call call) throws Exception {
        JsonObject client = server.client(call.header("Cookie"));
        if (client == null) {
            call.send(401, MallServer.errors("Sessão expirada"));
            return;
        }
        String key = call.body.getOrDefault("cupom", "").trim();
        JsonObject coupon = key.isEmpty() ? null : byKey(server, key);
        String error = coupon == null || !server.current(coupon, null, "data_fim") ? "Cupom não encontrado ou encerrado"
                : soldOut(coupon) ? "Cupom esgotado"
                : "fidelidade".equals(text(coupon, "funcionamento")) && text(client, "codigo_modalidade").isEmpty()
                ? "Cupom exclusivo para participantes do programa de fidelidade" : null;
        JsonArray all = server.data.getAsJsonArray("cupons_emitidos");
        synchronized (all) {
            for (JsonElement e : all) {
                JsonObject v = e.getAsJsonObject();
                if (error != null || v.get("cliente").getAsInt() != client.get("id").getAsInt() || v.get("cupom").getAsInt() != coupon.get("id").getAsInt()) continue;
                String status = status(v);
                if (status.equals("consumido")) error = "Você já utilizou este cupom";
                else if (!status.equals("cancelado") && !status.equals("expirado")) {
                    call.send(200, voucher(server, v, client).toString());
                    return;
                }
            }
            if (error != null) {
                call.send(400, MallServer.errors(error));
                return;
            }
            int id = 1;
            for (JsonElement e : all) id = Math.max(id, e.getAsJsonObject().get("id").getAsInt() + 1);
            JsonObject v = new JsonObject();
            v.addProperty("id", id);
            v.addProperty("cliente", client.get("id").getAsInt());
            v.addProperty("cupom", coupon.get("id").getAsInt());
            v.addProperty("codigo", String.format("%s-%05d", text(coupon, "chave"), id));
            v.addProperty("emitido_em", LocalDate.now().toString());
            v.addProperty("data_fim", text(coupon, "data_fim"));
            all.add(v);
            call.send(201, voucher(server, v, client).toString());
        }
    }

    private void vouchers(MallServer server, MallServer.Call call) throws Exception {
        JsonObject client = server.client(call.header("Cookie"));
        if (client == null) {
            call.send(401, MallServer.errors("Sessão expirada"));
            return;
        }
        Map<String, JsonArray> groups = new LinkedHashMap<>();
        JsonArray all = server.data.getAsJsonArray("cupons_emitidos");
        synchronized (all) {
            for (JsonElement e : all) {
                JsonObject v = e.getAsJsonObject();
                if (v.get("cliente").getAsInt() == client.get("id").getAsInt()) {
                    groups.computeIfAbsent(status(v), s -> new JsonArray()).add(voucher(server, v, client));
                }
            }
        }
        JsonObject out = new JsonObject();
        for (String s : STATUSES) {
            if (groups.containsKey(s)) out.add(s, groups.get(s));
        }
        call.send(200, out.toString());
    }

    private static String status(JsonObject v) {
        String end = text(v, "data_fim"), today = LocalDate.now().toString();
        if (v.has("cancelado") && v.get("cancelado").getAsBoolean()) return "cancelado";
        if (v.has("utilizado_em")) return "consumido";
        if (end.compareTo(today) < 0) return "expirado";
        return end.compareTo(LocalDate.now().plusDays(7).toString()) <= 0 ? "a_expirar" : "emitido";
    }

    private JsonObject voucher(MallServer server, JsonObject v, JsonObject client) {
        JsonObject out = v.deepCopy();
        out.remove("cliente");
        out.remove("cancelado");
        out.addProperty("status_temporal", status(v));
        out.addProperty("info_cliente", text(client, "nome") + " - CPF " + text(client, "cpf"));
        out.add("cupom", coupon(server, server.find("cupons", v.get("cupom").getAsInt())));
        // what the store's reader opens when it scans the voucher's QR code
        out.addProperty("url_resgate", server.host + "/resgate/" + text(v, "codigo"));
        return out;
    }

    // --- the QR code of a voucher: the image of dados

    private static void qrcode(MallServer.Call call) throws Exception {
        String data = call.query.getOrDefault("dados", "");
        if (data.isEmpty()) {
            call.send(400, MallServer.errors("dados em branco"));
            return;
        }
        BitMatrix matrix = new QRCodeWriter().encode(data, BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage img = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) img.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        call.ex.getResponseHeaders().add("Content-Type", "image/png");
        call.ex.sendResponseHeaders(200, png.size());
        try (OutputStream os = call.ex.getResponseBody()) {
            os.write(png.toByteArray());
        }
    }

    // --- helpers

    /** A coupon as the app reads it: its store and campaign in full; the app puts base_url before its image. */
    static JsonObject coupon(MallServer server, JsonObject c) {
        JsonObject out = server.expand(c);
        if (c.has("imagem")) out.add("imagem", c.get("imagem"));
        if (c.has("campanha_id")) out.add("campanha", find(server.data.getAsJsonArray("cupons_campanhas"), text(c, "campanha_id")));
        return out;
    }

    private static JsonArray wrapped(MallServer server, List<JsonObject> coupons) {
        JsonArray out = new JsonArray();
        for (JsonObject c : coupons) out.add(MallServer.wrap("cupom", coupon(server, c)));
        return out;
    }

    private static boolean soldOut(JsonObject c) {
        return c.has("esgotado") && c.get("esgotado").getAsBoolean();
    }

    private static JsonObject find(JsonArray list, String id) {
        for (JsonElement e : list) {
            if (text(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    private static String text(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
    }
}
