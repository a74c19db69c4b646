/*
 * Enrolls the signed-in client in the loyalty program with a POST that has no body and is not
 * cached, parsing "cliente" into ClientData. Status 208 only checks that the body holds "cliente".
 * Status 400 becomes -400 with the server messages joined, and other statuses go to the base
 * check.
 */
package app.api.request;

import br.com.ralratro.mobitsplaza.conexao.ErroConexaoException;

import app.util.StringUtils;
import app.model.ClientData;

import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParticipateRequest extends BaseRequest {

	public ParticipateRequest(ResponseListener listener, String session) {
		super(listener, session);
	}

	@Override
	public String getMethod() {
		return "POST";
	}

	@Override
	public String getPath() {
		return "/fidelidade/participar.json";
	}

	@Override
	public HttpEntity createEntity() {
		return null;
	}

	@Override
	public boolean useCache() {
		return false;
	}

	@Override
	public Object parseResponse(String response) throws ErroConexaoException, JSONException {
		if (StringUtils.isKeyMissing(response, "cliente")) {
			// A missing "cliente" key is reported as -1001 with an empty message.
			throw new ErroConexaoException(-1001, "");
		}
		JSONObject nbj = StringUtils.getJsonObject(response, "cliente");
		return new ClientData(nbj);
	}

	@Override
	public void checkStatus(int statusCode, String response) throws ErroConexaoException, JSONException {
		// 208: the client already participates, the body is still parsed
		if (statusCode == 208) {
			// The returned value is dropped. This throws only when "cliente" is missing; otherwise
			// a 208 is accepted.
			parseResponse(response);
		} else if (statusCode == HttpStatus.SC_BAD_REQUEST) {
			// If the body is not JSON or lacks "errors", the parse failure is only logged and -400
			// is still thrown, with empty text.
			String errorText = "";
			try {
				JSONObject rbj = new JSONObject(response);
				if (!rbj.isNull("errors")) {
					JSONArray valores = rbj.getJSONArray("errors");
					for (int i = 0; i < valores.length(); i++) {
						// A newline is added only after the text is non-empty, so ["a","b"] gives
						// "a\nb".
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
