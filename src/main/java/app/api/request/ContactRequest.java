/*
 * Sends a contact message as a UTF-8 form POST to /api/v1/contato.json, optionally with device
 * details, and reports success as whether the reply body is empty. Callers set the public fields
 * first, and createEntity reads them. When includeDeviceInfo is true, createEntity also fills
 * appVersion, deviceModel and systemVersion before adding them. checkStatus turns a 400 reply into
 * an exception carrying the server's error list and passes every other code to the superclass.
 */
package app.api.request;

import android.content.pm.PackageManager;
import android.os.Build;

import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;
import br.com.ralratro.mobitsplaza.conexao.ErroConexaoException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.StringUtils;

public class ContactRequest extends BaseRequest {

    public String subject;
	public String message;
	public String name;
	public String email;
    public String platform = "Android";
    public String appVersion;
    public String deviceModel;
    public String systemVersion;
    /**
     * A Boolean object that the if in createEntity unboxes, so a null value there throws
     * NullPointerException.
     */
    public Boolean includeDeviceInfo = false;

	public ContactRequest(final ResponseListener listener, String cookie) {
		super(listener, cookie);
	}

	@Override
	public Object parseResponse(String responseString) {
		// True only for an empty body; any other text, including a JSON reply, yields false.
		return responseString.equals("");
	}

	@Override
	public HttpEntity createEntity() throws UnsupportedEncodingException {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("assunto", subject));
		list.add(new BasicNameValuePair("mensagem", message));
		list.add(new BasicNameValuePair("nome", name));
		list.add(new BasicNameValuePair("email", email));
        // The device fields are rewritten on every call, so values set by hand beforehand are
        // replaced. appVersion keeps its previous value, possibly null, when the package lookup
        // fails.
        if (includeDeviceInfo)
        {
            list.add(new BasicNameValuePair("plataforma", platform));
            try
            {
                this.appVersion = RalratroPlazaApplication.appContext.getPackageManager().getPackageInfo(RalratroPlazaApplication.appContext.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e)
            {
                // mantém o valor anterior de appVersion
            }
            // Joined with slashes as manufacturer/brand/model.
            this.deviceModel = Build.MANUFACTURER + "/" + Build.BRAND + "/" + Build.MODEL;
            this.systemVersion = Build.VERSION.RELEASE;
            list.add(new BasicNameValuePair("modelo", deviceModel));
            list.add(new BasicNameValuePair("versao_sistema", systemVersion));
            list.add(new BasicNameValuePair("versao_aplicativo", appVersion));
        }
		return new UrlEncodedFormEntity(list, "UTF-8");
	}

	@Override
	public String getMethod() {
		return "POST";
	}

	@Override
	public String getPath() {
		return "/api/v1/contato.json";
	}

	@Override
	public boolean useCache() {
		return false;
	}

	@Override
	public void checkStatus(int statusCode, String responseString) throws ErroConexaoException, JSONException
	{
		// Only 400 is handled here, and its body must be a JSON object or JSONException escapes.
		// Entries of errors are joined with newlines, so ["a","b"] gives "a\nb". A null or absent
		// errors array gives an empty message with code -400.
		if (statusCode == 400)
		{
			String errStr = "";
            JSONObject responseJson = new JSONObject(responseString);
            if (!responseJson.isNull("errors"))
            {
                JSONArray errs = responseJson.getJSONArray("errors");
                for (int i = 0; i < errs.length(); i++)
                {
                    if (!errStr.isEmpty())
                    {
                        errStr = StringUtils.concat(errStr, "\n");
                    }
                    errStr = StringUtils.newBuilder(errStr).append(errs.getString(i)).toString();
                }
            }
            throw new ErroConexaoException(-400, errStr);
		}
		// Every status other than 400 goes to the superclass check.
		super.checkStatus(statusCode, responseString);
	}

}
