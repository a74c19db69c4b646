/*
 * Loads one store's details with a GET on "/lojas/<shopId>.json" and parses the reply's "loja"
 * object into a new Shop; the shown code does not modify the passed-in shop. Floors from "pisos"
 * are collected into tags. The first floor carrying either "geolocalizacao" or "url" supplies the
 * coordinates, floor id and promoText.
 */
package app.api.request;

import java.util.ArrayList;
import java.util.List;

import app.model.Floor;
import app.model.Shop;
import app.util.StringUtils;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreDetailRequest extends BaseRequest {

    /**
     * Only shopId is read, in getPath, so shop must be non-null before the request runs.
     */
    public Shop shop;

    public StoreDetailRequest(ResponseListener context, Shop shop, String token) {
        super(context, token);
        this.shop = shop;
    }

    @Override
    public Object parseResponse(String rawData) throws JSONException {
        JSONObject json = StringUtils.getJsonObject(rawData, "loja");

        Shop retorno = new Shop(json);

        ArrayList<Floor> floors = new ArrayList<Floor>();
        JSONArray jArray = json.getJSONArray("pisos");
        boolean mapInfo = false;

        for (int i = 0; i < jArray.length(); i++) {
            JSONObject floorJson = jArray.getJSONObject(i).getJSONObject("piso");
            Floor floor = new Floor(floorJson);
            floors.add(floor);

            // A floor with both geolocation and url has both read, since both checks run before
            // the flag is tested again. Example: floor A with only a url, then floor B with
            // geolocation, give promoText from A and no coordinates or floor id, because A already
            // set mapInfo.
            if(!mapInfo) {
                if(!floorJson.isNull("geolocalizacao")) {
                    JSONObject geoJson = floorJson.getJSONObject("geolocalizacao");
                    if(!geoJson.isNull("latitude")) {
                        retorno.rating = (float) geoJson.getDouble("latitude");
                    }
                    if(!geoJson.isNull("longitude")) {
                        retorno.votes = (float) geoJson.getDouble("longitude");
                    }
                    retorno.floor = floorJson.getInt("id");
                    mapInfo = true;
                }

                if(!floorJson.isNull("url")) {
                    retorno.promoText = floorJson.getString("url");
                    mapInfo = true;
                }
            }
        }

        retorno.tags = floors;
        return retorno;
    }

    @Override
    public String getPath() {
        // The shop id is joined between "/lojas/" and ".json" by StringUtils.concat.
        return StringUtils.concat(StringUtils.newBuilder("/lojas/"), this.shop.shopId, ".json");
    }

    @Override
    public String getMethod() {
        return "GET";
    }

    @Override
    public HttpEntity createEntity() {
        return null;
    }
}
