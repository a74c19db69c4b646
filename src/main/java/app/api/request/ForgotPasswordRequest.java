/*
 * Asks the server to start a password reset for an email address. Unlike the BaseRequest
 * subclasses, it extends ConexaoTask and builds its own URL from the base_url_ntk string resource
 * plus "/esquecisenha". The body is JSON, declared by a Content-Type header. The reply's
 * "mobile2all" object decides the result: a true "response" yields null, and anything else becomes
 * error -422.
 */
package app.api.request;

import android.content.res.Resources;

import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;
import br.com.ralratro.mobitsplaza.conexao.ErroConexaoException;

import app.core.ResourceIds;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordRequest extends ConexaoTask {

    public String email;

    public ForgotPasswordRequest(ResponseListener listener, String email) {
        super(listener);

        this.email = email;
    }

    @Override
    public void checkStatus(int statusCode, String json) throws ErroConexaoException, JSONException {

        super.checkStatus(statusCode, json);
    }

    @Override
    public Map<String, String> getHeaders() {

        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        return headers;
    }

    @Override
    public HttpEntity createEntity() {

        try {
            // Produces {"mob2all":{"user":{"email":...}}}, with the email nested two levels down.
            JSONObject json = new JSONObject();
            JSONObject main = new JSONObject();
            JSONObject userJson = new JSONObject();
            userJson.put("email", email);
            main.put("user", userJson);
            json.put("mob2all", main);

            StringEntity params = new StringEntity(json.toString(), "UTF-8");
            return params;
        } catch (Throwable e) {
            // The helper never returns normally; the throw keyword here only gives the compiler a
            // way out of the method.
            throw rethrowUnchecked(e);
        }
    }

    @Override
    public String getUrl() {
        // Resources come from the static application context, so that context must exist before
        // getUrl is called.
        Resources  res = RalratroPlazaApplication.appContext.getResources();

        String url = res.getString(ResourceIds.base_url_ntk) + "/esquecisenha";

        return url;
    }

    @Override
    public Object parseResponse(String json) throws ErroConexaoException, JSONException {

        JSONObject response = new JSONObject(json);

        // A reply without the "mobile2all" object is treated as malformed and becomes error -1001.
        if (response.isNull("mobile2all"))
            throw new ErroConexaoException(-1001);

        // The reassignment makes the rest of the method read from the inner object; if "response"
        // is missing, getBoolean throws JSONException.
        if ((response = response.getJSONObject("mobile2all")).getBoolean("response") == false) {
            // The server message is used only when it is present and not empty; otherwise the bare
            // -422 code is thrown.
            if (!response.isNull("message") && !response.getString("message").equalsIgnoreCase("")) {
                throw new ErroConexaoException(-422, response.getString("message"));
            }
            throw new ErroConexaoException(-422);
        } else return null;
    }

    @Override
    public String getMethod() {
        return "POST";
    }

    @Override
    public String getPath() {

        // getUrl is overridden and appends this same suffix itself.
        return "/esquecisenha";
    }

    // Propagates checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
