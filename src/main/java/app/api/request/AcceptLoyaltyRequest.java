/*
 * Sends a POST with no body that accepts the loyalty program, and returns the reply's "cliente"
 * object as a ClientData; a reply without that object becomes error -1001.
 */
package app.api.request;

import br.com.ralratro.mobitsplaza.conexao.ErroConexaoException;

import app.model.ClientData;

import app.util.StringUtils;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class AcceptLoyaltyRequest extends BaseRequest {

    public AcceptLoyaltyRequest(ResponseListener listener, String serviceUrl) {
        super(listener, serviceUrl);
    }

    @Override
    public Object parseResponse(String json) throws ErroConexaoException, JSONException {

        // The presence check runs first, so a reply without "cliente" ends in a connection error
        // before getJsonObject is reached.
        if (StringUtils.isMissingObject(json, "cliente")) {
            throw new ErroConexaoException(-1001);

        } else {
            JSONObject clientJson = StringUtils.getJsonObject(json, "cliente");

            return new ClientData(clientJson);
        }
    }

    @Override
    public String getMethod() {

        return "POST";
    }

    @Override
    public HttpEntity createEntity() {

        // Returning null means the POST goes out without an entity.
        return null;
    }

    @Override
    public String getPath() {

        return "/fidelidade/aceitar.json";
    }

    @Override
    public boolean useCache() {

        return false;
    }
}
