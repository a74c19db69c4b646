/*
 * Sends a bodiless GET to the coupon pixel path for couponId, built by StringUtils.concatInt from
 * "/api/v1/pixel/cupons/", the id and ".json". The reply body is ignored: parseResponse returns
 * null.
 */
package app.api.request;

import app.util.StringUtils;
import org.apache.http.HttpEntity;

public class PixelCouponRequest extends BaseRequest {

    public int couponId;

    public PixelCouponRequest(ResponseListener context, String token, int couponId){
        super(context, token);
        this.couponId = couponId;
    }

    @Override
    public Object parseResponse(String jsonString) {
        return null;
    }

    @Override
    public String getPath() {
        return StringUtils.concatInt(StringUtils.newBuilder("/api/v1/pixel/cupons/"), couponId, ".json");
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
