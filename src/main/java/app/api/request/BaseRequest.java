/*
 * Default base for requests that send the server API key and device language as headers. It sends
 * no body and yields no parsed result unless a subclass overrides createEntity or parseResponse.
 * getHeaders consults useCache, true here, to decide whether to add cache-control headers while
 * the network is down. The optional cookie passed at construction goes out as a Cookie header.
 */
package app.api.request;

import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;
import br.com.ralratro.mobitsplaza.conexao.ErroConexaoException;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.json.JSONException;

public abstract class BaseRequest extends ConexaoTask {

    /**
     * Sent verbatim as the Cookie header; the one-argument constructor leaves it null.
     */
    public String cookie2;

    public BaseRequest(ResponseListener requestContext, String cookie) {
        super(requestContext);
        this.cookie2 = cookie;
    }
    public BaseRequest(ResponseListener requestContext) {
        super(requestContext);
    }

    @Override
    public HttpEntity createEntity() throws java.io.UnsupportedEncodingException {
        return null;
    }

    @Override
    public Object parseResponse(String response) throws ErroConexaoException, JSONException {
        return null;
    }

    @Override
    public void checkStatus(int status, String response) throws ErroConexaoException, JSONException {
        super.checkStatus(status, response);
    }

    @Override
    public boolean useCache() {
        return true;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        RalratroPlazaApplication.ensureInitialized();
        headers.put("MP_API_KEY", RalratroPlazaApplication.getServerApiKey());
        // Only the language part of the default locale, e.g. "pt" for Brazilian Portuguese.
        headers.put("Accept-Language", Locale.getDefault().getLanguage());

        // Offline: allow stale cached responses
        if( useCache() && !RalratroPlazaApplication.isNetworkConnected() ){
            headers.put("Cache-Control", "only-if-cached");
            headers.put("Cache-Control", "max-stale=2419200");
        }

        if(!"".equalsIgnoreCase(cookie2)) {
            headers.put("Cookie", cookie2);
        }
        return headers;
    }
}
