/*
 * Lists stores with a GET on "/lojas.json" plus a query from buildQuery, and parses the reply, an
 * array of "loja" wrappers, into a List of Shop. Every floor in a store's "pisos" is collected
 * into its tags. The first floor carrying "geolocalizacao" or "url" supplies the coordinates,
 * floor id and promoText. Subclasses change the filter by overriding buildQuery, which getPath
 * calls each time it builds the path.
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

public class StoreListRequest extends BaseRequest {

    /**
     * Stored as 1 or 0 because the value is written straight into the alimentacao query parameter.
     */
    public int foodOnly;
    /**
     * Appended to the query as given, with no URL-encoding; an empty string yields "&area=" and
     * null yields "&area=null".
     */
    public String area;


    public StoreListRequest(ResponseListener context, boolean foodOnly, String area, String token){
        super(context, token);
        this.foodOnly = foodOnly ? 1 : 0;
        this.area = area;

    }

    @Override
    public Object parseResponse(String rawData) throws JSONException {

        JSONArray jsonArray = new JSONArray(rawData);
        List<Shop> stores = new ArrayList<Shop>();
        for (int i = 0;  i < jsonArray.length(); i++){
            JSONObject storeJson = jsonArray.getJSONObject(i).getJSONObject("loja");
            Shop store = new Shop(storeJson);

            ArrayList<Floor> floors = new ArrayList<Floor>();
            JSONArray jArray = storeJson.getJSONArray("pisos");
            boolean mapInfo = false;

            for (int j = 0; j < jArray.length(); j++) {
                JSONObject floorJson = jArray.getJSONObject(j).getJSONObject("piso");
                Floor floor = new Floor(floorJson);
                floors.add(floor);

                // After a floor sets mapInfo, later floors still join the list but no longer touch
                // coordinates, floor or promoText.
                if(!mapInfo) {
                    if(!floorJson.isNull("geolocalizacao")) {
                        JSONObject geoJson = floorJson.getJSONObject("geolocalizacao");
                        if(!geoJson.isNull("latitude")) {
                            store.rating = (float) geoJson.getDouble("latitude");
                        }
                        if(!geoJson.isNull("longitude")) {
                            store.votes = (float) geoJson.getDouble("longitude");
                        }
                        store.floor = floorJson.getInt("id");
                        mapInfo = true;
                    }

                    if(!floorJson.isNull("url")) {
                        store.promoText = floorJson.getString("url");
                        mapInfo = true;
                    }
                }
            }

            // The floor list replaces whatever tags the Shop constructor set.
            store.tags = floors;
            stores.add(store);
        }

        return stores;
    }

    @Override
    public String getPath() {
        return StringUtils.newBuilder("/lojas.json").append(buildQuery()).toString();
    }

    public String buildQuery() {
        // Example: foodOnly true and area "A" give "?alimentacao=1&area=A", so getPath returns
        // "/lojas.json?alimentacao=1&area=A".
        return new StringBuffer().append("?alimentacao=").append(foodOnly).append("&area=").append(area).toString();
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
