/*
 * Posts a container value as a UTF-8 form to /RecoveryPassword and only checks the outcome,
 * returning null on success. An error message already held in the inherited errorMessage field
 * takes priority over the reply and is thrown with code 10502. Otherwise the reply's error flag
 * decides, and a true flag throws with the server's codeError and message.
 */
package app.api.request;

import android.content.Context;

import br.com.ralratro.mobitsplaza.conexao.ErroConexaoMobilicidadeException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ContainerRequest extends AuthenticatedRequest
{
	public String container;
	
	public ContainerRequest(ResponseListener listener, Context context, String container)
	{
		super(listener, context);
		this.container = container;
	}

	@Override
	public Object parseResponse(String response) throws ErroConexaoMobilicidadeException, JSONException
	{
		if (this.errorMessage != null)
		{
			throw new ErroConexaoMobilicidadeException(10502,
			        this.errorMessage);
		}
		else
		{
			JSONObject jsonObj = new JSONObject(response);
			// getBoolean throws JSONException when error is absent, so even a successful reply
			// must carry the flag.
			boolean error = jsonObj.getBoolean("error");
			
			if (error)
			{
				int codeError = jsonObj.getInt("codeError");
				String message = jsonObj.getString("message");
				
				throw new ErroConexaoMobilicidadeException(codeError, message);
			}
		}
		
		return null;
	}

	@Override
	public String getPath()
	{
		return "/RecoveryPassword";
	}

	@Override
	public String getMethod()
	{
		return "POST";
	}

	@Override
	public HttpEntity createEntity() throws UnsupportedEncodingException
	{
		List<NameValuePair> lstParametros = new ArrayList<NameValuePair>();
		lstParametros.add(new BasicNameValuePair("container",this.container));
		return new UrlEncodedFormEntity(lstParametros, "UTF-8");
	}
}
