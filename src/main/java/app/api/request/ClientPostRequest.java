/*
 * Posts to a caller-supplied path and turns the reply's "cliente" object into a ClientData. The
 * body is a URL-encoded form that carries the acceptance timestamp only when one is set. A 400
 * reply becomes an ErroConexaoException carrying the server's messages joined by newlines, and
 * every other status goes to the base check.
 */
package app.api.request;

import br.com.ralratro.mobitsplaza.conexao.ErroConexaoException;

import java.util.ArrayList;
import java.util.List;

import app.analytics.AppHelper;
import app.model.ClientData;
import app.util.StringUtils;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClientPostRequest extends BaseRequest {

    /**
     * Full request path, which getPath returns unchanged.
     */
    public final String url;
    /**
     * Acceptance time handed to AppHelper.formatTimestamp; zero or negative leaves the form field
     * out.
     */
    public final long acceptedAt;

    public ClientPostRequest(ResponseListener context, String token, String url, long acceptedAt){
        super(context, token);
        this.url = url;
        this.acceptedAt = acceptedAt;
    }

    @Override
    public Object parseResponse(String rawData) throws ErroConexaoException, JSONException{

        ClientData data = null;
        // The reply is parsed only when StringUtils.isMissing returns false for "cliente";
        // otherwise code -1001 is thrown, so this method never returns null.
        if (!StringUtils.isMissing(rawData, "cliente")) {
            JSONObject clienteJson = StringUtils.getJsonObject(rawData, "cliente");
            data = new ClientData(clienteJson);
        } else {
            throw new ErroConexaoException(-1001);
        }

        return data;
    }

    @Override
    public HttpEntity createEntity() throws java.io.UnsupportedEncodingException {
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        // With acceptedAt at 0 the body is an empty UTF-8 form.
        if (acceptedAt > 0) {
            parameters.add(new BasicNameValuePair("termo_aceito_em", AppHelper.formatTimestamp(acceptedAt)));
        }
        return new UrlEncodedFormEntity(parameters, "UTF-8");
    }

    @Override
    public String getPath() {
        return url;
    }

    @Override
    public void checkStatus(int statusCode, String rawData) throws ErroConexaoException, JSONException {
        if (statusCode == 400) {
            JSONObject json = new JSONObject(rawData);

            StringBuilder errorBuilder = new StringBuilder();
            JSONArray jArray = json.getJSONArray("errors");
            // Every message but the last gets a trailing newline and the last is appended bare, so
            // ["a","b"] yields "a\nb"; an empty "errors" array makes getString(-1) throw
            // JSONException.
            for(int i = 0; i < jArray.length() - 1; i++) {
                errorBuilder.append(jArray.getString(i)).append('\n');
            }

            errorBuilder.append(jArray.getString(jArray.length() - 1));

            ErroConexaoException ex = new ErroConexaoException(-400, errorBuilder.toString());
            throw ex;

        } else {
            // Statuses other than 400 are checked by BaseRequest.
            super.checkStatus(statusCode, rawData);
        }
    }

    @Override
    public String getMethod() {
        return "POST";
    }
}
