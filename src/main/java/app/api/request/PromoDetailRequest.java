/*
 * Fetches one promotion using the id of the Promotion passed in, and parses the "promo" object of
 * the reply into a new Promotion. The promotion's shop is attached when the reply includes one.
 */
package app.api.request;

import app.util.StringUtils;
import app.model.Promotion;
import app.model.Shop;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class PromoDetailRequest extends BaseRequest {

	public Promotion promo;

	public PromoDetailRequest(ResponseListener listener, Promotion promo,
			String session) {
		super(listener, session);
		this.promo = promo;
	}

	@Override
	public String getMethod() {
		return "GET";
	}

	@Override
	public String getPath() {
		// The path is "/promos/" followed by promo.id and ".json", so promo must be non-null when
		// the path is built.
		return StringUtils.appendAll(StringUtils.newBuilder("/promos/"), promo.id, ".json");
	}

	@Override
	public HttpEntity createEntity() {
		return null;
	}

	@Override
	public Object parseResponse(String response) throws JSONException {
		JSONObject mbj = StringUtils.getJsonObject(response, "promo");
		Promotion promo = new Promotion(mbj);
		// A null or absent "loja" leaves attachment unset.
		if (!mbj.isNull("loja"))
			promo.attachment = new Shop(mbj.getJSONObject("loja"));
		return promo;
	}
}
