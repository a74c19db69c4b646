// Stand-in mall server: the parking hosts WPS, Linkc, Mobilicidade, NTK and Parkmonit, each under its own path,
// and the mall's links of a partner account (/conta/mobilicidade.json, /conta/ntk.json). Each host keeps its state in
// memory (payments, balances, saved cards, tokens) and computes its answers from the request and data.json.
package mallserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class Parking implements MallServer.Area {

    private static final SimpleDateFormat ISO = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);

    /** When the server started: a ticket's entry is this instant less its minutes in the data. */
    private final long started = System.currentTimeMillis();
    /** WPS: the payments made (the statement), paid amounts by ticket, saved cards by token, QR codes used. */
    final List<JsonObject> payments = new CopyOnWriteArrayList<>();
    private final Map<String, Integer> paid = new ConcurrentHashMap<>();
    private final Map<String, Long> exitUntil = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> savedCards = new ConcurrentHashMap<>();
    private final Map<String, Integer> balances = new ConcurrentHashMap<>();
    /** Parkmonit's metrics as received. */
    final List<JsonObject> metrics = new CopyOnWriteArrayList<>();
    /** Linkc: its tokens and expiries, the payments, and the stays' paid values. */
    private final Map<String, Long> linkcTokens = new ConcurrentHashMap<>();
    final List<JsonObject> linkcPayments = new CopyOnWriteArrayList<>();
    /** Mobilicidade's access tokens. */
    private final Map<String, Boolean> mobilicidadeTokens = new ConcurrentHashMap<>();
    /** The partner accounts linked here ("ntk:code" -> client id). */
    private final Map<String, Integer> links = new ConcurrentHashMap<>();

    @Override
    public boolean answer(MallServer server, MallServer.Call call) throws Exception {
        String p = call.path;
        if (p.startsWith("/wps/")) return wps(server, call, p.substring(4));
        if (p.equals("/parkmonit/api/v1/metricas")) return parkmonit(server, call);
        if (p.startsWith("/linkc/")) return linkc(server, call, p.substring(6));
        if (p.startsWith("/mobilicidade/")) return mobilicidade(server, call, p.substring(13));
        if (p.startsWith("/ntk/")) return ntk(server, call, p.substring(4));
        if (p.equals("/conta/mobilicidade.json")) return link(server, call, "mobilicidade");
        if (p.equals("/conta/ntk.json")) return link(server, call, "ntk");
        return false;
    }

    // --- WPS: apiKey = lowercase SHA-1 hex of the parameters followed by the key

    private boolean wps(MallServer server, MallServer.Call call, String path) throws Exception {
        JsonObject wps = server.data.getAsJsonObject("wps");
        String key = wps.get("chave_api").getAsString();
        synchronized (payments) { // the statement starts with the payments made before this run
            if (payments.isEmpty()) for (JsonElement e : wps.getAsJsonArray("historico")) payments.add(e.getAsJsonObject());
        }
        String[] seg = path.substring(1).split("/");
        Map<String, String> in = new LinkedHashMap<>(); // the path's name/value pairs
        for (int i = 1; i + 1 < seg.length; i += 2) in.put(seg[i], java.net.URLDecoder.decode(seg[i + 1], StandardCharsets.UTF_8));
        switch (seg[0]) {
            case "2": {
                if (seg.length < 2) return false;
                if (seg[1].equals("promocoes")) {
                    if (!signed(call, call.query.get("apiKey"), key)) return true;
                    JsonArray out = new JsonArray();
                    for (JsonObject promo : promotions(wps, call.query.get("tiposPromocao"))) out.add(offer(promo));
                    call.send(200, out.toString());
                    return true;
                }
                JsonObject body = JsonParser.parseString(new String(call.raw, StandardCharsets.UTF_8)).getAsJsonObject();
                if (seg[1].equals("ticket")) {
                    if (!signed(call, call.query.get("apiKey"), str(body, "udid") + key)) return true;
                    JsonObject t = consult(server, call, wps, body, call.query.get("tiposPromocao"));
                    if (t != null) call.send(200, t.toString());
                    return true;
                }
                if (seg[1].equals("pagamento")) {
                    String sig = str(body, "numeroTicket") + str(body, "udid") + str(body, "enderecoIp") + str(body, "bandeira")
                            + str(body, "portador") + str(body, "idTransacao") + key;
                    if (!signed(call, call.query.get("apiKey"), sig)) return true;
                    JsonObject t = consult(server, call, wps, body, null);
                    if (t != null) call.send(200, pay(wps, body, t).toString());
                    return true;
                }
                return false;
            }
            case "consultarTicket": {
                if (!signed(call, in.get("apiKey"), in.get("udid") + key)) return true;
                JsonObject body = new JsonObject();
                body.addProperty("numeroTicket", in.get("codigoDeBarras"));
                body.addProperty("idGaragem", call.query.getOrDefault("idGaragem", "1"));
                JsonObject t = consult(server, call, wps, body, null);
                if (t != null) call.send(200, MallServer.wrap("consulta", t).toString());
                return true;
            }
            case "pagarTicket": { // the GET form of the payment (bool desconto_pagamento_wps off): the same fields in the path
                boolean saved = in.containsKey("cartaoCriptografado");
                String sig = in.get("udid") + in.get("enderecoIP") + (saved ? "nullnull" : in.get("cartaoDeCredito") + in.get("bandeira")) + key;
                if (!signed(call, in.get("apiKey"), sig)) return true;
                JsonObject body = new JsonObject();
                body.addProperty("numeroTicket", in.get("codigoDeBarras"));
                body.addProperty("idGaragem", call.query.getOrDefault("idGaragem", "1"));
                body.addProperty("criptografarCartao", in.getOrDefault("criptografarCC", "0"));
                for (String k : new String[]{"udid", "valor", "cartaoDeCredito", "cartaoCriptografado", "validade", "codigoDeSeguranca", "cpfCnpj", "bandeira", "idTransacao"}) {
                    if (in.containsKey(k)) body.addProperty(k, in.get(k));
                }
                JsonObject t = consult(server, call, wps, body, null);
                if (t != null) call.send(200, MallServer.wrap("pagamento", pay(wps, body, t)).toString());
                return true;
            }
            case "consultarCartao": {
                if (!signed(call, in.get("apiKey"), in.get("cartao") + in.get("chaveGaragem") + in.get("udid") + key)) return true;
                JsonObject card = prepaid(wps, in.get("cartao"), in.get("chaveGaragem"));
                JsonObject out = new JsonObject();
                out.addProperty("cartaoValido", card != null);
                if (card == null) {
                    out.addProperty("mensagem", "Cartão pré-pago não encontrado neste estacionamento.");
                    out.addProperty("errorCode", 404);
                } else {
                    out.addProperty("cartao", card.get("cartao").getAsString());
                    out.addProperty("titular", card.get("titular").getAsString());
                    out.addProperty("saldo", balance(card));
                }
                call.send(200, MallServer.wrap("consulta", out).toString());
                return true;
            }
            case "creditarCartao": {
                String sig = in.get("numeroCartao") + in.get("chaveGaragem") + in.get("valor") + in.get("cartaoDeCredito") + in.get("validade")
                        + in.get("bandeira") + in.get("codigoDeSeguranca") + in.get("enderecoIP") + in.get("cpfCnpj") + in.get("idTransacao")
                        + in.get("udid") + key;
                if (!signed(call, in.get("apiKey"), sig)) return true;
                call.send(200, MallServer.wrap("consulta", recharge(wps, in)).toString());
                return true;
            }
            case "consultarPagamentos": {
                if (!signed(call, in.get("apiKey"), in.get("anid") + key)) return true;
                JsonArray out = new JsonArray();
                for (JsonObject payment : payments) if (payment.get("udid").getAsString().equals(in.get("anid"))) out.add(payment.get("recibo"));
                call.send(200, MallServer.wrap("pagamentos", out).toString());
                return true;
            }
            default:
                return false;
        }
    }

    /** Refuses, as the host does, a call whose apiKey is not the SHA-1 of its parameters and the key. */
    private static boolean signed(MallServer.Call call, String apiKey, String signed) throws Exception {
        if (apiKey != null && apiKey.equals(sha1(signed))) return true;
        call.send(403, message("Chave de acesso inválida para os parâmetros enviados."));
        return false;
    }

    /** The ticket as the host sees it now: fare by the stay, what was paid, the promotion and the receipts sent. */
    private JsonObject consult(MallServer server, MallServer.Call call, JsonObject wps, JsonObject body, String types) throws Exception {
        for (String field : new String[]{"numeroTicket", "idGaragem"}) {
            if (!body.has(field)) {
                call.send(400, message("Campo obrigatório ausente: " + field));
                return null;
            }
        }
        JsonObject garage = find(wps.getAsJsonArray("garagens"), "id", str(body, "idGaragem"));
        String number = str(body, "numeroTicket");
        JsonObject ticket = find(wps.getAsJsonArray("tickets"), "numero", number);
        if (garage == null || ticket == null || ticket.get("garagem").getAsInt() != garage.get("id").getAsInt()) {
            call.send(404, message("Ticket " + number + " não encontrado neste estacionamento."));
            return null;
        }
        long now = System.currentTimeMillis();
        long entry = started - ticket.get("entrou_ha_minutos").getAsLong() * 60000;
        if (ticket.has("pago") && !exitUntil.containsKey(number)) {
            exitUntil.put(number, now + garage.get("tolerancia_saida_minutos").getAsLong() * 60000);
            paid.put(number, fare(garage, now - entry));
        }
        JsonObject out = new JsonObject();
        if (exitUntil.containsKey(number) && now <= exitUntil.get(number)) {
            out.addProperty("ticketValido", false);
            out.addProperty("mensagemValidacao", "O ticket " + number + " já está pago. Saída liberada até "
                    + new SimpleDateFormat("HH:mm").format(new Date(exitUntil.get(number))) + ".");
            return out;
        }
        int full = fare(garage, now - entry), paidSoFar = paid.getOrDefault(number, 0), discount = 0;
        long promotionId = body.has("idPromocao") ? body.get("idPromocao").getAsLong() : 0;
        boolean reached = false;
        JsonArray notes = new JsonArray();
        String text = "";
        if (promotionId != 0) {
            JsonObject promo = find(wps.getAsJsonArray("promocoes"), "systemId", String.valueOf(promotionId));
            if (promo == null || (types != null && !promotions(wps, types).contains(promo))) {
                call.send(404, message("Promoção não encontrada."));
                return null;
            }
            reached = true;
            if ("CUPOM".equals(promo.get("tipoPromocao").getAsString())) {
                int sum = 0;
                List<String> seen = new ArrayList<>();
                for (JsonElement qr : body.has("notas") ? body.getAsJsonArray("notas") : new JsonArray()) {
                    JsonObject note = note(wps, qr.getAsString(), seen);
                    if (note.get("valida").getAsBoolean()) sum += note.get("valor").getAsInt();
                    notes.add(note);
                }
                int target = promo.get("valorAlvo").getAsInt();
                reached = sum >= target;
                text = "Cupons fiscais aceitos: " + money(sum) + ".\\n" + (reached ? "Desconto liberado!" : "Faltam " + money(target - sum) + " para o desconto.");
            }
            if (reached) {
                int value = promo.get("valorDesconto").getAsInt();
                discount = "PERCENTUAL".equals(promo.get("tipoDesconto").getAsString()) ? (full - paidSoFar) * value / 10000 : value;
                discount = Math.min(discount, full - paidSoFar);
            }
        }
        out.addProperty("ticketValido", true);
        out.addProperty("numeroTicket", number);
        out.addProperty("dataConsulta", now);
        out.addProperty("dataDeEntrada", entry);
        out.addProperty("garagem", garage.get("nome").getAsString());
        out.addProperty("idGaragem", garage.get("id").getAsInt());
        out.addProperty("cnpjGaragem", garage.get("cnpj").getAsString());
        out.addProperty("setor", ticket.has("setor") ? ticket.get("setor").getAsString() : "");
        out.addProperty("tarifaSemDesconto", full);
        out.addProperty("tarifa", full - discount);
        out.addProperty("tarifaPaga", paidSoFar);
        out.addProperty("valorDesconto", discount);
        out.addProperty("idPromocao", reached ? promotionId : 0);
        out.addProperty("promocaoAtingida", reached);
        out.addProperty("promocoesDisponiveis", !promotions(wps, types).isEmpty());
        out.addProperty("solicitarCodigoSeguranca", true);
        out.addProperty("permiteRecorrencia", true);
        out.addProperty("dataPermitidaSaida", now + garage.get("tolerancia_saida_minutos").getAsLong() * 60000);
        out.add("notas", notes);
        out.addProperty("mensagem", text);
        return out;
    }

    /** The garage's table: the first bracket that holds the stay, and each hour past the last one. */
    private static int fare(JsonObject garage, long stayMillis) {
        long minutes = stayMillis / 60000;
        int last = 0, lastUntil = 0;
        for (JsonElement e : garage.getAsJsonArray("tabela")) {
            JsonObject bracket = e.getAsJsonObject();
            last = bracket.get("valor").getAsInt();
            lastUntil = bracket.get("ate_minutos").getAsInt();
            if (minutes <= lastUntil) return last;
        }
        return last + (int) ((minutes - lastUntil + 59) / 60) * garage.get("hora_adicional").getAsInt();
    }

    /** A receipt's QR code: known to the tax authority's data, and not yet used in a payment or in this call. */
    private JsonObject note(JsonObject wps, String qr, List<String> seen) {
        JsonObject out = new JsonObject();
        out.addProperty("qrCode", qr);
        JsonObject known = find(wps.getAsJsonArray("notas_fiscais"), "qrCode", qr);
        String error = null;
        if (known == null) error = "Cupom fiscal não reconhecido.";
        else if (seen.contains(qr) || usedNotes().contains(qr)) error = "Este cupom fiscal já foi utilizado.";
        seen.add(qr);
        out.addProperty("valida", error == null);
        if (error != null) out.addProperty("erro", error);
        if (known != null) {
            out.addProperty("valor", known.get("valor").getAsInt());
            out.addProperty("cnpj", known.get("cnpj").getAsString());
            out.addProperty("data", known.get("data").getAsLong());
        }
        return out;
    }

    private List<String> usedNotes() {
        List<String> out = new ArrayList<>();
        for (JsonObject payment : payments) for (JsonElement qr : payment.getAsJsonArray("notas")) out.add(qr.getAsString());
        return out;
    }

    private static List<JsonObject> promotions(JsonObject wps, String types) {
        List<String> allowed = types == null ? null : List.of(types.split(","));
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : wps.getAsJsonArray("promocoes")) {
            JsonObject promo = e.getAsJsonObject();
            boolean current = promo.get("validade").getAsString().compareTo(java.time.LocalDate.now().toString()) >= 0;
            if (current && (allowed == null || allowed.contains(promo.get("tipo").getAsString()))) out.add(promo);
        }
        return out;
    }

    private static JsonObject offer(JsonObject promo) throws Exception {
        JsonObject o = promo.deepCopy();
        o.remove("tipo");
        o.addProperty("validade", new SimpleDateFormat("yyyy-MM-dd").parse(promo.get("validade").getAsString()).getTime());
        return o;
    }

    /** Pays the ticket's due amount with a new card (cartaoDeCredito) or a saved one (cartaoCriptografado). */
    private JsonObject pay(JsonObject wps, JsonObject body, JsonObject ticket) {
        JsonObject out = new JsonObject();
        out.addProperty("ticketPago", false);
        if (!ticket.get("ticketValido").getAsBoolean()) {
            out.addProperty("mensagem", ticket.get("mensagemValidacao").getAsString());
            return out;
        }
        int due = Math.max(0, ticket.get("tarifa").getAsInt() - ticket.get("tarifaPaga").getAsInt());
        if (due != (int) Double.parseDouble(str(body, "valor"))) {
            out.addProperty("mensagem", "O valor informado não confere com a tarifa atual do ticket (" + money(due) + ").");
            return out;
        }
        JsonObject card = null;
        if (due > 0) {
            if (body.has("cartaoCriptografado")) card = savedCards.get(str(body, "cartaoCriptografado"));
            else if (body.has("cartaoDeCredito")) card = newCard(body);
            String refused = card == null ? "Cartão salvo não encontrado: informe os dados do cartão." : refused(wps, card, str(body, "codigoDeSeguranca"));
            if (refused != null) {
                out.addProperty("mensagem", refused);
                return out;
            }
        }
        String number = ticket.get("numeroTicket").getAsString();
        long now = System.currentTimeMillis(), exit = ticket.get("dataPermitidaSaida").getAsLong();
        paid.merge(number, due, Integer::sum);
        exitUntil.put(number, exit);
        String auth = String.format("%06d", payments.size() + 1 + (number.hashCode() & 0xFFFF));
        JsonObject receipt = new JsonObject();
        receipt.addProperty("prepago", false);
        receipt.addProperty("ticket", number);
        receipt.addProperty("data", now);
        receipt.addProperty("permanencia", exit);
        receipt.addProperty("cnpjGaragem", ticket.get("cnpjGaragem").getAsString());
        receipt.addProperty("estaticonamento", ticket.get("garagem").getAsString());
        receipt.addProperty("valorPago", due);
        receipt.addProperty("valorDesconto", ticket.get("valorDesconto").getAsInt());
        receipt.addProperty("cpfCnpj", str(body, "cpfCnpj"));
        receipt.addProperty("rps", String.valueOf(1000 + payments.size()));
        if (card != null) {
            receipt.addProperty("codigoAutorizacao", auth);
            receipt.addProperty("nsu", str(body, "idTransacao"));
        }
        JsonObject payment = new JsonObject();
        payment.addProperty("udid", str(body, "udid"));
        payment.add("notas", body.has("notas") ? body.getAsJsonArray("notas") : new JsonArray());
        payment.add("recibo", receipt);
        payments.add(payment);
        out.addProperty("ticketPago", true);
        out.addProperty("numeroTicket", number);
        out.addProperty("dataHoraSaida", exit);
        out.addProperty("mensagem", "Pagamento aprovado.");
        out.addProperty("comprovante", "Ticket " + number + "\nValor pago: " + money(due)
                + (card != null ? "\nCartão " + card.get("bandeira").getAsString().toUpperCase() + " final " + last4(card) + "\nAutorização " + auth : "")
                + "\nSaída até " + new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date(exit)));
        if (card != null && "1".equals(str(body, "criptografarCartao")) && !body.has("cartaoCriptografado")) {
            String token = UUID.randomUUID().toString();
            savedCards.put(token, card);
            out.addProperty("cartaoCriptografado", token);
            out.addProperty("cartaoMascarado", "XXXX-XXXX-XXXX-" + last4(card));
        }
        return out;
    }

    private static JsonObject newCard(JsonObject body) {
        JsonObject card = new JsonObject();
        card.addProperty("numero", str(body, "cartaoDeCredito"));
        card.addProperty("validade", str(body, "validade"));
        card.addProperty("bandeira", str(body, "bandeira"));
        return card;
    }

    /** The card issuer's answer: null when it accepts the charge, else why it refuses it. */
    private static String refused(JsonObject wps, JsonObject card, String securityCode) {
        String number = card.get("numero").getAsString();
        if (!luhn(number)) return "Número de cartão inválido.";
        if (!card.get("bandeira").getAsString().equalsIgnoreCase(brand(number))) return "A bandeira não confere com o número do cartão.";
        String validity = card.get("validade").getAsString(); // MMyyyy
        if (!validity.matches("\\d{6}") || YearMonth.of(Integer.parseInt(validity.substring(2)), Integer.parseInt(validity.substring(0, 2)))
                .isBefore(YearMonth.now())) return "Cartão vencido ou validade inválida.";
        if (!securityCode.matches(brand(number).equals("amex") ? "\\d{4}" : "\\d{3}")) return "Código de segurança inválido.";
        JsonObject listed = find(wps.getAsJsonArray("cartoes_credito"), "numero", number);
        return listed != null && listed.has("recusa") ? listed.get("recusa").getAsString() : null;
    }

    private static String brand(String number) {
        if (number.startsWith("34") || number.startsWith("37")) return "amex";
        if (number.startsWith("4")) return "visa";
        // Mastercard also issues numbers from 2221 to 2720. Here those give "", so such a card
        // fails the brand check in refused(), which a real card network would not do.
        if (number.startsWith("5")) return "mastercard";
        return "";
    }

    private static boolean luhn(String number) {
        if (!number.matches("\\d{13,19}")) return false;
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int d = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            sum += d;
        }
        return sum % 10 == 0;
    }

    private static String last4(JsonObject card) {
        String n = card.get("numero").getAsString();
        return n.substring(n.length() - 4);
    }

    // --- WPS prepaid cards

    private static JsonObject prepaid(JsonObject wps, String number, String garageKey) {
        JsonObject card = find(wps.getAsJsonArray("cartoes_pre_pagos"), "cartao", number);
        return card != null && card.get("chave_garagem").getAsString().equals(garageKey) ? card : null;
    }

    private int balance(JsonObject card) {
        return balances.getOrDefault(card.get("cartao").getAsString(), card.get("saldo").getAsInt());
    }

    private JsonObject recharge(JsonObject wps, Map<String, String> in) {
        JsonObject out = new JsonObject();
        out.addProperty("pagamentoAceito", false);
        JsonObject target = prepaid(wps, in.get("numeroCartao"), in.get("chaveGaragem"));
        int value = in.get("valor").matches("\\d+") ? Integer.parseInt(in.get("valor")) : 0;
        JsonObject card = new JsonObject();
        card.addProperty("numero", in.get("cartaoDeCredito"));
        card.addProperty("validade", in.get("validade"));
        card.addProperty("bandeira", in.get("bandeira"));
        String refused = target == null ? "Cartão pré-pago não encontrado neste estacionamento."
                : value <= 0 ? "Informe o valor da recarga." : refused(wps, card, in.get("codigoDeSeguranca"));
        if (refused != null) {
            out.addProperty("mensagem", refused);
            return out;
        }
        int balance = balance(target) + value;
        balances.put(target.get("cartao").getAsString(), balance);
        String rps = String.valueOf(5000 + payments.size());
        JsonObject receipt = new JsonObject();
        receipt.addProperty("prepago", true);
        receipt.addProperty("ticket", target.get("cartao").getAsString());
        receipt.addProperty("data", System.currentTimeMillis());
        receipt.addProperty("valorPago", value);
        receipt.addProperty("cpfCnpj", in.get("cpfCnpj"));
        receipt.addProperty("rps", rps);
        receipt.addProperty("nsu", in.get("idTransacao"));
        JsonObject payment = new JsonObject();
        payment.addProperty("udid", in.get("udid"));
        payment.add("notas", new JsonArray());
        payment.add("recibo", receipt);
        payments.add(payment);
        out.addProperty("pagamentoAceito", true);
        out.addProperty("numeroCartao", target.get("cartao").getAsString());
        out.addProperty("mensagem", "Recarga aprovada.");
        out.addProperty("comprovante", "Recarga de " + money(value) + " no cartão " + target.get("cartao").getAsString()
                + "\nCartão " + in.get("bandeira").toUpperCase() + " final " + last4(card) + "\nNovo saldo: " + money(balance));
        out.addProperty("rps", rps);
        out.addProperty("serieRps", "A1");
        return out;
    }

    // --- Parkmonit: the app's metrics of each parking call

    private boolean parkmonit(MallServer server, MallServer.Call call) throws Exception {
        String token = server.data.getAsJsonObject("parkmonit").get("token").getAsString();
        if (!("Token " + token).equals(call.header("Authorization"))) {
            call.send(401, message("Token inválido"));
            return true;
        }
        JsonObject metric = JsonParser.parseString(new String(call.raw, StandardCharsets.UTF_8)).getAsJsonObject();
        if (!metric.has("tipo") || !metric.has("uuid")) {
            call.send(400, message("tipo e uuid são obrigatórios"));
            return true;
        }
        metrics.add(metric);
        call.send(201, "{}");
        return true;
    }

    // --- Linkc: Basic login for a Bearer token, the stays by ticket, their payments

    private boolean linkc(MallServer server, MallServer.Call call, String path) throws Exception {
        JsonObject linkc = server.data.getAsJsonObject("linkc");
        if (path.equals("/auth/login")) {
            if (!basic(call, linkc.get("usuario").getAsString(), linkc.get("senha").getAsString())) {
                call.send(401, "{\"error\":\"Usuário ou senha da API inválidos\"}");
                return true;
            }
            String token = UUID.randomUUID().toString();
            long exp = System.currentTimeMillis() + 3600_000;
            linkcTokens.put(token, exp);
            JsonObject out = new JsonObject();
            out.addProperty("token", token);
            out.addProperty("exp", iso(exp));
            call.send(200, out.toString());
            return true;
        }
        String auth = String.valueOf(call.header("Authorization"));
        Long exp = auth.startsWith("Bearer ") ? linkcTokens.get(auth.substring(7)) : null;
        if (exp == null || exp < System.currentTimeMillis()) {
            call.send(401, "{\"error\":\"Token ausente ou expirado\"}");
            return true;
        }
        if (path.equals("/permanencias")) {
            JsonObject stay = stay(linkc, call.query.get("ticket"));
            if (stay == null) call.send(404, "{\"error\":\"Permanência não encontrada\"}");
            else call.send(200, MallServer.wrap("permanencia", stay).toString());
            return true;
        }
        if (path.equals("/permanencia_pagamentos") && "GET".equals(call.method)) {
            JsonArray out = new JsonArray();
            for (JsonObject p : linkcPayments) if (p.get("tag").getAsString().equals(call.query.get("tag"))) out.add(MallServer.wrap("permanencia_pagamento", p));
            call.send(200, MallServer.wrap("permanencia_pagamentos", out).toString());
            return true;
        }
        if (path.equals("/permanencia_pagamentos")) {
            JsonObject in = JsonParser.parseString(new String(call.raw, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("permanencia_pagamento");
            call.send(200, linkcPay(server, linkc, in).toString());
            return true;
        }
        return false;
    }

    /** The stay of a ticket, by the entry minutes in the data, less what was paid for it here. */
    private JsonObject stay(JsonObject linkc, String ticket) {
        JsonObject t = find(linkc.getAsJsonArray("permanencias"), "ticket", ticket);
        if (t == null) return null;
        long entry = started - t.get("entrou_ha_minutos").getAsLong() * 60000, now = System.currentTimeMillis();
        double total = fare(linkc, now - entry) / 100.0, paidValue = 0;
        long until = now;
        for (JsonObject p : linkcPayments) {
            if (p.get("ticket").getAsString().equals(ticket)) {
                paidValue += Double.parseDouble(p.get("valor_pago").getAsString());
                until = p.get("validade").getAsLong();
            }
        }
        double due = Math.max(0, total - paidValue);
        JsonObject out = new JsonObject();
        out.addProperty("ticket", ticket);
        out.addProperty("entrada_datahora", iso(entry));
        out.addProperty("validade_datahora", iso(due > 0 ? now + linkc.get("tolerancia_saida_minutos").getAsLong() * 60000 : until));
        out.addProperty("valor_total", String.format(Locale.US, "%.2f", total));
        out.addProperty("valor_pago", String.format(Locale.US, "%.2f", paidValue));
        out.addProperty("valor_devido", String.format(Locale.US, "%.2f", due));
        out.addProperty("transacao", "T" + Integer.toHexString((ticket + entry).hashCode() & 0xFFFFFF) + "-" + linkcPayments.size());
        return out;
    }

    /** retorno_codigo 4 (approved) or 6 (nothing due: approved with no charge), 5 refused, 7 unknown transaction. */
    private JsonObject linkcPay(MallServer server, JsonObject linkc, JsonObject in) {
        String transaction = str(in, "transacao");
        JsonObject stay = null;
        for (JsonElement e : linkc.getAsJsonArray("permanencias")) {
            JsonObject s = stay(linkc, e.getAsJsonObject().get("ticket").getAsString());
            if (s.get("transacao").getAsString().equals(transaction)) stay = s;
        }
        JsonObject out = new JsonObject();
        if (stay == null) return linkcReturn(out, 7, "Transação não encontrada ou já paga.");
        double due = Double.parseDouble(stay.get("valor_devido").getAsString());
        JsonObject card = in.getAsJsonObject("cartao_credito");
        if (due > 0) {
            JsonObject c = new JsonObject();
            c.addProperty("numero", str(card, "numero"));
            c.addProperty("validade", str(card, "validade").replace("/", ""));
            c.addProperty("bandeira", str(card, "bandeira"));
            String refused = refused(server.data.getAsJsonObject("wps"), c, str(card, "codigo_seguranca"));
            if (refused != null) return linkcReturn(out, 5, refused);
        }
        long until = System.currentTimeMillis() + linkc.get("tolerancia_saida_minutos").getAsLong() * 60000;
        JsonObject payment = new JsonObject();
        payment.addProperty("ticket", stay.get("ticket").getAsString());
        payment.addProperty("transacao", transaction);
        payment.addProperty("tag", str(in, "tag"));
        payment.addProperty("pagamento_datahora", iso(System.currentTimeMillis()));
        payment.addProperty("entrada_datahora", stay.get("entrada_datahora").getAsString());
        payment.addProperty("validade_datahora", iso(until));
        payment.addProperty("validade", until);
        payment.addProperty("valor_total", stay.get("valor_total").getAsString());
        payment.addProperty("valor_pago", String.format(Locale.US, "%.2f", due));
        JsonObject rps = in.has("rps") ? in.getAsJsonObject("rps").deepCopy() : new JsonObject();
        rps.addProperty("numero", String.valueOf(7000 + linkcPayments.size()));
        payment.add("rps", rps);
        linkcPayments.add(payment);
        JsonObject shown = payment.deepCopy();
        shown.remove("validade");
        out.add("permanencia_pagamento", shown);
        return linkcReturn(out, due > 0 ? 4 : 6, due > 0 ? "Pagamento aprovado" : "Nada a pagar");
    }

    /** Whether the call carries the Basic credentials of the user and password. */
    private static boolean basic(MallServer.Call call, String user, String password) {
        String basic = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
        return basic.equals(String.valueOf(call.header("Authorization")).trim());
    }

    private static JsonObject linkcReturn(JsonObject out, int code, String text) {
        out.addProperty("retorno_codigo", String.valueOf(code));
        out.addProperty("retorno_mensagem", text);
        return out;
    }

    // --- Mobilicidade: a client-credentials token, then the users' login and password recovery in an AES container

    private boolean mobilicidade(MallServer server, MallServer.Call call, String path) throws Exception {
        JsonObject mob = server.data.getAsJsonObject("mobilicidade");
        if (path.equals("/token")) {
            boolean ok = basic(call, mob.get("client_id").getAsString(), mob.get("client_secret").getAsString())
                    && "client_credentials".equals(call.body.get("grant_type"));
            if (!ok) {
                call.send(401, "{\"access_token\":false}");
                return true;
            }
            String token = UUID.randomUUID().toString();
            mobilicidadeTokens.put(token, true);
            call.send(200, "{\"access_token\":true,\"token\":\"" + token + "\"}");
            return true;
        }
        String auth = String.valueOf(call.header("Authorization"));
        if (!auth.startsWith("Bearer ") || !mobilicidadeTokens.containsKey(auth.substring(7))) {
            call.send(401, "{\"error\":true,\"codeError\":401,\"message\":\"Token inválido\"}");
            return true;
        }
        Map<String, String> secret = MallServer.form(decrypt(call.body.getOrDefault("container", ""), mob.get("client_id").getAsString()));
        JsonObject user = find(mob.getAsJsonArray("usuarios"), "email", secret.getOrDefault("email", ""));
        JsonObject out = new JsonObject();
        boolean appOk = mob.get("client_id").getAsString().equals(secret.get("appKey"));
        if (path.equals("/AuthUser")) {
            boolean ok = appOk && user != null && user.get("senha").getAsString().equals(secret.get("password"));
            out.addProperty("error", !ok);
            if (!ok) {
                out.addProperty("codeError", user == null ? 404 : 403);
                out.addProperty("message", user == null ? "Usuário não cadastrado na Mobilicidade." : "E-mail ou senha incorretos.");
            } else {
                out.addProperty("codeError", 0);
                out.addProperty("message", "");
                out.addProperty("idUser", user.get("codigo").getAsString());
                out.addProperty("name", user.get("nome").getAsString());
                out.addProperty("token", UUID.randomUUID().toString());
                out.addProperty("refreshToken", UUID.randomUUID().toString());
            }
            call.send(200, MallServer.wrap("UserResponseData", out).toString());
            return true;
        }
        if (path.equals("/RecoveryPassword")) {
            out.addProperty("error", !appOk || user == null);
            out.addProperty("codeError", !appOk || user == null ? 404 : 0);
            out.addProperty("message", !appOk || user == null ? "E-mail não cadastrado na Mobilicidade." : "Enviamos as instruções para " + user.get("email").getAsString());
            call.send(200, out.toString());
            return true;
        }
        return false;
    }

    /** The container as the app's CryptoUtils makes it: hex of AES/CBC (text padded with spaces) and the IV, key = SHA-256(app key). */
    private static String decrypt(String hex, String appKey) throws Exception {
        byte[] all = new byte[hex.length() / 2];
        for (int i = 0; i < all.length; i++) all[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        if (all.length < 32) return "";
        byte[] key = MessageDigest.getInstance("SHA-256").digest(appKey.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(all, all.length - 16, 16));
        return new String(cipher.doFinal(all, 0, all.length - 16), StandardCharsets.UTF_8).trim();
    }

    // --- NTK (mob2all): login and password recovery

    private boolean ntk(MallServer server, MallServer.Call call, String path) throws Exception {
        JsonObject in = JsonParser.parseString(new String(call.raw, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("mob2all").getAsJsonObject("user");
        JsonObject user = find(server.data.getAsJsonObject("ntk").getAsJsonArray("usuarios"), "email", str(in, "email"));
        JsonObject out = new JsonObject();
        if (path.equals("/login")) {
            boolean ok = user != null && user.get("senha").getAsString().equals(str(in, "senha"));
            out.addProperty("response", ok);
            out.addProperty("message", ok ? "" : "E-mail ou senha inválidos.");
            if (ok) {
                out.addProperty("codigo", user.get("codigo").getAsString());
                out.addProperty("nome", user.get("nome").getAsString());
                out.addProperty("email", user.get("email").getAsString());
                out.addProperty("token", UUID.randomUUID().toString());
                out.addProperty("chave", user.get("chave").getAsString());
            }
        } else if (path.equals("/esquecisenha")) {
            out.addProperty("response", user != null);
            out.addProperty("message", user != null ? "Enviamos a nova senha para " + user.get("email").getAsString() : "E-mail não cadastrado.");
        } else {
            return false;
        }
        call.send(200, MallServer.wrap("mobile2all", out).toString());
        return true;
    }

    // --- the mall's link of a partner account: the client it belongs to, the session's client, or none yet (id 0, with
    // the partner's identity, which the register then sends)

    private boolean link(MallServer server, MallServer.Call call, String partner) throws Exception {
        String raw = call.body.get(partner + "_json");
        if (raw == null || raw.isEmpty()) {
            call.send(400, MallServer.errors(partner + "_json em branco"));
            return true;
        }
        JsonObject in = JsonParser.parseString(raw).getAsJsonObject();
        if (partner.equals("mobilicidade")) in = in.getAsJsonObject("UserResponseData");
        String code = str(in, partner.equals("ntk") ? "codigo" : "idUser");
        JsonObject user = find(server.data.getAsJsonObject(partner).getAsJsonArray("usuarios"), "codigo", code);
        if (user == null) {
            call.send(400, MallServer.errors("Conta " + partner + " desconhecida"));
            return true;
        }
        Integer ownerId = links.get(partner + ":" + code);
        if (ownerId == null && user.has("cliente")) ownerId = user.get("cliente").getAsInt();
        for (JsonElement e : server.data.getAsJsonArray("clientes")) { // a client registered with the partner's identity
            JsonObject c = e.getAsJsonObject(), id = c.getAsJsonObject("identidade_" + partner);
            if (ownerId == null && id != null && code.equals(str(id, "codigo"))) ownerId = c.get("id").getAsInt();
        }
        JsonObject session = server.client(call.header("Cookie"));
        if (ownerId != null && session != null && ownerId != session.get("id").getAsInt()) {
            call.send(409, MallServer.errors("Esta conta já está vinculada a outro cliente do shopping."));
            return true;
        }
        JsonObject client = ownerId != null ? server.find("clientes", ownerId) : session;
        if (client == null) { // not a client yet: the app goes on to the register with the partner's data
            JsonObject none = new JsonObject();
            none.addProperty("id", 0);
            none.addProperty("email", user.get("email").getAsString());
            none.add("identidade_" + partner, identity(partner, in));
            call.send(200, MallServer.wrap("cliente", none).toString());
            return true;
        }
        links.put(partner + ":" + code, client.get("id").getAsInt());
        if (session == null) {
            String cookie = "_mall_session=" + UUID.randomUUID();
            server.sessions.put(cookie, client.get("id").getAsInt());
            MallServer.setCookie(call.ex, cookie + "; path=/");
        }
        JsonObject out = MallServer.publicClient(client);
        out.add("identidade_" + partner, identity(partner, in));
        call.send(200, MallServer.wrap("cliente", out).toString());
        return true;
    }

    /** The partner account's identity as the app keeps it (ClientData), from the partner's login answer that the app sent. */
    private static JsonObject identity(String partner, JsonObject in) {
        JsonObject id = new JsonObject();
        id.addProperty("codigo", str(in, partner.equals("ntk") ? "codigo" : "idUser"));
        id.addProperty("token", str(in, "token"));
        if (partner.equals("ntk")) id.addProperty("chave", str(in, "chave"));
        else id.addProperty("refresh_token", str(in, "refreshToken"));
        return id;
    }

    // --- helpers

    private static JsonObject find(JsonArray list, String field, String value) {
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && o.get(field).getAsString().equals(value)) return o;
        }
        return null;
    }

    /** A field as the app concatenates it: "null" when absent. */
    private static String str(JsonObject o, String field) {
        return o != null && o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "null";
    }

    private static String sha1(String s) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    private static String message(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("mensagem", text);
        return o.toString();
    }

    private static String money(int cents) {
        return String.format(new Locale("pt", "BR"), "R$ %.2f", cents / 100.0);
    }

    /** ISO 8601 with the offset as "-03:00", as Linkc writes its times. */
    private static synchronized String iso(long millis) {
        String t = ISO.format(new Date(millis));
        return t.substring(0, t.length() - 2) + ":" + t.substring(t.length() - 2);
    }
}
