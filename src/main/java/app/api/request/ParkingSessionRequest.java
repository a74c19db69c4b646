/*
 * Fetches the parking stay for a ticket from the token-authenticated service. The ticket goes into
 * the query string, and the whole JSON reply object becomes a ParkingStay. The URL and bearer
 * headers come from TokenAuthRequest.
 */
package app.api.request;

import android.app.Application;

import app.util.StringUtils;
import app.model.ParkingStay;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class ParkingSessionRequest extends TokenAuthRequest {

	public String ticket;

	public ParkingSessionRequest(ResponseListener listener,
			Application application, String ticket) {
		super(listener, application);
		this.ticket = ticket;
	}

	@Override
	public Object parseResponse(String response) throws JSONException {
		JSONObject root = new JSONObject(response);
		return new ParkingStay(root);
	}

	@Override
	public String getRequestBody() {
		return getPath();
	}

	@Override
	public String getPath() {
		// The ticket is appended as given, so "123" gives "/permanencias?ticket=123".
		return StringUtils.newBuilder("/permanencias?ticket=").append(ticket)
				.toString();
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
