// Stand-in mall server: the loyalty programme: membership, balance, statement, benefits, receipts, Prizor.
package mallserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * A client takes part when their record holds a codigo_modalidade; the programme's data (modalities, the members' card
 * and statement, receipts, benefits, notices, rules) is the data file's "fidelidade", changed in memory as clients join,
 * accept the rules, ask for a renewal and send receipts.
 */
final class Loyalty implements MallServer.Area {

    static final DateTimeFormatter BR = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    @Override
    public boolean answer(MallServer server, MallServer.Call call) throws Exception {
        String path = call.path;
        boolean prizor = path.matches("/api/v1/prizor/(promo|fidelidade)/registrar\\.json");
        if (!path.startsWith("/fidelidade/") && !path.equals("/api/v1/fidelidade/cupons.json") && !prizor) return false;
        JsonObject program = server.data.getAsJsonObject("fidelidade");
        if (call.method.equals("GET") && path.equals("/fidelidade/beneficios.json")) { // the programme's showcase: no session needed
            call.send(200, program.get("beneficios").toString());
            return true;
        }
        JsonObject client = server.client(call.header("Cookie"));
        if (client == null) {
            call.send(401, MallServer.errors("Sessão expirada"));
            return true;
        }
        synchronized (program) {
            String route = call.method + " " + path;
            if (route.equals("POST /fidelidade/participar.json") || route.equals("POST /fidelidade/convidado.json")) {
                join(server, call, client, path.contains("convidado") ? "convidado" : "participar");
                return true;
            }
            if (prizor && call.method.equals("POST")) {
                prizor(server, call, client, path.split("/")[4]);
                return true;
            }
            JsonObject member = member(program, client);
            if (member == null) {
                call.send(400, MallServer.errors("Você não participa do programa de fidelidade."));
                return true;
            }
            switch (route) {
                case "POST /fidelidade/aceitar.json":
                    client.addProperty("regulamento_aceito", true);
                    call.send(200, MallServer.wrap("cliente", view(server, client)).toString());
                    return true;
                case "GET /fidelidade/saldo.json":
                    call.send(200, MallServer.wrap("cliente", view(server, client)).toString());
                    return true;
                case "GET /fidelidade/extrato.json":
                    call.send(200, MallServer.wrap("cliente", statement(server, client)).toString());
                    return true;
                case "GET /fidelidade/aviso.json":
                    notice(server, call, program);
                    return true;
                case "POST /fidelidade/renovacao_cartao.json":
                    renew(call, program, member);
                    return true;
                case "GET /fidelidade/recibos.json":
                    call.send(200, receipts(program, client).toString());
                    return true;
                case "POST /fidelidade/recibos.json":
                    receive(call, program, client);
                    return true;
                case "GET /api/v1/fidelidade/cupons.json":
                    JsonArray coupons = new JsonArray();
                    for (JsonElement e : server.data.getAsJsonArray("cupons")) {
                        JsonObject c = e.getAsJsonObject();
                        if ("fidelidade".equals(text(c, "funcionamento")) && server.current(c, null, "data_fim")) coupons.add(MallServer.wrap("cupom", server.expand(c)));
                    }
                    call.send(200, coupons.toString());
                    return true;
                default:
                    call.send(404, MallServer.errors("Não encontrado: " + path));
                    return true;
            }
        }
    }

    /** The rules page that the app's WebView opens (without the API key, as a browser does). */
    static void rules(MallServer server, HttpExchange ex) throws Exception {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"></head><body>"
                + server.data.getAsJsonObject("fidelidade").get("regulamento").getAsString() + "</body></html>";
        byte[] bytes = html.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    // --- membership

    private static void join(MallServer server, MallServer.Call call, JsonObject client, String way) throws Exception {
        JsonObject program = server.data.getAsJsonObject("fidelidade");
        if (member(program, client) != null) { // already takes part: the app goes on to the programme
            call.send(208, MallServer.wrap("cliente", view(server, client)).toString());
            return;
        }
        if (text(client, "cpf").isEmpty()) {
            call.send(400, MallServer.errors("Informe o seu CPF na sua conta para participar do programa."));
            return;
        }
        JsonObject modality = null;
        for (JsonElement e : program.getAsJsonArray("modalidades")) {
            if (way.equals(text(e.getAsJsonObject(), "participacao"))) modality = e.getAsJsonObject();
        }
        LocalDate today = LocalDate.now();
        JsonObject member = new JsonObject();
        member.addProperty("cliente", client.get("id").getAsInt());
        member.addProperty("desde", today.toString());
        member.addProperty("validade", today.plusMonths(modality.get("meses").getAsInt()).toString());
        member.add("extrato", new JsonArray());
        program.getAsJsonArray("membros").add(member);
        client.addProperty("codigo_modalidade", modality.get("codigo").getAsString());
        call.send(200, MallServer.wrap("cliente", view(server, client)).toString());
    }

    private static JsonObject member(JsonObject program, JsonObject client) {
        if (text(client, "codigo_modalidade").isEmpty()) return null;
        for (JsonElement e : program.getAsJsonArray("membros")) {
            if (e.getAsJsonObject().get("cliente").getAsInt() == client.get("id").getAsInt()) return e.getAsJsonObject();
        }
        return null;
    }

    /** The client as the programme's answers give them: the account, the modality's name, the card's validity and the balance. */
    private static JsonObject view(MallServer server, JsonObject client) {
        JsonObject program = server.data.getAsJsonObject("fidelidade");
        JsonObject out = MallServer.publicClient(client);
        JsonObject member = member(program, client);
        if (member == null) return out;
        for (JsonElement e : program.getAsJsonArray("modalidades")) {
            if (e.getAsJsonObject().get("codigo").getAsString().equals(text(client, "codigo_modalidade"))) out.add("modalidade", e.getAsJsonObject().get("nome"));
        }
        out.add("validade", member.get("validade"));
        double balance = 0, expiring = 0;
        String nextExpiry = null, today = LocalDate.now().toString();
        for (JsonElement e : member.getAsJsonArray("extrato")) {
            JsonObject entry = e.getAsJsonObject();
            balance += entry.get("pontos").getAsDouble();
            String expiry = text(entry, "expira_em");
            if (!"credito".equals(text(entry, "tipo")) || expiry.compareTo(today) < 0) continue;
            if (nextExpiry == null || expiry.compareTo(nextExpiry) < 0) {
                nextExpiry = expiry;
                expiring = 0;
            }
            if (expiry.equals(nextExpiry)) expiring += entry.get("pontos").getAsDouble();
        }
        out.addProperty("saldo_atual", balance);
        out.addProperty("saldo_expirar", expiring);
        if (nextExpiry != null) out.addProperty("data_expirar", nextExpiry);
        out.addProperty("data_atualizacao_saldo", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
        return out;
    }

    /** The statement, newest first, each entry with the balance after it, and the totals earned, used and expired. */
    private static JsonObject statement(MallServer server, JsonObject client) {
        JsonObject out = view(server, client);
        List<JsonObject> entries = new ArrayList<>();
        for (JsonElement e : member(server.data.getAsJsonObject("fidelidade"), client).getAsJsonArray("extrato")) entries.add(e.getAsJsonObject());
        entries.sort(Comparator.comparing(e -> text(e, "data")));
        JsonArray list = new JsonArray();
        double total = 0, earned = 0, used = 0, expired = 0;
        for (JsonObject e : entries) {
            double points = e.get("pontos").getAsDouble();
            total += points;
            switch (text(e, "tipo")) {
                case "credito": earned += points; break;
                case "resgate": used -= points; break;
                default: expired -= points;
            }
            JsonObject item = new JsonObject();
            for (String k : new String[]{"data", "descricao", "expira_em", "pontos"}) item.add(k, e.has(k) ? e.get(k) : JsonNull.INSTANCE);
            item.addProperty("total", total);
            list.add(item);
        }
        JsonArray newestFirst = new JsonArray();
        for (int i = list.size() - 1; i >= 0; i--) newestFirst.add(list.get(i));
        out.add("extrato_fidelidade", newestFirst);
        out.addProperty("pontos_acumulados", earned);
        out.addProperty("pontos_utilizados", used);
        out.addProperty("pontos_expirados", expired);
        return out;
    }

    private static void notice(MallServer server, MallServer.Call call, JsonObject program) throws Exception {
        for (JsonElement e : program.getAsJsonArray("avisos")) {
            JsonObject n = e.getAsJsonObject();
            if (!server.current(n, "inicia_em", "termina_em")) continue;
            JsonObject out = new JsonObject();
            for (String k : new String[]{"id", "titulo", "mensagem"}) out.add(k, n.get(k));
            call.send(200, out.toString());
            return;
        }
        call.send(404, MallServer.errors("Não há aviso"));
    }

    /** A request to renew the card for one of the programme's periods; one at a time, while the last is being reviewed. */
    private static void renew(MallServer.Call call, JsonObject program, JsonObject member) throws Exception {
        JsonElement body = JsonParser.parseString(new String(call.raw, StandardCharsets.UTF_8));
        int period = body.isJsonObject() && body.getAsJsonObject().has("periodo") ? body.getAsJsonObject().get("periodo").getAsInt() : 0;
        boolean offered = false;
        for (JsonElement e : program.getAsJsonArray("periodos_renovacao")) offered |= e.getAsInt() == period;
        if (!offered) {
            call.send(400, MallServer.errors("Escolha um período de renovação válido."));
            return;
        }
        if (member.has("renovacao")) {
            call.send(400, MallServer.errors("Já há um pedido de renovação do seu cartão em análise."));
            return;
        }
        LocalDate valid = LocalDate.parse(member.get("validade").getAsString());
        LocalDate from = valid.isAfter(LocalDate.now()) ? valid : LocalDate.now();
        JsonObject renewal = new JsonObject();
        renewal.addProperty("periodo", period);
        renewal.addProperty("pedido_em", LocalDate.now().toString());
        member.add("renovacao", renewal);
        JsonObject out = new JsonObject();
        JsonArray messages = new JsonArray();
        messages.add("Recebemos o seu pedido de renovação por " + period + " meses.");
        messages.add("Depois da análise, o seu cartão vale até " + from.plusMonths(period).format(BR) + ".");
        out.add("messages", messages);
        call.send(200, out.toString());
    }

    // --- receipts

    private static JsonArray receipts(JsonObject program, JsonObject client) {
        List<JsonObject> own = new ArrayList<>();
        for (JsonElement e : program.getAsJsonArray("recibos")) {
            if (e.getAsJsonObject().get("cliente").getAsInt() == client.get("id").getAsInt()) own.add(e.getAsJsonObject());
        }
        own.sort(Comparator.comparing((JsonObject r) -> text(r, "data_envio")).thenComparing(r -> r.get("id").getAsInt()).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject r : own) {
            JsonObject copy = r.deepCopy();
            copy.remove("cliente");
            if (!copy.has("imagem")) copy.add("imagem", JsonNull.INSTANCE);
            out.add(MallServer.wrap("recibo", copy));
        }
        return out;
    }

    /** A new receipt: the photo (multipart part recibo[imagem], a picture) or the invoice's QR code url (recibo[url_nfe]). */
    private static void receive(MallServer.Call call, JsonObject program, JsonObject client) throws Exception {
        String type = String.valueOf(call.header("Content-Type"));
        byte[] photo = type.startsWith("multipart/form-data") ? part(call.raw, type, "recibo[imagem]") : null;
        String url = call.body.getOrDefault("recibo[url_nfe]", "").trim();
        if (photo == null && url.isEmpty()) {
            call.send(400, MallServer.errors("Envie a foto ou o QR Code da nota fiscal."));
            return;
        }
        if (photo != null && ImageIO.read(new ByteArrayInputStream(photo)) == null) {
            call.send(400, MallServer.errors("A foto da nota não pôde ser lida."));
            return;
        }
        String key = null;
        if (photo == null) {
            Matcher m = Pattern.compile("[?&]p=(\\d{44})(\\||&|$)").matcher(url);
            if (!m.find()) {
                call.send(400, MallServer.errors("O QR Code lido não é de uma nota fiscal eletrônica."));
                return;
            }
            key = m.group(1);
            for (JsonElement e : program.getAsJsonArray("recibos")) {
                if (key.equals(text(e.getAsJsonObject(), "chave_de_acesso"))) {
                    call.send(400, MallServer.errors("Esta nota fiscal já foi enviada."));
                    return;
                }
            }
        }
        int id = 0;
        for (JsonElement e : program.getAsJsonArray("recibos")) id = Math.max(id, e.getAsJsonObject().get("id").getAsInt());
        JsonObject receipt = new JsonObject();
        receipt.addProperty("id", id + 1);
        receipt.addProperty("cliente", client.get("id").getAsInt());
        receipt.addProperty("data_envio", LocalDate.now().toString());
        receipt.addProperty("aprovado", false);
        if (photo != null) receipt.addProperty("imagem", "/imagens/recibo" + (id + 1) + ".jpg");
        else {
            receipt.addProperty("url_nfe", url);
            receipt.addProperty("chave_de_acesso", key);
        }
        program.getAsJsonArray("recibos").add(receipt);
        call.send(201, MallServer.wrap("recibo", receipt).toString());
    }

    /** The bytes of a multipart body's part, by its name; null when the body has none. */
    static byte[] part(byte[] raw, String type, String name) {
        String boundary = type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        String body = new String(raw, StandardCharsets.ISO_8859_1); // one char a byte
        for (String p : body.split("--" + Pattern.quote(boundary))) {
            int head = p.indexOf("\r\n\r\n");
            if (head < 0 || !p.substring(0, head).contains("name=\"" + name + "\"")) continue;
            String content = p.substring(head + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            return content.isEmpty() ? null : content.getBytes(StandardCharsets.ISO_8859_1);
        }
        return null;
    }

    // --- Prizor: the client's acceptance of the pre-registration's terms, for a promotion or for the programme's receipts

    private static void prizor(MallServer server, MallServer.Call call, JsonObject client, String kind) throws Exception {
        String accepted = call.body.getOrDefault("termo_aceito_em", "");
        try {
            OffsetDateTime.parse(accepted, DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ"));
        } catch (Exception e) {
            call.send(400, MallServer.errors("termo_aceito_em não é uma data válida"));
            return;
        }
        if (kind.equals("fidelidade") && member(server.data.getAsJsonObject("fidelidade"), client) == null) {
            call.send(400, MallServer.errors("Você não participa do programa de fidelidade."));
            return;
        }
        JsonObject identity = new JsonObject();
        identity.addProperty("termo_aceito_em", accepted);
        identity.add("termo_revogado_em", JsonNull.INSTANCE);
        client.add("identidade_prizor_" + kind, identity);
        call.send(200, MallServer.wrap("cliente", view(server, client)).toString());
    }

    static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}
