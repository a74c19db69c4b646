/*
 * Fetches the dynamic highlights with a GET and turns the JSON reply into a HashMap from section
 * key to a list of model objects. Each top-level array the reply contains (banners, promos,
 * eventos, cupons, filmes, espetaculos, noticias, vitrine, cardapio) is read the same way: every
 * element must wrap its object under a singular key, and elements without that key are skipped. A
 * section missing from the reply is also missing from the map, so callers must test for a key
 * rather than expect an empty list. The request sends no body.
 */
package app.network.requests;

import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;

import app.api.request.BaseRequest;
import app.api.request.ResponseListener;

import app.promo.model.Banner;
import app.model.Event;
import app.model.Show;
import app.model.Movie;
import app.model.NewsItem;
import app.model.Coupon;
import app.model.Product;
import app.model.Promotion;
import app.model.Shop;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DynamicHighlightsRequest extends BaseRequest {

    public DynamicHighlightsRequest(ResponseListener context, String sessionCookie) {
        super(context, sessionCookie);
    }

    @Override
    public Object parseResponse(String responseBody) throws JSONException {

        // A reply that is not a JSON object throws JSONException here, before any section is read.
        JSONObject json = new JSONObject(responseBody);
        // Values are typed Object so that each key can hold a list of a different model class, and
        // callers cast by key.
        HashMap<String, Object> data = new HashMap<>();

        // An empty banners array still yields a present key mapped to an empty list.
        if(json.has("banners")) {

            JSONArray banners = json.getJSONArray("banners");
            List<Banner> bannerList = new ArrayList<>();

            for (int i = 0; i < banners.length(); i++) {

                JSONObject jsonObj = banners.getJSONObject(i);
                // For example, [{"banner":{...}},{"other":{...}}] gives a one-item list, because
                // the second element is dropped.
                if(jsonObj.has("banner")) {
                    JSONObject banner = jsonObj.getJSONObject("banner");
                    Banner bannerItem = new Banner(banner);
                    bannerList.add(bannerItem);
                }
            }

            data.put("banners", bannerList);
        }

        if(json.has("promos")) {

            JSONArray promoArray = json.getJSONArray("promos");
            List<Promotion> promoList = new ArrayList<>();

            for (int i = 0; i < promoArray.length(); i++) {

                JSONObject jsonObj = promoArray.getJSONObject(i);
                if(jsonObj.has("promo")) {
                    JSONObject promo = jsonObj.getJSONObject("promo");
                    Promotion promotion = new Promotion(promo);
                    // isNull is true both for a missing loja key and for a JSON null, so a Shop is
                    // attached only when the key holds a value, and getJSONObject throws
                    // JSONException if that value is not an object.
                    if(!promo.isNull("loja")) {
                        JSONObject shop = promo.getJSONObject("loja");
                        promotion.attachment = new Shop(shop);
                    }
                    promoList.add(promotion);
                }
            }

            data.put("promos", promoList);
        }

        // eventos, filmes, espetaculos and noticias have no loja handling and are built straight
        // from the wrapped object.
        if(json.has("eventos")) {

            JSONArray eventArray = json.getJSONArray("eventos");
            List<Event> eventList = new ArrayList<>();

            for (int i = 0; i < eventArray.length(); i++) {

                JSONObject jsonObj = eventArray.getJSONObject(i);
                if(jsonObj.has("evento")) {
                    JSONObject ev = jsonObj.getJSONObject("evento");
                    Event event = new Event(ev);
                    eventList.add(event);
                }
            }

            data.put("eventos", eventList);
        }

        // Coupons are parsed only when the application has coupons enabled; otherwise the cupons
        // key stays out of the map even if the reply has it.
        if(json.has("cupons") && RalratroPlazaApplication.isCouponEnabled()) {

            JSONArray couponArray = json.getJSONArray("cupons");
            List<Coupon> couponList = new ArrayList<>();

            for (int i = 0; i < couponArray.length(); i++) {

                JSONObject jsonObj = couponArray.getJSONObject(i);
                if(jsonObj.has("cupom")) {
                    JSONObject cp = jsonObj.getJSONObject("cupom");
                    Coupon coupon = new Coupon(cp);
                    // Same loja handling as promos, except that the Shop goes into coupon.store.
                    if(!cp.isNull("loja")) {
                        JSONObject shop = cp.getJSONObject("loja");
                        coupon.store = new Shop(shop);
                    }
                    couponList.add(coupon);
                }
            }

            data.put("cupons", couponList);
        }

        if(json.has("filmes")) {

            JSONArray filmeArray = json.getJSONArray("filmes");
            List<Movie> filmeList = new ArrayList<>();

            for (int i = 0; i < filmeArray.length(); i++) {
                JSONObject jsonObj = filmeArray.getJSONObject(i);
                if(jsonObj.has("filme")) {
                    JSONObject flm = jsonObj.getJSONObject("filme");
                    Movie filme = new Movie(flm);
                    filmeList.add(filme);
                }
            }
            data.put("filmes", filmeList);
        }

        if(json.has("espetaculos")) {

            JSONArray espetaculoArray = json.getJSONArray("espetaculos");
            List<Show> espetaculoList = new ArrayList<>();

            for (int i = 0; i < espetaculoArray.length(); i++) {
                JSONObject jsonObj = espetaculoArray.getJSONObject(i);
                if(jsonObj.has("espetaculo")) {
                    JSONObject esptcl = jsonObj.getJSONObject("espetaculo");
                    Show espetaculo = new Show(esptcl);
                    espetaculoList.add(espetaculo);
                }
            }
            data.put("espetaculos", espetaculoList);
        }

        if(json.has("noticias")) {

            JSONArray newsArray = json.getJSONArray("noticias");
            List<NewsItem> newsList = new ArrayList<>();

            for (int i = 0; i < newsArray.length(); i++) {
                JSONObject jsonObj = newsArray.getJSONObject(i);
                if(jsonObj.has("noticia")) {
                    JSONObject nws = jsonObj.getJSONObject("noticia");
                    NewsItem news = new NewsItem(nws);
                    newsList.add(news);
                }
            }
            data.put("noticias", newsList);
        }

        // vitrine and cardapio both hold offers under the oferta key and are built as Product
        // lists, kept under separate map keys.
        if(json.has("vitrine")) {

            JSONArray jsonArray = json.getJSONArray("vitrine");
            List<Product> list = new ArrayList<>();

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                if(jsonObj.has("oferta")) {
                    JSONObject ofr = jsonObj.getJSONObject("oferta");
                    Product prd = new Product(ofr);
                    list.add(prd);
                }
            }
            data.put("vitrine", list);
        }

        if(json.has("cardapio")) {

            JSONArray jsonArray = json.getJSONArray("cardapio");
            List<Product> list = new ArrayList<>();

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                if(jsonObj.has("oferta")) {
                    JSONObject ofr = jsonObj.getJSONObject("oferta");
                    Product prd = new Product(ofr);
                    list.add(prd);
                }
            }
            data.put("cardapio", list);
        }

        // Any JSONException from a malformed section propagates, so a partial map is never
        // returned.
        return data;
    }

    @Override
    public HttpEntity createEntity() {
        // This is a GET request, so there is no body to send.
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
        // Sibling of the padrao.json path used by StandardHighlightsRequest.
        return "/api/v1/destaques/padrao_dinamico.json";
    }
}
