/*
 * Signs in by POSTing login, password and push token as a UTF-8 form, then parses "cliente" into
 * ClientData. Status 401 maps to error -401 and status 400 to -400, and other statuses go to the
 * base check. Responses are never cached.
 */
package app.api.request;

import br.com.ralratro.mobitsplaza.conexao.ErroConexaoException;

import app.util.StringUtils;
import app.model.ClientData;

import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginRequest extends BaseRequest {

	/**
	 * These three fields must be set before createEntity runs, because they are sent as "login",
	 * "senha" and "token".
	 */
	public String login;
	public String password;
	public String pushToken;
	/**
	 * Holds the raw body of the last parsed response. It is recorded even when the "cliente" key
	 * turns out to be missing.
	 */
	public String lastResponse;

	public LoginRequest(ResponseListener listener, String session) {
		super(listener, session);
	}

	@Override
	public String getMethod() {
		return "POST";
	}

	@Override
	public String getPath() {
		return "/conta/sign_in.json";
	}

	@Override
	@SneakyThrows
	public HttpEntity createEntity() {
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("login", login));
		parameters.add(new BasicNameValuePair("senha", password));
		parameters.add(new BasicNameValuePair("token", pushToken));
		return new UrlEncodedFormEntity(parameters, "UTF-8");
	}

	@Override
	public Object parseResponse(String response) throws ErroConexaoException, JSONException {
		lastResponse = response;
		if (StringUtils.isKeyMissing(response, "cliente")) {
			throw new ErroConexaoException(-1001);
		}
		JSONObject nbj = StringUtils.getJsonObject(response, "cliente");
		return new ClientData(nbj);
	}

	@Override
	public boolean useCache() {
		return false;
	}

	@Override
	public void checkStatus(int statusCode, String response) throws ErroConexaoException, JSONException {
		if (statusCode == HttpStatus.SC_UNAUTHORIZED) {
			throw new ErroConexaoException(-401);
		} else if (statusCode == HttpStatus.SC_BAD_REQUEST) {
			// Here a 400 body must be JSON with an "errors" array; otherwise a JSONException
			// propagates instead of the -400 error.
			JSONObject rbj = new JSONObject(response);
			JSONArray valores = rbj.getJSONArray("errors");
			String errorText = "";
			for (int i = 0; i < valores.length(); i++) {
				// Every entry after the first is preceded by a newline, so ["a","b"] gives "a\nb".
				// Entries are converted with toString, so non-string values are kept as well.
				if (i != 0) {
					errorText = StringUtils.concat(errorText, "\n");
				}
				errorText = StringUtils.newBuilder(errorText).append(valores.get(i).toString()).toString();
			}
			throw new ErroConexaoException(-400, errorText);
		} else {
			super.checkStatus(statusCode, response);
		}
	}
}
