/*
 * Posts acceptance of the terms of use with no body and returns the reply's "cliente" object as a
 * ClientData; a missing object gives error -1001. A 400 reply becomes error -400 carrying the
 * server's "errors" strings, and every other status goes to the base check.
 */
package app.api.request;

import br.com.ralratro.mobitsplaza.conexao.ErroConexaoException;

import app.model.ClientData;

import app.util.StringUtils;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AcceptTermsRequest extends BaseRequest {

    public AcceptTermsRequest(ResponseListener listener, String serviceUrl) {
	super(listener, serviceUrl);
    }

    @Override
    public Object parseResponse(String json) throws ErroConexaoException, JSONException {

	if (StringUtils.isMissingObject(json, "cliente")) {
	    throw new ErroConexaoException(-1001);
	} else {
	    JSONObject clientJson = StringUtils.getJsonObject(json, "cliente");

	    return new ClientData(clientJson);
	}
    }

    @Override
    public void checkStatus(int statusCode, String json) throws ErroConexaoException, JSONException {

	if (statusCode == 400) {
	    JSONObject jsonObject = null;
	    JSONArray errosArray = null;
	    try {
		jsonObject = new JSONObject(json);
		errosArray = jsonObject.getJSONArray("errors");

		StringBuilder message = new StringBuilder();

		// Every error except the last is added with a trailing newline, and then the last is added
		// bare, so ["a","b"] gives "a\nb".
		for (int i = 0; i < errosArray.length() - 1; i++) {
		    message.append(errosArray.getString(i));
		    message.append("\n");
		}

		// With an empty "errors" array the index is -1, so getString throws JSONException and the
		// catch below turns it into a plain -400 with no message.
		message.append(errosArray.getString(errosArray.length() - 1));

		throw new ErroConexaoException(-400, message.toString());

	    } catch (JSONException e) {
		throw new ErroConexaoException(-400);
	    }
	}

	super.checkStatus(statusCode, json);
    }

    @Override
    public String getMethod() {

	return "POST";
    }

    @Override
    public HttpEntity createEntity() {

	return null;
    }

    @Override
    public String getPath() {

	return "/api/v1/conta/termos_de_uso/aceitar.json";
    }

    @Override
    public boolean useCache() {

	return false;
    }
}
