/*
 * Logs in by POSTing the email and password as a JSON body to /login on a separate host read from
 * resources, then checks the wrapper object in the reply. checkStatus maps 401 and 409 to
 * exceptions before deferring to the superclass. parseResponse requires mobile2all.response to be
 * true and returns that inner object as a JSON string. The request wraps the user under mob2all,
 * while the reply is read from mobile2all.
 */
package app.api.request;

import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;
import br.com.ralratro.mobitsplaza.conexao.ErroConexaoException;

import app.core.ResourceIds;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.StringUtils;

public class NtkLoginRequest extends ConexaoTask
{
    public String email;
    public String password;

	public NtkLoginRequest(final ResponseListener listener, String email, String password)
	{
		super(listener);
        this.email = email;
        this.password = password;
	}
    
    @Override
    public String getPath(){
        return "/login";
    }

	@Override
	public void checkStatus(int statusCode, String responseString) throws ErroConexaoException, JSONException
	{
		if (statusCode == 401)
		{
			throw new ErroConexaoException(-401);
            
        } else if (statusCode == 409){
            JSONObject json = new JSONObject(responseString);
            JSONArray errors = json.getJSONArray("errors");
            String error = "";
            for (int i = 0; i < errors.length(); i++) {
                    
                if (i != 0){
                    error = StringUtils.concat(error, "\n");
                }
                error = StringUtils.newBuilder(error).append(errors.get(i).toString()).toString();
            }
            throw new ErroConexaoException(-409, error);
        }

		super.checkStatus(statusCode, responseString);
	}

	@Override
	public Map<String, String> getHeaders()
	{
		HashMap<String, String> headers = new HashMap<String, String>();
		// Matches the JSON body built in createEntity.
		headers.put("Content-Type", "application/json");
		return headers;
	}

	@Override
	public HttpEntity createEntity()
	{
		try
		{
			// Body shape: {"mob2all":{"user":{"email":...,"senha":...}}}.
			JSONObject json = new JSONObject();
			JSONObject mob2all = new JSONObject();
			JSONObject user = new JSONObject();
			user.put("email", this.email);
			user.put("senha", this.password);
			mob2all.put("user", user);
			json.put("mob2all", mob2all);
			return new StringEntity(json.toString(), "UTF-8");
		}
		catch (Throwable e)
		{
			// rethrow lets JSONException and UnsupportedEncodingException leave a method that
			// declares none. The throw is never reached because rethrow always throws.
			throw rethrow(e);
		}
	}

	@Override
	public String getUrl()
	{
		String host = RalratroPlazaApplication.appContext.getResources().getString(ResourceIds.base_url_ntk);
		return host + "/login";
	}

	@Override
	public Object parseResponse(String responseString) throws ErroConexaoException, JSONException
	{
        JSONObject json = new JSONObject(responseString);
        
        // A reply without mobile2all gives -1001. A false response gives -422, carrying the server
        // message only when that message is non-empty.
        if (json.isNull("mobile2all"))
        {
            throw new ErroConexaoException(-1001);
        }
        
        json = json.getJSONObject("mobile2all");
        
        if (!json.getBoolean("response"))
        {
            if (!json.isNull("message") && !json.getString("message").equalsIgnoreCase(""))
            {
                throw new ErroConexaoException(-422, json.getString("message"));
            }
            else
            {
                throw new ErroConexaoException(-422);
            }
        }
        
		return json.toString();
	}

	@Override
	public String getMethod() {
		return "POST";
	}

	// relança exceções verificadas sem precisar declará-las
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		// T is inferred as RuntimeException at the call site, so this unchecked cast passes the
		// original exception, checked or not, through unchanged.
		throw (T) thrown;
	}

}
