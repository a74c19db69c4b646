/*
 * Runs the app-wide search with a GET on "/busca.json" and turns the reply, a JSON array of
 * groups, into a list of Section objects. Each group's "grupo" key picks both a display title from
 * sectionTitles and the model class built from each result's "objeto". Store-like groups go
 * through buildStoreFromItem, which reads the instance field currentItem that parseResponse sets
 * just before calling it. A result whose group matches no branch gets no payload and is dropped,
 * unless the group is "servicos", and a group left with no entries is dropped too.
 */
package app.api.request;

import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;

import app.core.ResourceIds;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.model.Event;
import app.model.Floor;
import app.model.Show;
import app.model.Movie;
import app.model.Coupon;
import app.model.Option;
import app.model.Product;
import app.model.Promotion;
import app.model.Section;
import app.model.Shop;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchRequest extends BaseRequest {

    public String term;
    /**
     * Scratch state shared with buildStoreFromItem: the "objeto" of the result being parsed, reset
     * for each result. Setting it and building from it must happen in sequence on one instance.
     */
    public JSONObject currentItem;

    /**
     * Maps a group key to its display title. Nine keys are fixed strings; the two expansion-area
     * keys are read from resources, so they match whatever those resource strings hold.
     */
    public HashMap<String, String> sectionTitles;

    public SearchRequest(ResponseListener context, String term, String token){
        super(context, token);
        this.term = term;

        sectionTitles = new HashMap<String, String>();
        // Reads strings from RalratroPlazaApplication.appContext, so that context must be set
        // before any SearchRequest is built.
        sectionTitles.put("eventos", RalratroPlazaApplication.appContext.getString(ResourceIds.secao_eventos));
        sectionTitles.put("servicos", RalratroPlazaApplication.appContext.getString(ResourceIds.secao_servicos_do_shopping));
        sectionTitles.put("filmes", RalratroPlazaApplication.appContext.getString(ResourceIds.secao_cinema));
        sectionTitles.put("lojas", RalratroPlazaApplication.appContext.getString(ResourceIds.secao_lojas));
        sectionTitles.put("alimentacao", RalratroPlazaApplication.appContext.getString(ResourceIds.secao_alimentacao));
        sectionTitles.put("ofertas", RalratroPlazaApplication.appContext.getString(ResourceIds.secao_vitrine));
        sectionTitles.put("promos", RalratroPlazaApplication.appContext.getString(ResourceIds.secao_promocoes));
        sectionTitles.put("espetaculos", RalratroPlazaApplication.appContext.getString(ResourceIds.secao_teatro));
        sectionTitles.put("cupom", RalratroPlazaApplication.appContext.getString(ResourceIds.secao_cupons));
        sectionTitles.put(RalratroPlazaApplication.appContext.getString(ResourceIds.area_alimentacao_expansao), RalratroPlazaApplication.appContext.getString(ResourceIds.secao_area_alimentacao_expansao));
        sectionTitles.put(RalratroPlazaApplication.appContext.getString(ResourceIds.area_loja_expansao), RalratroPlazaApplication.appContext.getString(ResourceIds.secao_area_lojas_expansao));
    }

    @Override
    public Object parseResponse(String rawData) throws JSONException {

        JSONArray jsonArray = new JSONArray(rawData);
        List<Section> sectionList = new ArrayList<Section>();

        for (int i = 0; i < jsonArray.length(); i++){
            JSONObject sectionObj = jsonArray.getJSONObject(i);
            Section section = new Section();

            JSONArray optionArray = sectionObj.getJSONArray("resultados");

            for (int j = 0; j < optionArray.length(); j++) {
                Option option = new Option();
                JSONObject itemObj = optionArray.getJSONObject(j);
                // Cleared first so a result without "objeto" cannot reuse the previous result's
                // item.
                currentItem = null;

                if(!itemObj.isNull("objeto")) {
                    currentItem = itemObj.getJSONObject("objeto");
                }

                // "titulo", "subtitulo" and "id" are required strings; a missing one throws
                // JSONException and aborts the whole parse.
                option.label = itemObj.getString("titulo");
                option.code = itemObj.getString("subtitulo");
                option.hint = itemObj.getString("id");
                // Falls back to the raw group key when no title is mapped, e.g. an unmapped group
                // "xyz" gives the value "xyz".
                option.value = sectionTitles.get(sectionObj.getString("grupo")) != null ? sectionTitles.get(sectionObj.getString("grupo")) : sectionObj.getString("grupo");

                if(currentItem != null) {
                    String sectionName = sectionObj.getString("grupo");
                    Product currentProduct;
                    Promotion currentPromo;
                    Coupon coupon;
                    Object payload = null;

                    // Fixed group keys are compared case-insensitively. The two expansion-area
                    // keys at the end are compared with equals, so their case must match the
                    // resource strings exactly.
                    if(sectionName.equalsIgnoreCase("eventos")) {
                        payload = new Event(currentItem);
                    } else if(sectionName.equalsIgnoreCase("filmes")) {
                        payload = new Movie(currentItem);
                    } else if(sectionName.equalsIgnoreCase("lojas") || sectionName.equalsIgnoreCase("alimentacao")) {
                        payload = buildStoreFromItem();
                    } else if(sectionName.equalsIgnoreCase("ofertas")) {
                        currentProduct = new Product(currentItem);

                        if(!currentItem.isNull("loja")) {
                            JSONObject storeJson = currentItem.getJSONObject("loja");
                            currentProduct.store = new Shop(storeJson);
                        }

                        payload = currentProduct;
                    } else if (sectionName.equalsIgnoreCase("promos")) {
                        currentPromo = new Promotion(currentItem);

                        if(!currentItem.isNull("loja")) {
                            JSONObject storeJson = currentItem.getJSONObject("loja");
                            currentPromo.attachment = new Shop(storeJson);
                        }

                        payload = currentPromo;
                    } else if (sectionName.equalsIgnoreCase("espetaculos")) {
                        payload = new Show(currentItem);
                    } else if (sectionName.equalsIgnoreCase("cupom") && RalratroPlazaApplication.isCouponEnabled()) {
                        coupon = new Coupon(currentItem);

                        if(!currentItem.isNull("loja")) {
                            JSONObject storeJson = currentItem.getJSONObject("loja");
                            coupon.store = new Shop(storeJson);
                        }

                        payload = coupon;
                    } else if (sectionName.equals(RalratroPlazaApplication.appContext.getString(ResourceIds.area_loja_expansao)) ||
                            sectionName.equals(RalratroPlazaApplication.appContext.getString(ResourceIds.area_alimentacao_expansao))) {
                        payload = buildStoreFromItem();
                    }

                    option.payload = payload;
                }

                //Exceção para "servicos": entram mesmo sem "objeto".
                if(option.payload != null || sectionObj.getString("grupo").equalsIgnoreCase("servicos")) {
                    section.entries.add(option);
                }
            }

            // A section is kept only with at least one entry. Its title comes straight from
            // sectionTitles with no raw-key fallback, unlike option.value.
            if(section.entries != null && section.entries.size() > 0) {
                section.title = sectionTitles.get(sectionObj.getString("grupo"));
                sectionList.add(section);
            }
        }

        return sectionList;
    }

    @Override
    public String getPath() {
        String encodedTerm = "";

        try {
            // If encoding fails the stack trace is printed and the term is sent empty, as
            // "/busca.json?termo=".
            encodedTerm = URLEncoder.encode(this.term, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return String.format("/busca.json?termo=%s", encodedTerm);
    }

    /**
     * Precondition: currentItem holds a store object with a "pisos" array, or JSONException is
     * thrown. Every floor goes into store.tags. Only the first floor that has "geolocalizacao"
     * sets store.rating from its latitude, store.votes from its longitude and store.floor from its
     * id. Example: floors 3 (no geolocation) and 7 (with it) give floor 7 and floor 7's
     * coordinates.
     */
    public final Shop buildStoreFromItem() throws JSONException {
        Shop store = new Shop(currentItem);

        ArrayList<Floor> floors = new ArrayList<Floor>();
        JSONArray jArray = currentItem.getJSONArray("pisos");
        boolean mapInfo = false;

        for (int k = 0; k < jArray.length(); k++) {
            JSONObject floorJson = jArray.getJSONObject(k).getJSONObject("piso");
            Floor floor = new Floor(floorJson);
            floors.add(floor);

            if(!mapInfo && !floorJson.isNull("geolocalizacao")) {
                JSONObject geoJson = floorJson.getJSONObject("geolocalizacao");
                if(!geoJson.isNull("latitude")) {
                    store.rating = (float) geoJson.getDouble("latitude");
                }
                if(!geoJson.isNull("longitude")) {
                    store.votes = (float) geoJson.getDouble("longitude");
                }
                store.floor = floorJson.getInt("id");
                mapInfo = true;
            }
        }

        store.tags = floors;

        return store;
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
