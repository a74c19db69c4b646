/*
 * Fetches the standard highlights with a GET and returns a HashMap holding the banners list, one
 * main highlight and an optional special coupon. The main highlight under destaque is a single
 * object whose class depends on which key the reply carries, while destaqueEspecial is always a
 * Coupon. A Shop is attached to promos and coupons whose loja is set.
 */
package app.network.requests;

import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;

import app.api.request.BaseRequest;
import app.api.request.ResponseListener;

import app.promo.model.Banner;
import app.model.Campaign;
import app.model.Event;
import app.model.Show;
import app.model.Movie;
import app.model.Coupon;
import app.model.Promotion;
import app.model.Shop;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StandardHighlightsRequest extends BaseRequest {

    public StandardHighlightsRequest(ResponseListener context, String sessionCookie) {
        super(context, sessionCookie);
    }

    @Override
    public Object parseResponse(String responseBody) throws JSONException {

        JSONObject json = new JSONObject(responseBody);
        HashMap<String, Object> data = new HashMap<>();

        if(json.has("banners")) {

            JSONArray banners = json.getJSONArray("banners");
            List<Banner> bannerList = new ArrayList<>();

            for (int i = 0; i < banners.length(); i++) {

                JSONObject jsonObj = banners.getJSONObject(i);
                if (jsonObj.has("banner")) {
                    JSONObject banner = jsonObj.getJSONObject("banner");
                    Banner bannerItem = new Banner(banner);
                    bannerList.add(bannerItem);
                }
            }

            data.put("banners", bannerList);
        }

        // Each following check overwrites destaque, so when several keys are present the last
        // wins, in this order: cupom (when coupons are enabled), then espetaculo, promo, filme,
        // evento and banner.
        Object destaque = null;

        if(json.has("banner")) {
            JSONObject bannerJson = json.getJSONObject("banner");
            // The top-level banner becomes a Campaign, unlike the Banner items in the banners
            // list.
            destaque = new Campaign(bannerJson);
        }

        if(json.has("evento")) {
            JSONObject eventJson = json.getJSONObject("evento");
            destaque = new Event(eventJson);
        }

        if(json.has("filme")) {
            JSONObject filmeJson = json.getJSONObject("filme");
            destaque = new Movie(filmeJson);
        }

        if(json.has("promo")) {
            JSONObject promoJson = json.getJSONObject("promo");
            destaque = new Promotion(promoJson);
            if(!promoJson.isNull("loja")) {
                JSONObject shop = promoJson.getJSONObject("loja");
                ((Promotion)destaque).attachment = new Shop(shop);
            }
        }

        if(json.has("espetaculo")) {
            JSONObject esptJson = json.getJSONObject("espetaculo");
            destaque = new Show(esptJson);
        }

        if(json.has("cupom") && RalratroPlazaApplication.isCouponEnabled()) {
            JSONObject couponJson = json.getJSONObject("cupom");
            destaque = new Coupon(couponJson);
            if(!couponJson.isNull("loja")) {
                JSONObject shop = couponJson.getJSONObject("loja");
                ((Coupon)destaque).store = new Shop(shop);
            }
        }

        // destaque is always put, and it is null when none of the keys matched, so callers must
        // null-check it and test its class.
        data.put("destaque", destaque);


        Object destaqueEspecial = null;

        // Unlike destaque, destaqueEspecial is added only when cupom_especial is present and
        // coupons are enabled; otherwise the key is missing from the map.
        if(json.has("cupom_especial") && RalratroPlazaApplication.isCouponEnabled()) {
            JSONObject couponJson = json.getJSONObject("cupom_especial");
            destaqueEspecial = new Coupon(couponJson);
            if(!couponJson.isNull("loja")) {
                JSONObject shop = couponJson.getJSONObject("loja");
                ((Coupon)destaqueEspecial).store = new Shop(shop);
            }
            data.put("destaqueEspecial", destaqueEspecial);
        }

        return data;
    }

    @Override
    public HttpEntity createEntity() {
        // This is a GET request, so there is no body.
        return null;
    }

    @Override
    public boolean useCache() {
        return false;
    }

    @Override
    public String getMethod() {
        return "GET";
    }

    @Override
    public String getPath() {
        // Sibling of the padrao_dinamico.json path used by DynamicHighlightsRequest.
        return "/api/v1/destaques/padrao.json";
    }
}
