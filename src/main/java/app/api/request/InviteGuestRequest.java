/*
 * Sends a guest invitation as a POST with no body, passing the session as a Cookie header, and
 * parses the "cliente" object of the reply into ClientData. Status 208 and 400 get their own
 * handling before the base status check runs.
 */
package app.api.request;

import br.com.ralratro.mobitsplaza.conexao.ErroConexaoException;

import app.util.StringUtils;
import app.model.ClientData;

import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InviteGuestRequest extends BaseRequest {

	/**
	 * The session cookie is kept here instead of being passed to the base constructor, and
	 * getHeaders adds it to each request.
	 */
	public String cookie3;

	public InviteGuestRequest(ResponseListener listener, String session) {
		super(listener);
		cookie3 = session;
	}

	@Override
	public String getMethod() {
		return "POST";
	}

	@Override
	public String getPath() {
		return "/fidelidade/convidado.json";
	}

	@Override
	public HttpEntity createEntity() {
		return null;
	}

	@Override
	public Object parseResponse(String response) throws ErroConexaoException, JSONException {
		// A reply without the "cliente" key is reported as error -1001 with an empty message.
		if (StringUtils.isKeyMissing(response, "cliente")) {
			throw new ErroConexaoException(-1001, "");
		}
		JSONObject nbj = StringUtils.getJsonObject(response, "cliente");
		return new ClientData(nbj);
	}

	@Override
	public Map<String, String> getHeaders() {
		Map<String, String> result = super.getHeaders();
		result.put("Cookie", cookie3);
		return result;
	}

	@Override
	public void checkStatus(int statusCode, String response) throws ErroConexaoException, JSONException {
		// 208: the client already exists, the body is still parsed
		if (statusCode == 208) {
			// The parsed result is discarded. This call throws only when "cliente" is missing;
			// otherwise a 208 passes without error.
			parseResponse(response);
		} else if (statusCode == HttpStatus.SC_BAD_REQUEST) {
			// Server errors are joined with newlines, so ["a","b"] gives "a\nb". A body that is
			// not JSON, or has no "errors", still throws -400, but with empty text.
			String errorText = "";
			try {
				JSONObject rbj = new JSONObject(response);
				if (!rbj.isNull("errors")) {
					JSONArray valores = rbj.getJSONArray("errors");
					for (int i = 0; i < valores.length(); i++) {
						// A separator is added only once some text exists, so leading empty
						// entries produce no blank line.
						if (!errorText.equalsIgnoreCase("")) {
							errorText += "\n";
						}
						errorText += valores.getString(i);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			throw new ErroConexaoException(-400, errorText);
		} else {
			super.checkStatus(statusCode, response);
		}
	}
}
