/*
 * Links the account to NTK by POSTing ntkJson and token as a UTF-8 form, and returns the reply's
 * "cliente" object as a ClientData, or -1001 if it is missing. The two values can be set through
 * the setters or the public fields. checkStatus maps 401 to a bare -401 and 409 to -409 with the
 * "errors" strings joined; every other status, including 400, goes to the base check.
 */
package app.api.request;

import br.com.ralratro.mobitsplaza.conexao.ErroConexaoException;

import app.model.ClientData;

import app.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NtkLinkRequest extends BaseRequest {

    /**
     * Sent unchanged as the "ntk_json" form field.
     */
    public String ntkJson;
    public String token;

    public NtkLinkRequest(ResponseListener listener, String serviceUrl) {
        super(listener, serviceUrl);
    }

    public void setNtkJson(String ntkJson) {
        this.ntkJson = ntkJson;
    }

    public void setToken(String token) {
        this.token = token;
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
    public HttpEntity createEntity() {

        try {
            List<NameValuePair> pairs = new ArrayList<>();

            pairs.add(new BasicNameValuePair("ntk_json", ntkJson));
            pairs.add(new BasicNameValuePair("token", token));
            UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(pairs, HTTP.UTF_8);

            return formEntity;
        } catch (UnsupportedEncodingException e) {
            throw rethrowUnchecked(e);
        }
    }

    @Override
    public void checkStatus(int statusCode, String json) throws ErroConexaoException, JSONException {

        // A 401 carries no server message.
        if (statusCode == 401) {
            throw new ErroConexaoException(-401);
        }

        // The text is built the same way as in the other link requests: a separator before every
        // entry but the first, with toString for entries that are not strings. A 409 body without
        // "errors" throws JSONException instead.
        if (statusCode == 409) {
            String msg = "";

            JSONObject jsonObject = new JSONObject(json);
            JSONArray errosArray = jsonObject.getJSONArray("errors");

            for (int i = 0; i < errosArray.length(); i++) {

                if (i != 0) {
                    msg = StringUtils.appendLine(msg, "\n");
                }

                msg = StringUtils.newBuilder(msg).append(errosArray.get(i).toString()).toString();
            }

            throw new ErroConexaoException(-409, msg);
        }

        super.checkStatus(statusCode, json);
    }

    @Override
    public String getMethod() {

        return "POST";
    }

    @Override
    public String getPath() {

        return "/conta/ntk.json";
    }

    @Override
    public boolean useCache() {

        return false;
    }

    // Propagates checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
