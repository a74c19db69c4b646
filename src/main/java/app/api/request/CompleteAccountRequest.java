/*
 * Completes a user account by POSTing a caller-built JSON body with a token key added, and returns
 * the ClientData built from the reply's cliente object. Caching is off. checkStatus turns a 422
 * validation reply into one readable message, using localized field labels where a string resource
 * exists. Statuses it does not handle are left to BaseRequest.
 */
package app.api.request;

import android.content.Context;

import br.com.ralratro.mobitsplaza.conexao.ErroConexaoException;

import app.analytics.AppHelper;
import app.model.ClientData;

import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.StringUtils;

public class CompleteAccountRequest extends BaseRequest {

    public Context context;
    public String body;
    public String token;

    public CompleteAccountRequest(Context context, ResponseListener rc, String token, String body) {
        super(rc, token);
        this.body = body;
        this.context = context;
    }

    @Override
    public boolean useCache() {
        return false;
    }

    @Override
    public Object parseResponse(String responseText) throws ErroConexaoException, JSONException {
        // A reply without a non-null cliente field is reported as code -1001 instead of returning
        // null.
        if (StringUtils.isFieldNull(responseText, "cliente")) {
            throw new ErroConexaoException(-1001);
        }

        JSONObject json = StringUtils.getObjectField(responseText, "cliente");
        ClientData client = new ClientData(json);
        return client;
    }

    @Override
    public String getPath() {
        return "/conta/completar.json";
    }

    @Override
    public String getMethod() {
        return "POST";
    }

    @Override
    public Map<String, String> getHeaders() {
        // Starts from BaseRequest's headers so anything set there is kept, then adds the JSON
        // content type.
        Map<String, String> headers = super.getHeaders();
        headers.put("Content-Type", "application/json");
        return headers;
    }

    @Override
    public HttpEntity createEntity() {
        JSONObject strObj;
        String valor = null;
        try {
            // body must be a JSON object string; anything else throws JSONException, which is
            // rethrown unchecked through sneakyThrow.
            strObj = new JSONObject(body);
            strObj.put("token", token);
            valor = strObj.toString();

        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
        StringEntity entity = null;
        try {
            entity = new StringEntity(valor, HTTP.UTF_8);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }

        return entity;
    }

    @Override
    public void checkStatus(int statusCode, String response) throws ErroConexaoException, JSONException {
        if (statusCode == 401) {
            throw new ErroConexaoException(-401);
        }
        else if (statusCode == 409) {
            throw new ErroConexaoException(-409);
        }
        else if (statusCode == 422) {
            // Each reply key maps to an array of messages, and every message becomes one line of
            // the form "Label: message".
            JSONArray array = null;
            String erro = "";

            if ((response != null)) {
                try {
                    JSONObject json = new JSONObject(response);
                    Iterator<String> patterns = json.keys();

                    while (patterns.hasNext()) {
                        String key = patterns.next();

                        // Null-valued keys are skipped; a non-array value makes getJSONArray
                        // throw, and the catch ends the loop but keeps the lines gathered so far.
                        if (!json.isNull(key)) {
                            array = json.getJSONArray(key);
                            for (int i = 0; i < array.length(); i++) {
                                // A newline goes before every line except the first.
                                if (!erro.equalsIgnoreCase("")) {
                                    erro += "\n";
                                }
                                // getIdentifier returns 0 when no string is named validacao_ plus
                                // the key; then the label is the key with underscores turned into
                                // spaces, passed through AppHelper.capitalize.
                                int id = context.getResources().getIdentifier("validacao_" + key, "string", context.getPackageName());
                                erro += (id > 0 ? context.getString(id) : AppHelper.capitalize(key.replace("_", " "))) + ": " + array.getString(i);
                            }
                        }
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Thrown even when the body was null or unparseable, in which case the message is
            // empty.
            throw new ErroConexaoException(-422, erro);
        }
        else if (statusCode == 423) {
            throw new ErroConexaoException(-423);
        }
        // Statuses not handled above are passed to BaseRequest.
        super.checkStatus(statusCode, response);
    }

    // Repassa a excecao original sem precisar declara-la
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
