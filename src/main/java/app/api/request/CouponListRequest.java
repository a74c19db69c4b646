/*
 * Fetches the loyalty coupon list with a bodiless GET to a fixed path. The reply is a JSON array
 * of wrappers, each holding a "cupom" object, and is parsed into a List of Coupon.
 */
package app.api.request;

import java.util.ArrayList;
import java.util.List;

import app.model.Coupon;
import app.model.Shop;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponListRequest extends BaseRequest {

    @Override
    public String getMethod() {
        return "GET";
    }

    @Override
    public HttpEntity createEntity() {
        return null;
    }

    public CouponListRequest(ResponseListener context, String token){
        super(context, token);
    }

    @Override
    public Object parseResponse(String rawData) throws JSONException {
        JSONArray jsonArray = new JSONArray(rawData);
        List<Coupon> coupons = new ArrayList<Coupon>();
        for (int i = 0;  i < jsonArray.length(); i++){
            // Each element must carry a "cupom" object or getJSONObject throws JSONException. A
            // non-null nested "loja" becomes the coupon's store; otherwise store stays as the
            // Coupon constructor left it.
            JSONObject couponJson = jsonArray.getJSONObject(i).getJSONObject("cupom");
            Coupon coupon = new Coupon(couponJson);
            if(!couponJson.isNull("loja")) {
                JSONObject storeJson = couponJson.getJSONObject("loja");
                coupon.store = new Shop(storeJson);
            }
            coupons.add(coupon);
        }

        return coupons;
    }

    @Override
    public String getPath() {
        return "/api/v1/fidelidade/cupons.json";
    }

}
