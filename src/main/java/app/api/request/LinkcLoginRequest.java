/*
 * Sends a POST login to the LinkC auth endpoint and turns the reply into a
 * TokenAuthRequest.AuthToken built from its "token" and "exp" fields. The base URL and the Basic
 * credentials are read from string resources through appContext, so the Application passed to the
 * constructor must be non-null before getUrl or getHeaders runs.
 */
package app.api.request;

import android.app.Application;
import android.util.Base64;

import app.core.ResourceIds;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class LinkcLoginRequest extends ConexaoTask{
	public Application appContext;
	public LinkcLoginRequest(ResponseListener context, Application app){
		super(context);
		this.appContext = app;
	}
	
	@Override
	public String getUrl() {
		// The full URL is the resource base plus "/auth/login"; getPath returns the same suffix on
		// its own.
		return appContext.getString(ResourceIds.base_url_linkc)+"/auth/login";
	}



	@Override
	public Object parseResponse(String response) throws JSONException {
		JSONObject json = new JSONObject(response);
		String token = json.getString("token");
		String exp = json.getString("exp");
		// Both keys are required: getString throws JSONException if either is missing, and exp is
		// kept as a string.
		return new TokenAuthRequest.AuthToken(token, exp);
	}
	

	
	@Override
	public Map<String, String> getHeaders() {
		// Joins user and password with ":" and encodes them with NO_WRAP, so no line break ends up
		// inside the header value.
		String base64UsernamePassword = Base64.encodeToString((appContext.getString(ResourceIds.linkc_api_usuario)+":"+appContext.getString(ResourceIds.linkc_api_senha)).getBytes(), Base64.NO_WRAP);
		Map<String,String> headers = new HashMap<String,String>();
		headers.put("Accept", "application/vnd.linkc.com.br; version=1");
		headers.put("Authorization", String.format("Basic %s", base64UsernamePassword));
		headers.put("Content-Type", "application/json");
		return headers;
	}

	@Override
	public String getMethod() {
		return "POST";
	}



	@Override
	public HttpEntity createEntity() {
		// The body is always the empty object "{}"; the credentials travel only in the header.
		JSONObject json = new JSONObject();
		return new StringEntity(json.toString(), "UTF-8");
	}



	@Override
	public String getPath() {
		return "/auth/login";
	}



}
