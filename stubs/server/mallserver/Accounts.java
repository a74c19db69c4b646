// Stand-in mall server: the clients' accounts, sessions and terms. The clients are data.json's "clientes"
// and those registered; Facebook's Graph API can't be had, so the Facebook users that a token stands for are
// data.json's "facebook". Passwords, CPF and e-mail uniqueness and required fields are checked as the real server does.
// A registration that carries a parking partner's identity (NTK, Mobilicidade) instead of a password links that account.
package mallserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

final class Accounts implements MallServer.Area {

    private static final String[] PARTNERS = {"ntk", "mobilicidade"};
    private static final String BLANK = "não pode ficar em branco", INVALID = "não é válido", TAKEN = "já está em uso";

    @Override
    public boolean answer(MallServer server, MallServer.Call call) throws Exception {
        String revoked = call.path.matches("/api/v1/nepos/revogar\\.json") ? "nepos"
                : call.path.matches("/api/v2/integracao/redirecionamento/(onyo_web|scardlet|tagme)/revogar\\.json")
                ? call.path.split("/")[5] : null;
        if (!call.path.startsWith("/conta/") && !call.path.startsWith("/api/v1/conta/") && revoked == null) return false;
        String route = call.method + " " + call.path;
        switch (route) {
            case "POST /conta/sign_in.json": signIn(server, call); return true;
            case "POST /conta/clientes.json": register(server, call); return true;
            case "POST /conta/completar.json": complete(server, call); return true;
            case "POST /conta/facebook.json": facebook(server, call); return true;
            case "POST /conta/recuperar_senha.json": recover(server, call); return true;
            default:
        }
        JsonObject client = server.client(call.header("Cookie"));
        if (client == null) {
            call.send(401, MallServer.errors("Sessão expirada"));
            return true;
        }
        switch (revoked != null ? "POST revogar" : route) {
            case "GET /conta/me.json": break;
            case "PUT /conta/clientes.json": if (!update(server, call, client)) return true; break;
            case "POST /conta/alterar_senha.json": changePassword(call, client); return true;
            case "POST /conta/sign_out.json":
                server.sessions.remove(session(call));
                call.send(200, "{}");
                return true;
            case "POST /conta/solicitar_exclusao.json": // the account and its sessions go
                server.data.getAsJsonArray("clientes").remove(client);
                server.sessions.values().removeIf(id -> id == client.get("id").getAsInt());
                call.send(200, "{}");
                return true;
            case "POST /api/v1/conta/termos_de_uso/aceitar.json": client.addProperty("termo_aceito", true); break;
            case "POST revogar": revoke(call, client, "identidade_" + revoked); return true;
            default:
                call.send(404, MallServer.errors("Não encontrado: " + call.path));
                return true;
        }
        call.send(200, answer(client));
        return true;
    }

    // --- log in, register, complete

    private void signIn(MallServer server, MallServer.Call call) throws Exception {
        String login = call.body.getOrDefault("login", "").trim(), senha = call.body.getOrDefault("senha", "");
        if (login.isEmpty() || senha.isEmpty()) {
            call.send(400, MallServer.errors("Informe o login e a senha"));
            return;
        }
        JsonObject c = byLogin(server, login);
        if (c == null || !senha.equals(text(c, "senha"))) {
            call.send(401, MallServer.errors("Usuário ou senha inválidos"));
        } else if (incomplete(c)) { // the app completes the client's data and sends it to /conta/completar.json
            call.send(203, answer(c));
        } else {
            signedIn(server, call, c, 200);
        }
    }

    private void register(MallServer server, MallServer.Call call) throws Exception {
        Map<String, String> f = call.body;
        Map<String, JsonArray> errors = validate(f);
        boolean partner = !f.getOrDefault("fb_id", "").isEmpty() || !f.getOrDefault("ntk_codigo", "").isEmpty()
                || !f.getOrDefault("mobilicidade_codigo", "").isEmpty() || !f.getOrDefault("nepos_codigo", "").isEmpty();
        String senha = f.getOrDefault("senha", "");
        if (!partner && senha.isEmpty()) error(errors, "senha", BLANK);
        else if (!partner && (senha.length() < 6 || senha.length() > 20)) error(errors, "senha", "deve ter de 6 a 20 caracteres");
        if (f.containsKey("fb_id") && facebookUser(server, "id", f.get("fb_id")) == null) error(errors, "fb_id", INVALID);
        for (String p : PARTNERS) { // a parking partner's account, NTK's with its key
            String code = f.getOrDefault(p + "_codigo", "");
            JsonObject user = partnerUser(server, p, code);
            if (!code.isEmpty() && (user == null || p.equals("ntk") && !text(user, "chave").equals(f.get("ntk_chave")))) {
                error(errors, p + "_codigo", INVALID);
            }
        }
        if (!errors.isEmpty()) {
            call.send(422, new Gson().toJson(errors));
            return;
        }
        if (other(server, null, "cpf", MallServer.digits(f.get("cpf"))) || other(server, null, "email", f.get("email").trim())) {
            call.send(409, MallServer.errors("Já existe uma conta com este CPF ou e-mail"));
            return;
        }
        JsonArray clients = server.data.getAsJsonArray("clientes");
        int id = 0;
        for (JsonElement e : clients) id = Math.max(id, e.getAsJsonObject().get("id").getAsInt());
        JsonObject c = new JsonObject();
        c.addProperty("id", id + 1);
        c.addProperty("uuid", UUID.randomUUID().toString());
        fill(c, f);
        for (String k : new String[]{"senha", "fb_id", "ddd", "telefone", "cep"}) {
            if (f.containsKey(k)) c.addProperty(k, f.get(k));
        }
        for (String p : PARTNERS) { // the parking partner's account is linked to the new client
            if (f.getOrDefault(p + "_codigo", "").isEmpty()) continue;
            JsonObject identity = new JsonObject();
            for (String k : new String[]{"codigo", "token", p.equals("ntk") ? "chave" : "refresh_token"}) identity.addProperty(k, f.get(p + "_" + k));
            c.add("identidade_" + p, identity);
        }
        c.addProperty("termo_aceito", true); // the form sends only once the terms are accepted
        c.addProperty("regulamento_aceito", false);
        c.addProperty("troca_senha", false);
        clients.add(c);
        signedIn(server, call, c, 201);
    }

    private void complete(MallServer server, MallServer.Call call) throws Exception {
        JsonObject body = JsonParser.parseString(new String(call.raw, StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject sent = body.getAsJsonObject("cliente");
        JsonObject c = sent == null || !sent.has("id") ? null : server.find("clientes", sent.get("id").getAsInt());
        if (c == null || !text(c, "uuid").equals(text(sent, "uuid"))) {
            call.send(401, MallServer.errors("Sessão expirada"));
            return;
        }
        if (!incomplete(c)) {
            call.send(409, MallServer.errors("O cadastro já está completo"));
            return;
        }
        Map<String, String> f = new LinkedHashMap<>();
        for (String k : new String[]{"cpf", "nome", "email", "sexo", "data_nascimento"}) f.put(k, text(sent, k));
        Map<String, JsonArray> errors = validate(f);
        if (!errors.isEmpty()) {
            call.send(422, new Gson().toJson(errors));
            return;
        }
        if (other(server, c, "cpf", MallServer.digits(f.get("cpf"))) || other(server, c, "email", f.get("email").trim())) {
            call.send(409, MallServer.errors("Já existe uma conta com este CPF ou e-mail"));
            return;
        }
        fill(c, f);
        signedIn(server, call, c, 200);
    }

    /** Facebook's token stands for a Facebook user: its client logs in; one with no account gets the data to register. */
    private void facebook(MallServer server, MallServer.Call call) throws Exception {
        JsonObject user = facebookUser(server, "token", call.body.getOrDefault("fb_token", ""));
        if (user == null) {
            call.send(400, MallServer.errors("Não foi possível validar o acesso pelo Facebook"));
            return;
        }
        for (JsonElement e : server.data.getAsJsonArray("clientes")) {
            if (text(user, "id").equals(text(e.getAsJsonObject(), "fb_id"))) {
                signedIn(server, call, e.getAsJsonObject(), 200);
                return;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("nome", text(user, "nome"));
        data.addProperty("email", text(user, "email"));
        data.addProperty("fb_id", text(user, "id"));
        call.send(200, MallServer.wrap("cliente", data).toString());
    }

    private void recover(MallServer server, MallServer.Call call) throws Exception {
        String login = call.body.getOrDefault("login", "").trim();
        JsonObject c = login.isEmpty() ? null : byLogin(server, login);
        if (login.isEmpty()) {
            call.send(400, MallServer.errors("Informe o e-mail ou o CPF"));
        } else if (c == null) {
            call.send(404, MallServer.errors("Conta não encontrada"));
        } else {
            String email = text(c, "email");
            JsonArray messages = new JsonArray();
            messages.add("Enviamos as instruções para criar uma nova senha a " + email.charAt(0)
                    + email.substring(1, email.indexOf('@')).replaceAll(".", "*") + email.substring(email.indexOf('@')) + ".");
            call.send(200, messages.toString());
        }
    }

    // --- the client of the session

    private boolean update(MallServer server, MallServer.Call call, JsonObject c) throws Exception {
        Map<String, String> f = call.body;
        Map<String, JsonArray> errors = validate(f);
        if (errors.isEmpty() && other(server, c, "cpf", MallServer.digits(f.get("cpf")))) error(errors, "cpf", TAKEN);
        if (errors.isEmpty() && other(server, c, "email", f.get("email").trim())) error(errors, "email", TAKEN);
        if (!errors.isEmpty()) {
            call.send(422, new Gson().toJson(errors));
            return false;
        }
        fill(c, f);
        for (String k : new String[]{"rg", "tipo_logradouro", "logradouro", "numero", "complemento", "bairro", "cidade",
                "estado", "cep", "ddd", "telefone"}) {
            c.addProperty(k, f.getOrDefault(k, ""));
        }
        return true;
    }

    private void changePassword(MallServer.Call call, JsonObject c) throws Exception {
        Map<String, JsonArray> errors = new LinkedHashMap<>();
        String password = call.body.getOrDefault("password", "");
        if (!text(c, "senha").equals(call.body.get("senha"))) error(errors, "senha", "não confere");
        if (password.length() < 6 || password.length() > 20) error(errors, "password", "deve ter de 6 a 20 caracteres");
        if (!password.equals(call.body.get("password_confirmation"))) error(errors, "password_confirmation", "não confere com a nova senha");
        if (!errors.isEmpty()) {
            call.send(422, new Gson().toJson(errors));
            return;
        }
        c.addProperty("senha", password);
        c.addProperty("troca_senha", false);
        call.send(200, "{}");
    }

    /** A partner's access to the client's data ends at the time the app sends; 208 when it had ended already. */
    private void revoke(MallServer.Call call, JsonObject c, String identity) throws Exception {
        JsonObject partner = c.has(identity) && c.get(identity).isJsonObject() ? c.getAsJsonObject(identity) : null;
        if (partner == null || text(partner, "termo_aceito_em").isEmpty()) {
            call.send(422, MallServer.errors("O cliente não autorizou este parceiro"));
            return;
        }
        String at = call.body.getOrDefault("termo_revogado_em", "");
        try {
            timestamp(at);
        } catch (ParseException e) {
            call.send(400, MallServer.errors("termo_revogado_em " + INVALID));
            return;
        }
        String before = text(partner, "termo_revogado_em");
        boolean ended = !before.isEmpty() && !timestamp(before).before(timestamp(text(partner, "termo_aceito_em")));
        if (!ended) partner.addProperty("termo_revogado_em", at);
        call.send(ended ? 208 : 200, answer(c));
    }

    // --- helpers

    private static void signedIn(MallServer server, MallServer.Call call, JsonObject c, int status) throws Exception {
        String session = "_mall_session=" + UUID.randomUUID();
        server.sessions.put(session, c.get("id").getAsInt());
        MallServer.setCookie(call.ex, session + "; path=/");
        call.send(status, answer(c));
    }

    private static String session(MallServer.Call call) {
        return call.header("Cookie").split(";")[0].trim();
    }

    private static String answer(JsonObject c) {
        return MallServer.wrap("cliente", MallServer.publicClient(c)).toString();
    }

    private static JsonObject byLogin(MallServer server, String login) {
        for (JsonElement e : server.data.getAsJsonArray("clientes")) {
            JsonObject c = e.getAsJsonObject();
            if (login.equalsIgnoreCase(text(c, "email")) || MallServer.digits(login).equals(text(c, "cpf")) && !text(c, "cpf").isEmpty()) return c;
        }
        return null;
    }

    private static JsonObject facebookUser(MallServer server, String key, String value) {
        for (JsonElement e : server.data.getAsJsonArray("facebook")) {
            if (text(e.getAsJsonObject(), key).equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject partnerUser(MallServer server, String partner, String code) {
        for (JsonElement e : server.data.getAsJsonObject(partner).getAsJsonArray("usuarios")) {
            if (text(e.getAsJsonObject(), "codigo").equals(code)) return e.getAsJsonObject();
        }
        return null;
    }

    /** Whether a client other than c already has the value. */
    private static boolean other(MallServer server, JsonObject c, String key, String value) {
        for (JsonElement e : server.data.getAsJsonArray("clientes")) {
            if (e != c && text(e.getAsJsonObject(), key).equalsIgnoreCase(value)) return true;
        }
        return false;
    }

    private static boolean incomplete(JsonObject c) {
        return text(c, "cpf").isEmpty() || text(c, "data_nascimento").isEmpty() || !c.has("sexo") || c.get("sexo").isJsonNull();
    }

    /** The fields that every client has: name, CPF, e-mail, birth date (dd/MM/yyyy as the forms send it) and sex. */
    private static Map<String, JsonArray> validate(Map<String, String> f) {
        Map<String, JsonArray> errors = new LinkedHashMap<>();
        String cpf = MallServer.digits(f.getOrDefault("cpf", "")), email = f.getOrDefault("email", "").trim();
        if (f.getOrDefault("nome", "").trim().isEmpty()) error(errors, "nome", BLANK);
        if (cpf.isEmpty()) error(errors, "cpf", BLANK);
        else if (!validCpf(cpf)) error(errors, "cpf", INVALID);
        if (email.isEmpty()) error(errors, "email", BLANK);
        else if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) error(errors, "email", INVALID);
        if (birthDate(f.getOrDefault("data_nascimento", "")) == null) error(errors, "data_nascimento", "não é uma data válida");
        if (!f.getOrDefault("sexo", "").matches("[MF]?")) error(errors, "sexo", INVALID);
        return errors;
    }

    private static void fill(JsonObject c, Map<String, String> f) {
        c.addProperty("nome", f.get("nome").trim());
        c.addProperty("cpf", MallServer.digits(f.get("cpf")));
        c.addProperty("email", f.get("email").trim());
        c.addProperty("sexo", f.getOrDefault("sexo", ""));
        c.addProperty("data_nascimento", birthDate(f.get("data_nascimento")));
    }

    private static void error(Map<String, JsonArray> errors, String field, String message) {
        errors.computeIfAbsent(field, k -> new JsonArray()).add(message);
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** The ISO date of a birth date that the app sends as dd/MM/yyyy (or ISO); null when it isn't a date. */
    private static String birthDate(String s) {
        for (String pattern : new String[]{"dd/MM/yyyy", "yyyy-MM-dd"}) {
            SimpleDateFormat in = new SimpleDateFormat(pattern);
            in.setLenient(false);
            try {
                if (s != null && s.length() == 10) return new SimpleDateFormat("yyyy-MM-dd").format(in.parse(s));
            } catch (ParseException ignored) {
            }
        }
        return null;
    }

    private static java.util.Date timestamp(String s) throws ParseException {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").parse(s);
    }

    private static boolean validCpf(String cpf) {
        if (cpf.length() != 11 || cpf.chars().distinct().count() == 1) return false;
        for (int n = 9; n <= 10; n++) {
            int sum = 0;
            for (int i = 0; i < n; i++) sum += (cpf.charAt(i) - '0') * (n + 1 - i);
            if ((sum * 10 % 11) % 10 != cpf.charAt(n) - '0') return false;
        }
        return true;
    }
}
