/*
 * Lists one store's offers with GET on a path built from store.shopId. It builds a Product from
 * each element's "oferta" object and attaches that object's "loja" as a Shop when present; the
 * list keeps the reply's order.
 */
package app.api.request;

import java.util.ArrayList;

import app.model.Product;
import app.model.Shop;

import app.util.StringUtils;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreOffersRequest extends BaseRequest {

    /**
     * Must be non-null; only its shopId is read, by getPath.
     */
    public Shop store;

    public StoreOffersRequest(ResponseListener listener, Shop store, String serviceUrl) {
        super(listener, serviceUrl);

        this.store = store;
    }

    @Override
    public Object parseResponse(String json) throws JSONException {
        JSONArray array = new JSONArray(json);
        ArrayList<Product> offers = new ArrayList<>();

        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            JSONObject productJson = object.getJSONObject("oferta");

            Product offer = new Product(productJson);

            // The attached store is the one from the reply, not the store field, and it is skipped
            // when "loja" is null or absent.
            if (!productJson.isNull("loja")) {
                JSONObject storeJson = productJson.getJSONObject("loja");
                offer.store = new Shop(storeJson);
            }

            offers.add(offer);
        }

        return offers;
    }

    @Override
    public String getPath() {

        StringBuilder builder = StringUtils.newBuilder("/lojas/");
        return StringUtils.buildPath(builder, store.shopId, "/ofertas.json");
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
