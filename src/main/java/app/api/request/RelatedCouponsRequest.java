/*
 * Fetches coupons related to a given coupon with a bodiless GET and parses the reply, a JSON array
 * of "cupom" wrappers, into a Map. The map's single "cupons" entry holds a List of Coupon, each
 * with its store when the "loja" object is not null.
 */
package app.api.request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.model.Coupon;
import app.model.Shop;
import app.util.StringUtils;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RelatedCouponsRequest extends BaseRequest {
    /**
     * Not set by the constructor; assign it before getPath is called, since it is joined between
     * "/api/v3/cupons/" and "/relacionados.json".
     */
    public String couponId;

    public RelatedCouponsRequest(ResponseListener context, String token) {
        super(context, token);
    }

    @Override
    public Object parseResponse(String rawData) throws JSONException {
        JSONArray jsonArray = new JSONArray(rawData);
        Map<String, Object> map = new HashMap<String, Object>();
        List<Coupon> coupons = new ArrayList<Coupon>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject couponJson = jsonArray.getJSONObject(i).getJSONObject("cupom");
            Coupon coupon = new Coupon(couponJson);
            if (!couponJson.isNull("loja")) {
                JSONObject storeJson = couponJson.getJSONObject("loja");
                coupon.store = new Shop(storeJson);
            }
            coupons.add(coupon);
        }
        // Stored under "cupons", the same key CouponSearchRequest uses for its coupon list.
        map.put("cupons", coupons);
        return map;

    }

    @Override
    public String getPath() {
        return StringUtils.concat(StringUtils.newBuilder("/api/v3/cupons/"), this.couponId, "/relacionados.json");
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
