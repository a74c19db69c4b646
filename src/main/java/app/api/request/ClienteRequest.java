/*
 * Loads the logged-in client's account with an uncached GET to /conta/me.json and wraps the
 * reply's cliente object in ClientData.
 */
package app.api.request;

import br.com.ralratro.mobitsplaza.conexao.ErroConexaoException;

import app.model.ClientData;

import app.util.StringUtils;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

/** Requisição para obter o cliente atual. */
public class ClienteRequest extends BaseRequest
{
	/** Construtor para obter o cliente atual. */
	public ClienteRequest(ResponseListener listener, String cookie)
	{
		super(listener, cookie);
	}

	@Override
	public Object parseResponse(String response) throws ErroConexaoException, JSONException
	{
		// When StringUtils reports cliente as missing, the parse fails with code -1001 instead of
		// returning null, so a successful parse yields a ClientData.
		if (StringUtils.isMissing(response, "cliente"))
		{
			throw new ErroConexaoException(-1001);
		}
		JSONObject objCliente = StringUtils.getJsonObject(response, "cliente");
		
		ClientData data = new ClientData(objCliente);
		
		return data;
	}

	@Override
	public String getPath()
	{
		return "/conta/me.json";
	}

	@Override
	public String getMethod()
	{
		return "GET";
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

}
