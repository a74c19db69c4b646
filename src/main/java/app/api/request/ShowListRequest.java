/*
 * Fetches the show list with GET. Each element of the top-level array is a wrapper with an
 * "espetaculo" object, which becomes a Show, and the result is an ArrayList in reply order.
 */
package app.api.request;

import java.util.ArrayList;

import app.model.Show;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowListRequest extends BaseRequest {

    public ShowListRequest(ResponseListener listener, String serviceUrl) {
        super(listener, serviceUrl);
    }

    @Override
    public Object parseResponse(String json) throws JSONException {
        JSONArray array = new JSONArray(json);
        ArrayList<Show> shows = new ArrayList<>();

        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            // A wrapper without "espetaculo" throws JSONException and the whole parse fails; an
            // empty array yields an empty list.
            JSONObject productJson = object.getJSONObject("espetaculo");

            Show show = new Show(productJson);

            shows.add(show);
        }

        return shows;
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
    public String getPath() {

        return "/espetaculos.json";
    }
}
