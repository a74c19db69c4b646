/*
 * Sends the client's profile as a UTF-8 form body in a PUT to the account clients endpoint, and
 * turns the reply into a ClientData. The caller fills the public fields before the request runs,
 * and createEntity reads all of them. On a 422 reply, checkStatus builds one readable validation
 * message with a line per server message. On success, parseResponse reads the "cliente" object of
 * the body. The Context is used only to look up localized field labels for those validation lines.
 */
package app.api.request;

import android.content.Context;

import br.com.ralratro.mobitsplaza.conexao.ErroConexaoException;

import app.analytics.AppHelper;
import app.model.ClientData;

import app.util.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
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

public class ClientUpdateRequest extends BaseRequest {
    /**
     * checkStatus uses this to resolve "validacao_<key>" string resources, so it must be non-null
     * whenever a 422 reply can arrive.
     */
    public Context context;

    /**
     * Each of these fields maps to one form field in createEntity. A field left unset is added
     * with a null value.
     */
    public String name, cpf, identityNumber;
    public String email;
    public String gender;
    public String addressType, street, number, complement, neighborhood, city, state, zip;
    public String areaCode, phone;
    public String birthDate;

    public ClientUpdateRequest(Context context, ResponseListener req_ctx, String api_key) {
        super(req_ctx, api_key);
        this.context = context;
    }

    @Override
    public String getMethod() {
        return "PUT";
    }

    @Override
    public String getPath() {
        return "/conta/clientes.json";
    }

    @Override
    public Object parseResponse(String data) throws ErroConexaoException, JSONException {
        // A reply without a usable "cliente" child is reported as error -1001 with an empty
        // message, rather than building a ClientData from nothing.
        if(StringUtils.isChildNull(data, "cliente"))
            throw new ErroConexaoException(-1001, "");

        JSONObject output = StringUtils.childObject(data, "cliente");
        return new ClientData(output);
    }

    @Override
    public boolean useCache() {
        return false;
    }

    @Override
    public void checkStatus(int statusCode, String data) throws ErroConexaoException, JSONException {
        // The 422 body is read as an object that maps each field name to an array of messages.
        // Every message becomes its own "Label: message" line.
        if(statusCode == HttpStatus.SC_UNPROCESSABLE_ENTITY) {
            String message = "";

            try {
                JSONObject output = new JSONObject(data);
                Iterator<String> i = output.keys();
                while (i.hasNext()) {
                    String key = i.next();

                    // Keys with null values are skipped. A value that is not an array makes
                    // getJSONArray throw, which stops parsing at the catch below.
                    if (!output.isNull(key)) {
                        JSONArray jsonArray = output.getJSONArray(key);
                        for (int j = 0; j < jsonArray.length(); j++) {
                            if (!message.equalsIgnoreCase(""))
                                message += "\n";

                            // getIdentifier returns 0 when no such resource exists. For example,
                            // key "data_nascimento" with no "validacao_data_nascimento" string
                            // falls back to AppHelper.capitalize("data nascimento").
                            int errorStringId = context.getResources().getIdentifier("validacao_" + key,
                                    "string", context.getPackageName());

                            String friendlyName = errorStringId > 0 ?
                                    context.getString(errorStringId) : AppHelper.capitalize(key.replace("_", " "));

                            message += friendlyName + ": " + jsonArray.getString(j);
                        }
                    }
                }
            } catch (JSONException e) {
                // The parsing error is swallowed so that a -422 is still thrown, carrying whatever
                // lines were built so far, possibly none.
                e.printStackTrace();
            }
            ErroConexaoException exception = new ErroConexaoException(-422, message);
            throw exception;
        } else if (statusCode == HttpStatus.SC_UNAUTHORIZED)
            throw new ErroConexaoException(-401);
        else
            super.checkStatus(statusCode, data);
    }

    @Override
    public HttpEntity createEntity() throws java.io.UnsupportedEncodingException {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("nome", name));
        params.add(new BasicNameValuePair("cpf", cpf));
        params.add(new BasicNameValuePair("rg", identityNumber));
        params.add(new BasicNameValuePair("email", email));
        params.add(new BasicNameValuePair("sexo", gender));

        params.add(new BasicNameValuePair("tipo_logradouro", addressType));
        params.add(new BasicNameValuePair("logradouro", street));
        params.add(new BasicNameValuePair("numero", number));
        params.add(new BasicNameValuePair("complemento", complement));
        params.add(new BasicNameValuePair("bairro", neighborhood));
        params.add(new BasicNameValuePair("cidade", city));
        params.add(new BasicNameValuePair("estado", state));
        params.add(new BasicNameValuePair("cep", zip));

        params.add(new BasicNameValuePair("ddd", areaCode));
        params.add(new BasicNameValuePair("telefone", phone));
        params.add(new BasicNameValuePair("data_nascimento", birthDate));

        // Pairs go out in the order they were added, percent-encoded as UTF-8.
        return new UrlEncodedFormEntity(params, HTTP.UTF_8);
    }
}
