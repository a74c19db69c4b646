/*
 * Fetches the loyalty statement with an uncached GET and returns it as ClientData built from the
 * reply's "cliente" object. It fails with -1001 when that object is absent. A 400 reply becomes an
 * error whose message is the body's "errors" entries joined by newlines. Other statuses use the
 * base handling.
 */
package app.api.request;

import br.com.ralratro.mobitsplaza.conexao.ErroConexaoException;

import app.model.ClientData;

import app.util.StringUtils;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatementRequest extends BaseRequest 
{
	public StatementRequest(ResponseListener context, String auth)
	{
		super(context, auth);
	}
	
	@Override
	public Object parseResponse(String in) throws ErroConexaoException, JSONException
	{
		if (StringUtils.isMissing(in, "cliente"))
		{
			throw new ErroConexaoException(-1001);
		}
		else
		{
			JSONObject json = StringUtils.getObject(in, "cliente");
			return new ClientData(json);
		}
	}
	
	@Override
	public void checkStatus(int statusCode, String conteudo) throws ErroConexaoException, JSONException 
	{
		if (statusCode == 400)
		{
			String msg = "";
			// Parse failures are caught, so a 400 always ends in the -400 error. The message is
			// empty if the body was not the expected JSON or had no "errors".
			try
			{
				JSONObject json = new JSONObject(conteudo);
				if (!json.isNull("errors"))
				{
					JSONArray arr = json.getJSONArray("errors");
					for (int i = 0; i < arr.length(); i++) 
					{
						if (!msg.equalsIgnoreCase(""))
							msg += "\n";
						msg += arr.getString(i);
					}	
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			throw new ErroConexaoException(-400, msg);
		}
		else
		{
			super.checkStatus(statusCode, conteudo);
		}
	}
	
	@Override
	public String getMethod()
	{
		return HttpGet.METHOD_NAME;
	}
	
	@Override
	public HttpEntity createEntity() 
	{
		return null;
	}
	
	@Override
	public boolean useCache()
	{
		return false;
	}
	
	@Override
	public String getPath() 
	{
		return "/fidelidade/extrato.json";
	}	
}
