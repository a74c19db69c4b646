/*
 * GETs the services configuration list and maps each element of the top-level JSON array to a
 * Place, in the server's order, returning an ArrayList. Headers, cookie and caching come from
 * BaseRequest.
 */
package app.api.request;

import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.model.Place;

public class ServicesRequest extends BaseRequest{

	public ServicesRequest(ResponseListener requestContext, String cookie) {
		super(requestContext, cookie);
	}
	
	@Override
	public Object parseResponse(String response) throws JSONException {
		// A reply that is not a JSON array throws JSONException, and an empty array gives an empty
		// list.
		JSONArray json = new JSONArray(response);
		ArrayList<Place> lista = new ArrayList<Place>();
		for(int i = 0; i < json.length(); i++){
			JSONObject jsonObj = json.getJSONObject(i);
			Place place = new Place(jsonObj);
			lista.add(place);
		}
		return lista;
	}


	@Override
	public String getPath() {
		return "/api/v1/conf/servicos.json";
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
