/*
 * Reuses StoreListRequest's GET and parsing with food-only off and an empty area, but swaps the
 * query for "?tag=" plus the tag, which is not URL-encoded.
 */
package app.api.request;

import app.util.StringUtils;

public class CouponTagRequest extends StoreListRequest {

    public String tag;

    public CouponTagRequest(ResponseListener context, String tag, String token){
        super(context, false, "", token);
        this.tag = tag;
    }

    @Override
    public String buildQuery() {
        return StringUtils.newBuilder("?tag=").append(tag).toString();
    }

}
