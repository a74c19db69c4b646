// Stand-in mall server: the mall's data, its services and the contact form.
package mallserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class MallInfo implements MallServer.Area {

    /** The longest subject and message that the contact form takes. */
    static final int MAX_ASSUNTO = 100, MAX_MENSAGEM = 2000;

    @Override
    public boolean answer(MallServer server, MallServer.Call call) throws Exception {
        switch (call.path) {
            case "/api/v1/conf/shopping/": // the mall's own data; its images stay relative, the app puts base_url before them
                if (!get(call)) return true;
                call.send(200, server.data.getAsJsonArray("shopping").toString());
                return true;
            case "/api/v1/conf/servicos.json": // the services with their icons as full urls (the app loads them as they come)
                if (!get(call)) return true;
                JsonArray services = new JsonArray();
                for (JsonElement e : server.data.getAsJsonArray("servicos")) {
                    JsonObject s = e.getAsJsonObject().deepCopy();
                    if (s.has("icone") && s.get("icone").getAsString().startsWith("/")) s.addProperty("icone", server.host + s.get("icone").getAsString());
                    services.add(s);
                }
                call.send(200, services.toString());
                return true;
            case "/api/v1/contato.json":
                contact(server, call);
                return true;
            default:
                return false;
        }
    }

    private static boolean get(MallServer.Call call) throws Exception {
        if ("GET".equals(call.method)) return true;
        call.send(405, MallServer.errors("Método não permitido"));
        return false;
    }

    /** Keeps a message of the contact form (and the client's id when a session sends it); answers an empty body. */
    private static void contact(MallServer server, MallServer.Call call) throws Exception {
        if (!"POST".equals(call.method)) {
            call.send(405, MallServer.errors("Método não permitido"));
            return;
        }
        Map<String, String> f = call.body;
        List<String> errors = new ArrayList<>();
        for (String k : new String[]{"nome", "email", "assunto", "mensagem"}) {
            if (f.getOrDefault(k, "").trim().isEmpty()) errors.add(k + " não pode ficar em branco");
        }
        if (!f.getOrDefault("email", "").trim().isEmpty() && !f.get("email").trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            errors.add("email não é válido");
        }
        if (f.getOrDefault("assunto", "").length() > MAX_ASSUNTO) errors.add("assunto é muito longo (máximo: " + MAX_ASSUNTO + " caracteres)");
        if (f.getOrDefault("mensagem", "").length() > MAX_MENSAGEM) errors.add("mensagem é muito longa (máximo: " + MAX_MENSAGEM + " caracteres)");
        if (!errors.isEmpty()) {
            JsonObject o = new JsonObject();
            JsonArray list = new JsonArray();
            errors.forEach(list::add);
            o.add("errors", list);
            call.send(400, o.toString());
            return;
        }
        JsonObject message = new JsonObject();
        for (Map.Entry<String, String> e : f.entrySet()) message.addProperty(e.getKey(), e.getValue().trim());
        JsonObject client = server.client(call.header("Cookie"));
        if (client != null) message.addProperty("cliente_id", client.get("id").getAsInt());
        JsonArray kept = server.data.getAsJsonArray("contatos");
        synchronized (kept) {
            kept.add(message);
        }
        call.send(200, "");
    }
}
