/*
 * Fetches one coupon by numeric id with GET, builds a Coupon from the "cupom" object and attaches
 * its store as a Shop when "loja" is present. A 400 reply becomes error -400 whose message joins
 * the "errors" strings, and other statuses go to the base check.
 */
package app.api.request;

import br.com.ralratro.mobitsplaza.conexao.ErroConexaoException;

import app.model.Coupon;
import app.model.Shop;

import app.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponByIdRequest extends BaseRequest {

    /**
     * Read only by getPath; a subclass that replaces the path can leave it at 0.
     */
    public int couponId;

    public CouponByIdRequest(ResponseListener listener, String serviceUrl, int couponId) {
	super(listener, serviceUrl);
	this.couponId = couponId;
    }

    @Override
    public Object parseResponse(String json) throws JSONException {
	JSONObject couponJson = StringUtils.getJsonObject(json, "cupom");

	Coupon coupon = new Coupon(couponJson);

	// A null or absent "loja" leaves coupon.store untouched.
	if (!couponJson.isNull("loja")) {
	    JSONObject storeJson = couponJson.getJSONObject("loja");
	    coupon.store = new Shop(storeJson);
	}

	return coupon;
    }

    @Override
    public String getMethod() {
	return "GET";
    }

    @Override
    public boolean useCache() {
	return false;
    }

    @Override
    public String getPath() {

	StringBuilder builder = StringUtils.newBuilder("/api/v1/cupons/");
	return StringUtils.buildPath(builder, couponId, ".json");
    }

    @Override
    public void checkStatus(int statusCode, String json) throws ErroConexaoException, JSONException {

	// If "errors" is missing or null, the exception still has code -400 but an empty message; a
	// body that is not a JSON object throws JSONException instead.
	if (statusCode == 400) {
	    String msg = "";

	    JSONObject jsonObject = new JSONObject(json);
	    if (!jsonObject.isNull("errors")) {
		JSONArray errosArray = jsonObject.getJSONArray("errors");

		for (int i = 0; i < errosArray.length(); i++) {

		    // The separator goes in before every error except the first, so the message has no
		    // leading separator.
		    if (!msg.isEmpty()) {
			msg = StringUtils.appendLine(msg, "\n");
		    }

		    msg = StringUtils.newBuilder(msg).append(errosArray.getString(i)).toString();
		}
	    }

	    throw new ErroConexaoException(-400, msg);
	}

	super.checkStatus(statusCode, json);
    }
}
