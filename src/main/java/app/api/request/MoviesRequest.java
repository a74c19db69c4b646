/*
 * Fetches the movie list with GET and no caching. Each array element wraps its data in a "filme"
 * object, which is unwrapped into a Movie, in the order received.
 */
package app.api.request;

import app.model.Movie;

import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoviesRequest extends BaseRequest {

	public MoviesRequest(ResponseListener listener, String session) {
		super(listener, session);
	}

	@Override
	public String getMethod() {
		return "GET";
	}

	@Override
	public String getPath() {
		return "/filmes.json";
	}

	@Override
	public HttpEntity createEntity() {
		return null;
	}

	@Override
	public Object parseResponse(String response) throws JSONException {
		JSONArray array = new JSONArray(response);
		ArrayList<Movie> lista = new ArrayList<Movie>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject mbj = array.getJSONObject(i);
			// An element without "filme" makes getJSONObject throw, so the whole list fails.
			mbj = mbj.getJSONObject("filme");
			lista.add(new Movie(mbj));
		}
		return lista;
	}

	@Override
	public boolean useCache() {
		return false;
	}

}
