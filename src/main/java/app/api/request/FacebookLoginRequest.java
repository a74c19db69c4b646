/*
 * Logs a user in with a Facebook token: it POSTs fb_token and token as a UTF-8 form to
 * /conta/facebook.json and builds ClientData from the reply's cliente object. createEntity reads
 * only the fields set through setFacebookToken and setToken; the constructor's token goes only to
 * BaseRequest. So both setters must be called before the request is sent. A 400 reply becomes one
 * message listing each server error on its own line.
 */
package app.api.request;

import br.com.ralratro.mobitsplaza.conexao.ErroConexaoException;

import app.model.ClientData;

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

import app.util.StringUtils;

public class FacebookLoginRequest extends BaseRequest {

    public String facebookToken;
    /**
     * Separate from the token passed to the constructor; only this field is put in the form.
     */
    public String token;

    public FacebookLoginRequest(ResponseListener rc, String token) {
        super(rc, token);
    }

    @Override
    public boolean useCache() {
        return false;
    }

    @Override
    public Object parseResponse(String responseText) throws ErroConexaoException, JSONException {
        // A reply without a non-null cliente field is reported as code -1001.
        if (StringUtils.isFieldNull(responseText, "cliente")) {
            throw new ErroConexaoException(-1001);
        }

        JSONObject json = StringUtils.getObjectField(responseText, "cliente");
        ClientData client = new ClientData(json);
        return client;
    }

    @Override
    public String getMethod() {
        return "POST";
    }

    @Override
    public String getPath() {
        String path = "/conta/facebook.json";
        return path;
    }

    public void setFacebookToken(String s) {
        facebookToken = s;
    }

    public void setToken(String s) {
        token = s;
    }

    @Override
    public HttpEntity createEntity() {
        List<NameValuePair> data = new ArrayList<NameValuePair>();

        data.add(new BasicNameValuePair("fb_token", facebookToken));

        data.add(new BasicNameValuePair("token", token));

        UrlEncodedFormEntity entity = null;
        try {
            entity = new UrlEncodedFormEntity(data, HTTP.UTF_8);
        } catch (Exception e) {
            throw sneakyThrow(e);
        }

        return entity;
    }

    @Override
    public void checkStatus(int statusCode, String response) throws ErroConexaoException, JSONException {
        if (statusCode == 401) {
            throw new ErroConexaoException(-401);
        }
        else if (statusCode == 400) { //bad request (parametros incorretos, etc)
            // A 400 body must be JSON with an errors array; otherwise JSONException escapes
            // instead of ErroConexaoException.
            JSONObject json = new JSONObject(response);
            JSONArray errorsJson = json.getJSONArray("errors");
            StringBuilder errorsStringBuffer = new StringBuilder();

            // Errors ["a","b"] become "a\nb"; an empty array gives an empty message.
            for (int i = 0; i < errorsJson.length(); i++) {
                if (i != 0) {
                    errorsStringBuffer.append("\n");
                }
                errorsStringBuffer.append(errorsJson.get(i).toString());
            }

            throw new ErroConexaoException(-400, errorsStringBuffer.toString());
        }
        // All other statuses are handled by BaseRequest.
        super.checkStatus(statusCode, response);
    }

    // Repassa a excecao original sem precisar declara-la
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

}
