/*
 * Posts a loyalty card renewal with the chosen period as a JSON body and turns the reply into one
 * display string. A successful reply yields its messages array joined by newlines. A 400 reply has
 * its errors array joined the same way and thrown as ErroConexaoException, and other statuses go
 * to the base check. The period field must be set before the body is built.
 */
package app.network.requests;

import android.app.Application;

import br.com.ralratro.mobitsplaza.conexao.ErroConexaoException;

import app.analytics.AppHelper;
import app.api.request.BaseRequest;
import app.api.request.ResponseListener;

import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoyaltyRenewalRequest extends BaseRequest {

    public int period;

    public LoyaltyRenewalRequest(ResponseListener context, Application application) {
        super(context, AppHelper.getSessionCookie(application));
    }

    @Override
    public Object parseResponse(String responseBody) throws JSONException {

        JSONObject json = new JSONObject(responseBody);
        JSONArray messages = json.getJSONArray("messages");

        StringBuilder resultado = new StringBuilder();
        // Joins all but the last with a newline and appends the last on its own, so ["a","b"]
        // gives "a\nb". At least one message is needed, because an empty array makes get(-1) throw
        // JSONException.
        for (int i = 0; i < messages.length() - 1; i++) {
            resultado.append(messages.get(i)).append('\n');
        }

        resultado.append(messages.get(messages.length() - 1));

        return resultado.toString();
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        // Adds the JSON content type to the headers the base request supplies.
        headers.put("Content-Type", "application/json");
        return headers;
    }

    @Override
    public String getPath() {
        return "/fidelidade/renovacao_cartao.json";
    }

    @Override
    public HttpEntity createEntity() {

        try {
            JSONObject json = new JSONObject();
            json.put("periodo", period);
            return new StringEntity(json.toString(), "UTF-8");

        } catch (Throwable e) {
            // Checked exceptions from building the JSON or the entity leave here without being
            // declared. sneakyThrow never returns, so this throw exists only to satisfy the
            // compiler.
            throw sneakyThrow(e);
        }
    }

    @Override
    public void checkStatus(int statusCode, String body) throws ErroConexaoException, JSONException {

        if (statusCode == 400) {
            JSONObject json = new JSONObject(body);
            JSONArray mensagensDeErro = json.getJSONArray("errors");

            StringBuilder resultado = new StringBuilder();
            // Same join as parseResponse, with the same need for at least one entry in errors.
            for (int i = 0; i < mensagensDeErro.length() - 1; i++) {
                resultado.append(mensagensDeErro.get(i)).append('\n');
            }

            resultado.append(mensagensDeErro.get(mensagensDeErro.length() - 1));

            throw new ErroConexaoException(-400, resultado.toString());
        } else {
            super.checkStatus(statusCode, body);
        }
    }

    @Override
    public String getMethod() {
        return "POST";
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable e) throws T {
        throw (T) e;
    }
}
