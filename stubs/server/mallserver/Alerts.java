// Stand-in mall server: the geofence alerts and the FullLab beacon host.
// GET /alertas/{token}.json hands a registered device the next alert of data.json's "alertas" that is on and that it
// has not had yet, with the mall's required version; the FullLab host (base_url_fulllab) lists its beacons and answers
// the campaigns of a beacon, and keeps what it is sent.
package mallserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Alerts implements MallServer.Area {

    /** What the FullLab host has been sent: each call's path and its form fields. */
    public static final List<Map<String, String>> FULLLAB_CALLS = new CopyOnWriteArrayList<>();
    /** token -> the ids of the alerts that the device has had */
    private final Map<String, Set<Integer>> had = new ConcurrentHashMap<>();

    @Override
    public boolean answer(MallServer server, MallServer.Call call) throws Exception {
        if (call.path.matches("/alertas/[^/]+\\.json")) {
            alert(server, call, call.path.substring("/alertas/".length(), call.path.length() - ".json".length()));
        } else if (call.path.startsWith("/fulllab/")) {
            fullLab(server, call);
        } else {
            return false;
        }
        return true;
    }

    private void alert(MallServer server, MallServer.Call call, String token) throws Exception {
        if (!"GET".equals(call.method)) {
            call.send(405, MallServer.errors("Método não aceito"));
            return;
        }
        if (!server.devices.containsKey(token)) {
            call.send(404, MallServer.errors("Aparelho não registrado"));
            return;
        }
        Set<Integer> seen = had.computeIfAbsent(token, t -> ConcurrentHashMap.newKeySet());
        for (JsonElement e : server.data.getAsJsonArray("alertas")) {
            JsonObject a = e.getAsJsonObject();
            if (!server.current(a, "inicia_em", "termina_em") || !seen.add(a.get("id").getAsInt())) continue;
            JsonObject out = new JsonObject();
            JsonObject alerta = new JsonObject();
            alerta.add("id", a.get("id"));
            alerta.add("texto", a.get("texto"));
            out.add("alerta", alerta);
            JsonObject versao = server.data.getAsJsonObject("config").getAsJsonObject("versao");
            JsonObject required = new JsonObject();
            required.add("versao", versao.get("obrigatoria"));
            required.add("texto", versao.get("mensagem_obrigatoria"));
            required.add("url", versao.get("url"));
            out.add("versao_obrigatoria", required);
            if (a.has("tipo")) target(server, a.get("tipo").getAsString(), a, out);
            call.send(200, out.toString());
            return;
        }
        call.send(200, "{}");
    }

    /** The fields of the alert's target (a store, promotion, coupon or event of the data file), as tipo_campo. */
    private static void target(MallServer server, String tipo, JsonObject alert, JsonObject out) {
        String kind = tipo.equals("loja") ? "lojas" : tipo.equals("cupom") ? "cupons" : tipo + "s";
        JsonObject o = server.expand(server.find(kind, alert.get(tipo).getAsInt()));
        out.addProperty("tipo", tipo);
        out.add(tipo + "_id", o.get("id"));
        out.add(tipo + "_nome", o.get("nome"));
        if (o.has("imagem")) out.add(tipo + "_imagem", o.get("imagem"));
        if (tipo.equals("loja")) {
            out.add("loja_alimentacao", o.get("alimentacao"));
            out.add("loja_area", o.get("area"));
        }
        if (tipo.equals("cupom")) out.add("cupom_funcionamento", o.get("funcionamento"));
        if (tipo.equals("promo") && o.has("easy_promo")) out.add("easy_promo", o.get("easy_promo"));
    }

    private void fullLab(MallServer server, MallServer.Call call) throws Exception {
        JsonObject fulllab = server.data.getAsJsonObject("fulllab");
        if (!"POST".equals(call.method)) {
            call.send(405, "{\"success\":false,\"message\":\"POST only\"}");
            return;
        }
        Map<String, String> record = new java.util.LinkedHashMap<>(call.body);
        record.put("path", call.path);
        FULLLAB_CALLS.add(record);
        switch (call.path) {
            case "/fulllab/devices/list": {
                JsonArray result = new JsonArray();
                for (JsonElement e : fulllab.getAsJsonArray("beacons")) {
                    JsonObject b = new JsonObject();
                    b.add("major", e.getAsJsonObject().get("major"));
                    b.add("minor", e.getAsJsonObject().get("minor"));
                    result.add(b);
                }
                JsonObject out = new JsonObject();
                out.add("result", result);
                call.send(200, out.toString());
                return;
            }
            case "/fulllab/campaigns/get": {
                for (String field : new String[]{"device_id", "uuid", "major", "minor"}) {
                    if (call.body.getOrDefault(field, "").isEmpty()) {
                        call.send(400, "{\"success\":false,\"message\":\"" + field + " is required\"}");
                        return;
                    }
                }
                JsonArray campaigns = new JsonArray();
                boolean known = false;
                for (JsonElement e : fulllab.getAsJsonArray("beacons")) {
                    JsonObject b = e.getAsJsonObject();
                    known |= b.get("uuid").getAsString().equalsIgnoreCase(call.body.get("uuid"))
                            && b.get("major").getAsString().equals(call.body.get("major"))
                            && b.get("minor").getAsString().equals(call.body.get("minor"));
                }
                for (JsonElement e : fulllab.getAsJsonArray("campanhas")) {
                    JsonObject c = e.getAsJsonObject();
                    if (!known || !c.get("beacon").getAsString().equals(call.body.get("major") + "#" + call.body.get("minor"))) continue;
                    JsonObject campaign = new JsonObject();
                    for (String k : new String[]{"id", "title", "description", "url"}) campaign.add(k, c.get(k));
                    campaign.addProperty("image", server.host + c.get("image").getAsString());
                    campaigns.add(campaign);
                }
                JsonObject out = new JsonObject();
                out.addProperty("success", known);
                out.add("campaign", campaigns);
                call.send(200, out.toString());
                return;
            }
            default:
                call.send(404, "{\"success\":false,\"message\":\"not found\"}");
        }
    }
}
