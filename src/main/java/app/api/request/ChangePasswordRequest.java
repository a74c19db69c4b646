/*
 * Posts the current password, the new one and its confirmation as a UTF-8 form to
 * /conta/alterar_senha.json. A 422 reply is turned into one readable message. Each error listed
 * under senha, password or password_confirmation is formatted with its own string resource, and
 * the lines are joined with newlines and thrown with code -422. Any other status goes to the
 * inherited check, a successful reply yields no parsed result, and caching is off.
 */
package app.api.request;

import android.content.Context;

import br.com.ralratro.mobitsplaza.conexao.ErroConexaoException;

import app.core.ResourceIds;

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

/** Requisição para trocar a senha atual. <br /> */
public class ChangePasswordRequest extends BaseRequest
{
	/** Senha atual. */
	public String senha;
	
	/** A nova senha. */
	public String password;
	
	/** Confirmação da nova senha. */
	public String passwordConfirmation;
	
	/** Contexto atual, para obter as mensagens de erro. */
	public Context context;
	
	/** Construtor da requisição. <br /> <br /> */
	public ChangePasswordRequest(Context context, ResponseListener listener, String cookie)
	{
		super(listener, cookie);
		this.context = context;
	}
	
	@Override
	public void checkStatus(int statusCode, String response) throws ErroConexaoException, JSONException
	{
		// Only 422 is handled here, and this branch always throws. If the body is not valid JSON,
		// the exception is printed and the message stays empty or partial.
		if (statusCode == 422)
		{
			String errorMessage = "";
			JSONObject objJson = null;
			
			try
			{
				objJson = new JSONObject(response);
				
				if (!objJson.isNull("senha"))
				{
					JSONArray senha = objJson.getJSONArray("senha");
					errorMessage = "";
					
					for (int i = 0; i < senha.length(); i++)
					{
						// Adds a newline only before the second and later messages, counted across
						// all three fields. One senha error A and one password error B give
						// "A\nB", each already formatted.
						if (!errorMessage.equalsIgnoreCase(""))
						{
							errorMessage += "\n";
						}
						
						// getString with an argument formats the resource with the server's text,
						// so a usable context is required here.
						errorMessage += context.getString(ResourceIds.erro_senha_atual, senha.getString(i));
					}
				}
				
				if (!objJson.isNull("password"))
				{
					JSONArray password = objJson.getJSONArray("password");
					for (int i = 0; i < password.length(); i++)
					{
						if (!errorMessage.equalsIgnoreCase(""))
						{
							errorMessage += "\n";
						}
						
						errorMessage += context.getString(ResourceIds.erro_nova_senha, password.getString(i));
					}
				}
				
				if (!objJson.isNull("password_confirmation"))
				{
					JSONArray password = objJson.getJSONArray("password_confirmation");
					
					for (int i = 0; i < password.length(); i++)
					{
						if (!errorMessage.equalsIgnoreCase(""))
						{
							errorMessage += "\n";
						}
						
						errorMessage += context.getString(ResourceIds.erro_confirmacao_senha, password.getString(i));
					}
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			
			throw new ErroConexaoException(-422, errorMessage);
		}
		else
		{
			super.checkStatus(statusCode, response);
		}
	}

	@Override
	public Object parseResponse(String response)
	{
		return null;
	}

	@Override
	public String getPath()
	{
		return "/conta/alterar_senha.json";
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
		
		lstParametros.add(new BasicNameValuePair("senha", this.senha));
		lstParametros.add(new BasicNameValuePair("password", this.password));
		lstParametros.add(new BasicNameValuePair("password_confirmation", this.passwordConfirmation));
		
		// Encodes the three pairs as an application/x-www-form-urlencoded body in UTF-8, in this
		// order, e.g. senha=a&password=b&password_confirmation=b.
		return new UrlEncodedFormEntity(lstParametros, "UTF-8");
	}

	@Override
	public boolean useCache()
	{
		return false;
	}
}
