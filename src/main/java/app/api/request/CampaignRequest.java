/*
 * Sends a beacon sighting (uuid, major, minor, proximity) as a UTF-8 form POST to the campaigns
 * endpoint and returns the raw JSON reply. The form always carries device_id and the four beacon
 * fields. The user fields userid, name, cpf, gender and birthday come from stored ClientData only
 * when AppHelper.hasAcceptedFullLabAuth and AppHelper.isLoggedIn both hold. Otherwise they are
 * sent as placeholders. The context given to the constructor is read later by createEntity and
 * getUrl for preferences and string resources, so it must stay usable until the request is sent.
 */
package app.api.request;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import app.analytics.AppHelper;
import app.core.ResourceIds;
import app.model.ClientData;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public class CampaignRequest extends ConexaoTask {

    /**
     * Beacon identifiers are kept as strings and sent unchanged as form values.
     */
    public String uuid;
    public String major;
    public String minor;
    public String proximity;
    public Context context;

    public CampaignRequest(ResponseListener rc, Context context, String uuid, String major, String minor, String proximity) {
        super(rc);
        this.context = context;
        this.uuid = uuid;
        this.major = major;
        this.minor = minor;
        this.proximity = proximity;
    }

    @Override
    public Object parseResponse(String responseText) throws JSONException {
        // Neither the status nor the shape of the reply is checked here; any text that is not a
        // JSON object makes the constructor throw JSONException.
        return new JSONObject(responseText);
    }

    @Override
    public String getMethod() {
        return "POST";
    }

    @Override
    public HttpEntity createEntity() {
        List<NameValuePair> dados = new ArrayList<NameValuePair>();
        SharedPreferences shPrefs = context.getSharedPreferences(
                context.getString(ResourceIds.shared_pref_prefix), Context.MODE_PRIVATE);
        // Falls back to "1" when no device id is stored, so device_id is never missing from the
        // form.
        String deviceId = shPrefs.getString("idUnicoDevice", "1");
        dados.add(new BasicNameValuePair("device_id", deviceId));
        dados.add(new BasicNameValuePair("uuid", uuid));
        dados.add(new BasicNameValuePair("major", major));
        dados.add(new BasicNameValuePair("minor", minor));
        dados.add(new BasicNameValuePair("proximity", proximity));

        //Informando os dados do usuario logado
        if (AppHelper.hasAcceptedFullLabAuth(context) && AppHelper.isLoggedIn(context)) {
            // Personal fields are sent only when both checks pass; in every other case the else
            // branch sends userid "1" with empty name, cpf, gender and birthday.
            ClientData userInfo = new ClientData(context);
            // An account without an email gets the anonymous userid, name and cpf, but gender and
            // birthday below are still taken from the stored data.
            if (userInfo.getEmail() == null || userInfo.getEmail().isEmpty()) {
                dados.add(new BasicNameValuePair("userid", "1"));
                dados.add(new BasicNameValuePair("name", ""));
                dados.add(new BasicNameValuePair("cpf", ""));
            }
            else {
                String email = userInfo.getEmail();
                dados.add(new BasicNameValuePair("userid", email));
                String nome = userInfo.getNome();
                dados.add(new BasicNameValuePair("name", nome));
                String cpf = userInfo.getCpf();
                dados.add(new BasicNameValuePair("cpf", cpf));
            }
            // gender is added only when the stored value matches one of the three resource ids;
            // any other value leaves the key out entirely, unlike the anonymous branch, which
            // sends it empty.
            if (userInfo.getSexo() == ResourceIds.cadastro_masculino) {
                dados.add(new BasicNameValuePair("gender", "male"));
            }
            else if (userInfo.getSexo() == ResourceIds.cadastro_feminino) {
                dados.add(new BasicNameValuePair("gender", "female"));
            }
            else if (userInfo.getSexo() == ResourceIds.cadastro_prefiro_nao_informar) {
                dados.add(new BasicNameValuePair("gender", "rather_not_answer"));
            }

            try {
                String dataNasc = userInfo.getDataNascimento();
                // Reorders day-first into month-first: a stored "25/12/1990" is parsed and sent as
                // "12/25/1990".
                DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
                Date date = formatter.parse(dataNasc);
                SimpleDateFormat newFormat = new SimpleDateFormat("MM/dd/yyyy");
                String aux = newFormat.format(date);
                dados.add(new BasicNameValuePair("birthday", aux));
            }
            catch (Exception e) {
                // A null, empty or unparseable birth date ends up here, so birthday is sent empty
                // rather than left out.
                dados.add(new BasicNameValuePair("birthday", ""));
                Log.e("ConexaoCampanhaFullLab", "Erro ao converter data.", e);
            }
        }
        else {
            dados.add(new BasicNameValuePair("userid", "1"));
            dados.add(new BasicNameValuePair("name", ""));
            dados.add(new BasicNameValuePair("cpf", ""));
            dados.add(new BasicNameValuePair("gender", ""));
            dados.add(new BasicNameValuePair("birthday", ""));
        }

        UrlEncodedFormEntity entity = null;
        try {
            // createEntity declares no checked exceptions, so an encoding failure is rethrown
            // unchanged through sneakyThrow.
            entity = new UrlEncodedFormEntity(dados, HTTP.UTF_8);
        } catch (Exception ex) {
            throw sneakyThrow(ex);
        }
        return entity;
    }

    @Override
    public String getUrl() {
        // Joins the resource base URL with the same path that getPath returns, so the two strings
        // must stay in sync.
        return context.getString(ResourceIds.base_url_fulllab) + "/campaigns/get";
    }

    @Override
    public String getPath() {
        return "/campaigns/get";
    }

    // Repassa a excecao original sem precisar declara-la
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        // The cast to T is erased at runtime, so the original Throwable is thrown as is; callers
        // write throw sneakyThrow(...) only so the compiler sees the branch end.
        throw (T) t;
    }
}
