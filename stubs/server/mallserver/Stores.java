// Stand-in mall server: the stores, their promotion and offers, and the floor map.
package mallserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Stores implements MallServer.Area {

    private static final Pattern STORE = Pattern.compile("/lojas/(\\d+)(/promo|/ofertas)?\\.json");

    @Override
    public boolean answer(MallServer server, MallServer.Call call) throws Exception {
        if (call.path.equals("/lojas.json")) {
            list(server, call);
            return true;
        }
        if (call.path.equals("/pisos/google_maps.json")) {
            call.send(200, floors(server).toString());
            return true;
        }
        Matcher m = STORE.matcher(call.path);
        if (!m.matches()) return false;
        JsonObject store = server.find("lojas", Integer.parseInt(m.group(1)));
        if (store == null) {
            call.send(404, MallServer.errors("Loja não encontrada"));
        } else if (m.group(2) == null) {
            call.send(200, MallServer.wrap("loja", store).toString());
        } else if (m.group(2).equals("/promo")) {
            call.send(200, ofStore(server, "promos", "promo", store, "validade").toString());
        } else {
            call.send(200, ofStore(server, "ofertas", "oferta", store, null).toString());
        }
        return true;
    }

    /** The stores of a tag, or those of a kind (food or not) in an area (any area when none is given). */
    private void list(MallServer server, MallServer.Call call) throws Exception {
        String tag = call.query.get("tag"), food = call.query.get("alimentacao"), area = call.query.get("area");
        if (tag == null && !"0".equals(food) && !"1".equals(food)) {
            call.send(400, MallServer.errors("alimentacao deve ser 0 ou 1"));
            return;
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : server.data.getAsJsonArray("lojas")) {
            JsonObject store = e.getAsJsonObject();
            boolean wanted = tag != null
                    ? store.has("tags") && store.getAsJsonArray("tags").contains(new JsonPrimitive(tag))
                    : store.get("alimentacao").getAsBoolean() == food.equals("1")
                      && (area == null || area.isEmpty() || area.equals(store.get("area").getAsString()));
            if (wanted) out.add(MallServer.wrap("loja", store));
        }
        call.send(200, out.toString());
    }

    /** The promotions on (or the offers) of a store, each with the store. */
    private JsonArray ofStore(MallServer server, String kind, String key, JsonObject store, String end) {
        JsonArray out = new JsonArray();
        for (JsonElement e : server.data.getAsJsonArray(kind)) {
            JsonObject o = e.getAsJsonObject();
            if (!o.has("loja") || o.get("loja").getAsInt() != store.get("id").getAsInt() || !server.current(o, null, end)) continue;
            JsonObject copy = o.deepCopy();
            copy.add("loja", store);
            out.add(MallServer.wrap(key, copy));
        }
        return out;
    }

    /** The floors in their order, each with its points of interest and the stores on it (position and unit). */
    private JsonArray floors(MallServer server) {
        List<JsonElement> floors = new ArrayList<>(server.data.getAsJsonArray("pisos").asList());
        floors.sort(Comparator.comparingInt(f -> f.getAsJsonObject().get("ordem").getAsInt()));
        JsonArray out = new JsonArray();
        for (JsonElement f : floors) {
            JsonObject floor = f.getAsJsonObject().deepCopy();
            JsonArray stores = new JsonArray();
            for (JsonElement e : server.data.getAsJsonArray("lojas")) {
                JsonObject store = e.getAsJsonObject();
                for (JsonElement p : store.getAsJsonArray("pisos")) {
                    JsonObject on = p.getAsJsonObject().getAsJsonObject("piso");
                    if (on.get("id").getAsInt() != floor.get("id").getAsInt()) continue;
                    JsonObject s = new JsonObject();
                    for (String k : new String[]{"nome", "id", "alimentacao", "area"}) s.add(k, store.get(k));
                    if (on.has("geolocalizacao")) s.add("geolocalizacao", on.get("geolocalizacao"));
                    if (on.has("luc")) s.add("luc", on.get("luc"));
                    stores.add(s);
                }
            }
            floor.add("lojas", stores);
            out.add(floor);
        }
        return out;
    }
}
