/*
 * Posts a term revocation to a path chosen by the caller and reads back the updated ClientData
 * from the reply's "cliente" object. The form body carries only the revocation timestamp. Replies
 * with status 400 or 422 are turned into one -400 error whose message joins the "errors" array
 * line by line.
 */
package app.api.request;

import br.com.ralratro.mobitsplaza.conexao.ErroConexaoException;

import app.analytics.AppHelper;
import app.model.ClientData;

import app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RevokeTermRequest extends BaseRequest {

    /**
     * Used unchanged as the request path.
     */
    public final String path;
    /**
     * createEntity formats this with AppHelper.formatTimestamp.
     */
    public final long revokedAt;
    public final String reason;

    public RevokeTermRequest(ResponseListener ctx, String apiKey, String path, long revokedAt, String reason) {
        super(ctx, apiKey);
        this.path = path;
        this.revokedAt = revokedAt;
        this.reason = reason;
    }

    @Override
    public String getMethod() { return "POST"; }

    @Override
    public String getPath() { return path; }

    @Override
    public Object parseResponse(String data) throws JSONException {
        JSONObject output = StringUtils.childObject(data, "cliente");
        return new ClientData(output);
    }

    @Override
    public void checkStatus(int statusCode, String data) throws ErroConexaoException, JSONException {
        // Both status codes are reported with the same code, -400.
        if(statusCode == HttpStatus.SC_BAD_REQUEST  || statusCode == HttpStatus.SC_UNPROCESSABLE_ENTITY) {
            JSONObject output = new JSONObject(data);
            StringBuilder message = new StringBuilder();

            JSONArray errors = output.getJSONArray("errors");
            // Every message except the last is followed by a newline, so ["x","y","z"] becomes
            // "x\ny\nz" with no trailing newline.
            for (int i = 0; i < errors.length() - 1 ; i++) {
                message.append(errors.getString(i));
                message.append('\n');
            }
            message.append(errors.getString(errors.length() - 1));
            throw new ErroConexaoException(-400, message.toString());
        }
        else
            super.checkStatus(statusCode, data);
    }

    @Override
    public HttpEntity createEntity() throws java.io.UnsupportedEncodingException {
        List<NameValuePair> params = new ArrayList<>();
        // When revokedAt is 0 or negative, the form is sent with no fields at all.
        if (revokedAt > 0)
            params.add(new BasicNameValuePair("termo_revogado_em", AppHelper.formatTimestamp(revokedAt)));
        return new UrlEncodedFormEntity(params, HTTP.UTF_8);
    }

}
