/*
 * Reuses the coupon-by-id parsing and 400 handling, but addresses the coupon by a string key under
 * "/api/v1/cupons/chave/".
 */
package app.api.request;

import app.util.StringUtils;

public class CouponByKeyRequest extends CouponByIdRequest {

    public String couponKey;

    public CouponByKeyRequest(ResponseListener listener, String serviceUrl, String couponKey) {

        // The id is passed as 0 and is never read, because getPath below is replaced.
        super(listener, serviceUrl, 0);

        this.couponKey = couponKey;
    }

    @Override
    public String getPath() {

        StringBuilder builder = StringUtils.newBuilder("/api/v1/cupons/chave/");
        return StringUtils.buildPath(builder, couponKey, ".json");
    }
}
