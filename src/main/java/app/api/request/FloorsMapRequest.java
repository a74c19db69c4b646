/*
 * Fetches the floor map with a GET request that has no body, and turns the reply into a list of
 * Floor models. The reply is a JSON array of floor objects. Each Floor gets a pin list built from
 * "pontos_de_interesse", with label and type taken from "tipo" and position from "geolocalizacao".
 * Each Floor also gets a Shop list built from "lojas".
 */
package app.api.request;

import app.model.Floor;
import app.model.FloorPin;
import app.model.FloorPin.PinType;
import app.model.Shop;

import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FloorsMapRequest extends BaseRequest {

	public FloorsMapRequest(ResponseListener listener, String session) {
		super(listener, session);
	}

	@Override
	public String getMethod() {
		return "GET";
	}

	@Override
	public String getPath() {
		return "/pisos/google_maps.json";
	}

	@Override
	public HttpEntity createEntity() {
		return null;
	}

	@Override
	public Object parseResponse(String response) throws JSONException {
		// The body must be a top-level JSON array, and each element yields exactly one Floor, in
		// the same order.
		JSONArray array = new JSONArray(response);
		ArrayList<Floor> lista = new ArrayList<Floor>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject mbj = array.getJSONObject(i);
			Floor floor = new Floor(mbj);
			ArrayList<FloorPin> pinList = new ArrayList<FloorPin>();
			// A missing or null pin array leaves the floor with an empty pin list rather than
			// null.
			if (!mbj.isNull("pontos_de_interesse")) {
				JSONArray pontosInteresse = mbj.getJSONArray("pontos_de_interesse");
				for (int j = 0; j < pontosInteresse.length(); j++) {
					FloorPin fp = new FloorPin();
					JSONObject pbj = pontosInteresse.getJSONObject(j);
					if (!pbj.isNull("tipo")) {
						String tipo = pbj.getString("tipo");
						if (tipo != null) {
							PinType[] values = PinType.values();
							// Matching ignores case on both sides, so a "tipo" of "ABC" matches a
							// constant whose toString lowercases to "abc". The label keeps the
							// lowercased text even when no type matches.
							String tipoNormalizado = tipo.toLowerCase();
							fp.label = tipoNormalizado;
							// stays null when no pin type matches
							fp.type = null;
							for (int k = 0; k < values.length; k++) {
								if (tipoNormalizado.equals(values[k].toString().toLowerCase())) {
									fp.type = values[k];
									break;
								}
							}
						} else {
							fp.type = null;
						}
					}
					if (!pbj.isNull("id")) {
						pbj.getInt("id");
					}
					if (!pbj.isNull("geolocalizacao")) {
						JSONObject pinGeoloc = pbj.getJSONObject("geolocalizacao");
						if (!pinGeoloc.isNull("latitude")) {
							// Latitude goes to positionX and longitude to positionY, both narrowed
							// to float. A missing coordinate leaves that position at its default.
							fp.positionX = (float) pinGeoloc.getDouble("latitude");
						}
						if (!pinGeoloc.isNull("longitude")) {
							fp.positionY = (float) pinGeoloc.getDouble("longitude");
						}
					}
					pinList.add(fp);
				}
			}
			floor.pins = pinList;
			// Unlike the pins, "lojas" is required: a floor without it makes getJSONArray throw
			// and the whole parse fails. The same applies to "nome", "id", "alimentacao" and
			// "area", which are read with strict getters.
			JSONArray areas = mbj.getJSONArray("lojas");
			ArrayList<Shop> listaAreas = new ArrayList<Shop>();
			for (int j = 0; j < areas.length(); j++) {
				JSONObject lbj = areas.getJSONObject(j);
				Shop area = new Shop();
				area.name = lbj.getString("nome");
				area.shopId = lbj.getInt("id");
				area.food = lbj.getBoolean("alimentacao");
				area.area = lbj.getString("area");
				if (!lbj.isNull("geolocalizacao")) {
					JSONObject geoloc = lbj.getJSONObject("geolocalizacao");
					if (!geoloc.isNull("latitude")) {
						area.rating = (float) geoloc.getDouble("latitude");
					}
					if (!geoloc.isNull("longitude")) {
						area.votes = (float) geoloc.getDouble("longitude");
					}
				}
				// A missing or null "luc" becomes an empty string, so location is never null.
				if (!lbj.isNull("luc")) {
					area.location = lbj.getString("luc");
				} else {
					area.location = "";
				}
				listaAreas.add(area);
			}
			floor.areas = listaAreas;
			lista.add(floor);
		}
		return lista;
	}
}
