/*
 * Requests password recovery for a login by POSTing it as a UTF-8 form field. A successful reply
 * is expected to be a JSON array, whose entries are joined into one message string and returned. A
 * 400 reply becomes -400 with the joined "errors" entries, and other statuses go to the base
 * check.
 */
package app.api.request;

import br.com.ralratro.mobitsplaza.conexao.ErroConexaoException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import app.util.StringUtils;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PasswordRecoveryRequest extends BaseRequest {

    public String login;

    public PasswordRecoveryRequest(ResponseListener listener, String login, String serviceUrl) {
        super(listener, serviceUrl);

        this.login = login;
    }

    /**
     * Returns a String, not a model object: ["x","y"] becomes "x", the separator, then "y", and an
     * empty array gives "". A reply that is a JSON object rather than an array throws
     * JSONException.
     */
    @Override
    public Object parseResponse(String json) throws JSONException {

        JSONArray jsonArray = new JSONArray(json);

        String msg = "";
        for (int i = 0; i < jsonArray.length(); i++) {
            if (i != 0) {
                msg = StringUtils.appendLine(msg, "\n");
            }

            msg = StringUtils.newBuilder(msg).append(jsonArray.get(i).toString()).toString();
        }

        return msg;
    }

    @Override
    public HttpEntity createEntity() {

        try {
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();

            pairs.add(new BasicNameValuePair("login", login));

            UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(pairs, HTTP.UTF_8);

            return formEntity;
        } catch (UnsupportedEncodingException e) {
            throw rethrowUnchecked(e);
        }
    }

    @Override
    public void checkStatus(int statusCode, String json) throws ErroConexaoException, JSONException {

        // A 400 body without "errors" throws JSONException from getJSONArray rather than the -400
        // error.
        if (statusCode == 400) {
            JSONObject jsonObject = null;
            JSONArray errosArray = null;

            jsonObject = new JSONObject(json);
            errosArray = jsonObject.getJSONArray("errors");

            String msg = "";

            for (int i = 0; i < errosArray.length(); i++) {

                // The separator goes in before each entry except the first.
                if (i != 0) {
                    msg = StringUtils.appendLine(msg, "\n");
                }

                msg = StringUtils.newBuilder(msg).append(errosArray.get(i).toString()).toString();
            }

            throw new ErroConexaoException(-400, msg);
        }

        super.checkStatus(statusCode, json);
    }

    @Override
    public String getMethod() {

        return "POST";
    }

    @Override
    public String getPath() {

        return "/conta/recuperar_senha.json";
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
