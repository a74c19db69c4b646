/*
 * Fetches the loyalty notice with GET and builds a Notice from the whole reply object.
 */
package app.api.request;

import br.com.ralratro.mobitsplaza.conexao.ErroConexaoException;

import java.text.ParseException;

import app.model.Notice;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class LoyaltyNoticeRequest extends BaseRequest {

    public LoyaltyNoticeRequest(ResponseListener listener, String serviceUrl) {
        super(listener, serviceUrl);
    }

    @Override
    public Object parseResponse(String json) throws ErroConexaoException, JSONException {
        // This runs outside the try, so a reply that is not a JSON object raises JSONException
        // rather than -1001.
        JSONObject noticeJson = new JSONObject(json);

        try {
            Notice notice = new Notice(noticeJson);

            return notice;

        } catch (JSONException e) {
            throw new ErroConexaoException(-1001);
        }
    }

    @Override
    public String getMethod() {
        return "GET";
    }

    @Override
    public HttpEntity createEntity() {
        return null;
    }

    @Override
    public String getPath() {

        return "/fidelidade/aviso.json";
    }
}
