/*
 * Searches coupons with a GET whose query string is built from the public filter fields, and
 * parses the reply into a Map keyed by list name. The same fields steer both getPath and
 * parseResponse. A first page with no filters is the landing view and yields coupons, featured
 * coupons, campaigns, stores and categories. Any later page yields only coupons, and a filtered
 * first page yields coupons and categories. Set the fields before the request runs and leave them
 * unchanged until the reply is parsed, so the branch that is parsed matches the URL that was sent.
 */
package app.api.request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.model.Category;
import app.model.Coupon;
import app.model.Shop;
import app.model.Sponsor;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponSearchRequest extends BaseRequest {

    /**
     * Filter values; an empty string leaves the filter out of the URL and counts as unset in
     * parseResponse. None may be null, since parseResponse calls isEmpty on them.
     */
    public String storeId = "";
    public String categoryId = "";
    public String campaignId = "";
    /**
     * Page number as text; only the exact string "1" selects the first-page branches, so "01" is
     * treated as a later page.
     */
    public String page = "1";
    public String query = "";

    public CouponSearchRequest(ResponseListener context, String token) {
        super(context, token);
    }

    @Override
    public Object parseResponse(String json) throws JSONException {
        JSONObject obj = new JSONObject(json);
        Map<String, Object> map = new HashMap<String, Object>();
        // Landing view: page "1" with all four filters empty. All five arrays must be present or
        // getJSONArray throws JSONException.
        if ("1".equals(this.page) && this.storeId.isEmpty() && this.campaignId.isEmpty() && this.categoryId.isEmpty() && this.query.isEmpty()) {
            JSONArray jsonArrayCoupons = obj.getJSONArray("cupons");
            JSONArray jsonArrayCategories = obj.getJSONArray("categorias");
            JSONArray jsonArrayFeatsCoupons = obj.getJSONArray("cupons_destaque");
            JSONArray jsonArrayCampaigns = obj.getJSONArray("campanhas");
            JSONArray jsonArrayStores = obj.getJSONArray("lojas");

            List<Coupon> coupons = new ArrayList<Coupon>();
            List<Sponsor> campaigns = new ArrayList<Sponsor>();
            List<Coupon> featCoupons = new ArrayList<Coupon>();
            List<Shop> stores = new ArrayList<Shop>();
            List<Category> categories = new ArrayList<Category>();
            //Cupons normais
            for (int i = 0; i < jsonArrayCoupons.length(); i++) {
                JSONObject couponJson = jsonArrayCoupons.getJSONObject(i).getJSONObject("cupom");
                Coupon coupon = new Coupon(couponJson);
                if (!couponJson.isNull("loja")) {
                    JSONObject storeJson = couponJson.getJSONObject("loja");
                    coupon.store = new Shop(storeJson);
                }
                coupons.add(coupon);
            }
            //Cupons em destque
            for (int i = 0; i < jsonArrayFeatsCoupons.length(); i++) {
                JSONObject couponJson = jsonArrayFeatsCoupons.getJSONObject(i).getJSONObject("cupom");
                Coupon coupon = new Coupon(couponJson);
                if (!couponJson.isNull("loja")) {
                    JSONObject storeJson = couponJson.getJSONObject("loja");
                    coupon.store = new Shop(storeJson);
                }
                featCoupons.add(coupon);

            }
            //Campanhas
            for (int i = 0; i < jsonArrayCampaigns.length(); i++) {
                JSONObject campaignsJson = jsonArrayCampaigns.getJSONObject(i).getJSONObject("campanha");
                Sponsor campaign = new Sponsor(campaignsJson);
                campaigns.add(campaign);
            }
            //Lojas
            for (int i = 0; i < jsonArrayStores.length(); i++) {
                JSONObject storeJson = jsonArrayStores.getJSONObject(i).getJSONObject("loja");
                Shop coupon = new Shop(storeJson);
                stores.add(coupon);
            }
            //Categorias
            for (int i = 0; i < jsonArrayCategories.length(); i++) {
                JSONObject couponJson = jsonArrayCategories.getJSONObject(i).getJSONObject("categoria");
                Category category = new Category(couponJson);
                categories.add(category);
            }
            map.put("categorias", categories);
            map.put("cupons", coupons);
            // The featured list is stored under "cuponsDestaque", not under the reply's
            // "cupons_destaque" key, so readers of the map use that name.
            map.put("cuponsDestaque", featCoupons);
            map.put("campanhas", campaigns);
            map.put("lojas", stores);

        } else if (!"1".equals(this.page)) {
            JSONArray jsonArrayCoupons = obj.getJSONArray("cupons");
            List<Coupon> coupons = new ArrayList<Coupon>();
            for (int i = 0; i < jsonArrayCoupons.length(); i++) {
                JSONObject couponJson = jsonArrayCoupons.getJSONObject(i).getJSONObject("cupom");
                Coupon coupon = new Coupon(couponJson);
                if (!couponJson.isNull("loja")) {
                    JSONObject storeJson = couponJson.getJSONObject("loja");
                    coupon.store = new Shop(storeJson);
                }
                coupons.add(coupon);
            }
            map.put("cupons", coupons);
        } else {
            // Page "1" with at least one filter set: the map holds coupons and categories, with no
            // featured coupons, campaigns or stores.
            JSONArray jsonArrayCoupons = obj.getJSONArray("cupons");
            JSONArray jsonArrayCategories = obj.getJSONArray("categorias");
            List<Coupon> coupons = new ArrayList<Coupon>();
            List<Category> categories = new ArrayList<Category>();
            for (int i = 0; i < jsonArrayCoupons.length(); i++) {
                JSONObject couponJson = jsonArrayCoupons.getJSONObject(i).getJSONObject("cupom");
                Coupon coupon = new Coupon(couponJson);
                if (!couponJson.isNull("loja")) {
                    JSONObject storeJson = couponJson.getJSONObject("loja");
                    coupon.store = new Shop(storeJson);
                }
                coupons.add(coupon);
            }
            for (int i = 0; i < jsonArrayCategories.length(); i++) {
                JSONObject couponJson = jsonArrayCategories.getJSONObject(i).getJSONObject("categoria");
                Category category = new Category(couponJson);
                categories.add(category);
            }

            map.put("categorias", categories);
            map.put("cupons", coupons);


        }

        return map;
    }

    @Override
    public String getPath() {

        // Example: page "2", categoryId "5" and query "a b" give
        // "/api/v3/cupons.json?pagina=2&categoria=5&busca=a+b". Parameters are added in the order
        // campanha, categoria, loja, busca, and only query is URL-encoded; the ids are appended as
        // given.
        String url = "/api/v3/cupons.json?pagina=" + this.page;
        String params = "";

        if (!"".equals(this.campaignId)) {
            params += "&campanha=" + this.campaignId;
        }
        if (!"".equals(this.categoryId)) {
            params += "&categoria=" + this.categoryId;
        }
        if (!"".equals(this.storeId)) {
            params += "&loja=" + this.storeId;
        }
        if (!"".equals(this.query)) {
            try {
                params += "&busca=" + URLEncoder.encode(this.query, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // Every Java platform must support UTF-8, so this wrap exists only to satisfy the
                // checked exception.
                throw new IllegalStateException(e);
            }
        }

        return url.concat(params);
    }

    @Override
    public String getMethod() {
        return "GET";
    }

    @Override
    public HttpEntity createEntity() {
        return null;
    }

    @Override
    public boolean useCache() {
        return false;
    }
}
