/*
 * Fetches all promotions with GET. Each array element wraps a "promo" object that becomes a
 * Promotion, with its "loja" attached as a Shop when present. The session cookie is added only
 * while the user is logged in, so anonymous requests still go out without it.
 */
package app.api.request;

import android.content.Context;

import app.analytics.AppHelper;
import app.model.Promotion;
import app.model.Shop;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromoListRequest extends BaseRequest {

	public Context context;

	public PromoListRequest(ResponseListener listener, Context context,
			String session) {
		super(listener, session);
		this.context = context;
	}

	@Override
	public String getMethod() {
		return "GET";
	}

	@Override
	public String getPath() {
		return "/promos.json";
	}

	@Override
	public HttpEntity createEntity() {
		return null;
	}

	@Override
	public Object parseResponse(String response) throws JSONException {
		JSONArray array = new JSONArray(response);
		List<Promotion> lista = new ArrayList<Promotion>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject mbj = array.getJSONObject(i);
			// The Promotion is built from "promo" before mbj is reassigned to the shop object;
			// reversing these steps would build the promotion from shop data.
			mbj = mbj.getJSONObject("promo");
			Promotion p = new Promotion(mbj);
			if (!mbj.isNull("loja")) {
				mbj = mbj.getJSONObject("loja");
				p.attachment = new Shop(mbj);
			}
			lista.add(p);
		}
		return lista;
	}

	@Override
	public Map<String, String> getHeaders() {
		Map<String, String> superHeaders = super.getHeaders();
		// Login state is checked every time headers are built, so a login or logout between
		// requests takes effect on the next one.
		if (AppHelper.isLoggedIn(context)) {
			superHeaders.put("Cookie", AppHelper.getSessionCookie(context));
		}
		return superHeaders;
	}
}
