/*
 * Asks the server to delete the account by POSTing to the deletion-request endpoint. Its one
 * substantive override turns a 400 reply into an error that carries the body's "errors" entries
 * joined by newlines. Other statuses go to the base handling.
 */
package app.api.request;

import br.com.ralratro.mobitsplaza.conexao.ErroConexaoException;

import org.apache.http.client.methods.HttpPost;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeleteAccountRequest extends BaseRequest 
{	
	public DeleteAccountRequest(ResponseListener context, String auth)
	{
		super(context, auth);
	}
	
	@Override
	public void checkStatus(int statusCode, String conteudo) throws ErroConexaoException, JSONException 
	{
		if (statusCode == 400)
		{
			// A 400 body that is not a JSON object throws JSONException here instead of the -400
			// error.
			JSONObject json = new JSONObject(conteudo);
			
			StringBuilder builder = new StringBuilder();
			if (!json.isNull("errors"))
			{
				JSONArray arr = json.getJSONArray("errors");
				for (int i = 0; i < arr.length(); i++) 
				{
					// Null entries are skipped. A newline follows each entry except the one at the
					// last index.
					if (!arr.isNull(i))
					{
						builder.append(arr.getString(i));
						if (i < arr.length() - 1)
						{
							builder.append('\n');
						}	
					}
				}
			}
			throw new ErroConexaoException(-400,
					builder.toString());
		}
		else
		{
			super.checkStatus(statusCode, conteudo);
		}
	}
	
	@Override
	public String getMethod()
	{
		return HttpPost.METHOD_NAME;
	}
	
	@Override
	public String getPath() 
	{
		return "/conta/solicitar_exclusao.json";
	}	
}
