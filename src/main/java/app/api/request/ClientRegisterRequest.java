/*
 * Registers a client account by POSTing a UTF-8 form to the account clients endpoint, then reads
 * back the created client. Callers set the public fields before the request runs. createEntity
 * always sends six base fields and adds each optional credential or contact field only when it is
 * non-null. parseResponse expects a "cliente" object and builds ClientData from it. checkStatus
 * maps 401, 409, 422 and 423 to their own error codes, and turns a 422 body into a readable
 * multi-line message using the Android context held here.
 */
package app.api.request;

import android.content.Context;

import br.com.ralratro.mobitsplaza.conexao.ErroConexaoException;

import app.model.ClientData;

import app.analytics.AppHelper;

import app.util.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClientRegisterRequest extends BaseRequest 
{
	public String name;
	public String email;
	public String cpf;
	public String password;
	public String facebookId;
	public String gender;
	public String birthDate;
	public String token;
	public String ntkToken;
	public String ntkCode;
	public String ntkKey;
	public String areaCode;
	public String phone;
	public String zipCode;
	public String mobilicityCode;
	public String mobilicityToken;
	public String mobilicityRefreshToken;
	/**
	 * The Android context is used only by checkStatus to look up localized field labels. It is
	 * separate from the ResponseListener handed to the superclass.
	 */
	public Context context;
	public String neposCode;
	public String neposToken;
	public String neposKey;
	
	public ClientRegisterRequest(Context context, ResponseListener requestContext, String auth)
	{
		super(requestContext, auth);
		this.context = context;
	}
	
	@Override
	public Object parseResponse(String in) throws ErroConexaoException, JSONException
	{
		// When the reply has no "cliente" entry, the call fails with code -1001 rather than
		// building an empty client.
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
	public HttpEntity createEntity() throws java.io.UnsupportedEncodingException
	{
		// The six base pairs are added with no null check, so they are always part of the list.
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		
		nameValuePair.add(new BasicNameValuePair("cpf", this.cpf));
		nameValuePair.add(new BasicNameValuePair("nome", this.name));
		nameValuePair.add(new BasicNameValuePair("email", this.email));
		nameValuePair.add(new BasicNameValuePair("sexo", this.gender));
		nameValuePair.add(new BasicNameValuePair("data_nascimento", this.birthDate));	
		nameValuePair.add(new BasicNameValuePair("token", this.token));	
		
		// The optional pairs below go through StringUtils.addPair only when their field is set, so
		// an unset option is left out of the form entirely.
		if (this.password != null)
		{
			StringUtils.addPair("senha", this.password, nameValuePair);	
		}
		if (this.facebookId != null)
		{
			StringUtils.addPair("fb_id", this.facebookId, nameValuePair);
		}
		if (this.ntkCode != null)
		{
			StringUtils.addPair("ntk_codigo", this.ntkCode, nameValuePair);
		}
		if (this.ntkToken != null)
		{
			StringUtils.addPair("ntk_token", this.ntkToken, nameValuePair);
		}
		if (this.ntkKey != null)
		{
			StringUtils.addPair("ntk_chave", this.ntkKey, nameValuePair);
		}
		if (this.areaCode != null)
		{
			StringUtils.addPair("ddd", this.areaCode, nameValuePair);
		}
		if (this.phone != null)
		{
			StringUtils.addPair("telefone", this.phone, nameValuePair);
		}
		if (this.zipCode != null)
		{
			StringUtils.addPair("cep", this.zipCode, nameValuePair);
		}
		if (this.mobilicityCode != null)
		{
			StringUtils.addPair("mobilicidade_codigo", this.mobilicityCode, nameValuePair);
		}
		if (this.mobilicityToken != null)
		{
			StringUtils.addPair("mobilicidade_token", this.mobilicityToken, nameValuePair);
		}
		if (this.mobilicityRefreshToken != null)
		{
			StringUtils.addPair("mobilicidade_refresh_token", this.mobilicityRefreshToken, nameValuePair);
		}
		if (this.neposCode != null)
		{
			StringUtils.addPair("nepos_codigo", this.neposCode, nameValuePair);
		}
		if (this.neposToken != null)
		{
			StringUtils.addPair("nepos_token", this.neposToken, nameValuePair);
		}
		if (this.neposKey != null)
		{
			StringUtils.addPair("nepos_chave", this.neposKey, nameValuePair);
		}
		
		return new UrlEncodedFormEntity(nameValuePair, HTTP.UTF_8);
	}
	
	@Override
	public boolean useCache()
	{
		return false;
	}
	
	@Override
	public String getMethod()
	{
		return HttpPost.METHOD_NAME;
	}
	
	@Override
	public String getPath() 
	{
		return "/conta/clientes.json";
	}
	
	@Override
	public void checkStatus(int statusCode, String conteudo) throws ErroConexaoException, JSONException 
	{
		if (statusCode == 401)
		{
			throw new ErroConexaoException(-401);
		}
		else if (statusCode == 409)
		{
			throw new ErroConexaoException(-409);
		}
		else if (statusCode == 422)
		{
			// For 422 the body is read as an object that maps each field name to an array of
			// messages. Each message becomes one "label: message" line, and the lines are joined
			// by newlines. For example, {"email":["taken"],"cpf":["invalid","blank"]} gives three
			// lines. If the body is null, the error carries an empty message.
			String mensagem = "";
			if (conteudo != null)
			{
				try
				{
					JSONObject jsonError = new JSONObject(conteudo);
					
					Iterator<String> keys = jsonError.keys();
					while (keys.hasNext())
					{
						String key = keys.next();
						// Keys whose value is JSON null are skipped. A non-null value that is not
						// an array throws JSONException, which is caught below, so the error is
						// still raised with the lines built so far.
						if (!jsonError.isNull(key))
						{
							JSONArray arr = jsonError.getJSONArray(key);
							for (int i = 0; i < arr.length(); i++) 
							{
								if (!mensagem.equalsIgnoreCase(""))
									mensagem += "\n";
								
								String label = "validacao_" + key;
								// The label comes from a string resource named "validacao_" plus
								// the key. getIdentifier returns 0 when no such resource exists,
								// which selects the fallback: the key with underscores turned into
								// spaces, passed to AppHelper.formatLabel.
								int id = context.getResources().getIdentifier(label, "string", context.getPackageName());
								
								String name = id > 0 ? context.getString(id) : 
									AppHelper.formatLabel(key.replace("_", " "));
								
								mensagem += name + ": " + arr.getString(i);
							}
						}							
					}
				}
				catch (JSONException e)
				{
					// A malformed body only loses detail. The -422 error below is still thrown,
					// possibly with an empty message.
					e.printStackTrace();
				}
			}			
			throw new ErroConexaoException(-422, mensagem);
		}
		else if (statusCode == 423)
		{
			throw new ErroConexaoException(-423);
		}
		else
		{
			// Any other status code falls back to the base request's handling.
			super.checkStatus(statusCode, conteudo);
		}
	}	
}
