/*
 * Gets one shop's promotion by GET on /lojas/{shopId}/promo.json and builds a Promotion whose
 * attachment is the Shop parsed from the same reply.
 */
package app.api.request;

import app.model.Promotion;
import app.model.Shop;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.StringUtils;

public class StorePromotionRequest extends BaseRequest {

	public Shop store;

	public StorePromotionRequest(final ResponseListener listener, Shop store, String cookie) {
		super(listener, cookie);
		this.store = store;
	}

	@Override
	public HttpEntity createEntity() {
		return null;
	}

	@Override
	public Object parseResponse(String responseString) throws JSONException 
	{
        // Only the first array element is read, and an empty array throws JSONException. The
        // attached shop comes from promo.loja, not from the store field.
        JSONArray jsonArray = new JSONArray(responseString);
        JSONObject object = jsonArray.getJSONObject(0);
		
        JSONObject promoObject = object.getJSONObject("promo");
		Promotion promo = new Promotion(promoObject);
		JSONObject shopObject = promoObject.getJSONObject("loja");
		Shop shop = new Shop(shopObject);
		promo.attachment = shop;
			
		return promo;
	}

	@Override
	public String getMethod() {
		return "GET";
	}

	@Override
	public String getPath() {
		return StringUtils.newBuilder("/lojas/").append(store.shopId).append("/promo.json").toString();
	}

}
