/*
 * Supplies subclasses with bearer-token headers and URLs rooted at the base_url_mobilicidade
 * resource. getHeaders first looks for a token cached in private SharedPreferences. When none is
 * there, it blocks on a POST of a client_credentials grant to that base URL plus "/token",
 * authenticated through basicAuth with getApiKey. It then writes the result back so that later
 * calls skip the network. Failures are not thrown but recorded as text in errorMessage, and getUrl
 * joins the same base URL with the subclass's getPath.
 */
package app.api.request;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;

import app.core.ResourceIds;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AuthenticatedRequest extends ConexaoTask {

	public Context context;
	/**
	 * Null after construction; getHeaders sets it to a localized message or to exception text when
	 * fetching a token fails, and still returns its header map.
	 */
	public String errorMessage;
	
	public AuthenticatedRequest(ResponseListener requestContext, Context context) {
		super(requestContext);
		
		this.context = context;
		this.errorMessage = null;
	}

	/**
	 * Builds an HTTP Basic credential by joining name and password with a colon and
	 * Base64-encoding the bytes on one line (NO_WRAP adds no line breaks), so "key" and "pw" give
	 * "Basic a2V5OnB3". Returns null when either argument is null.
	 */
	public final String basicAuth(String name, String password) {
	    if (name != null && password != null) {
	        String combined = String.format("%s:%s", name, password);
	        byte[] bytes = combined.getBytes();
	        String encoded = Base64.encodeToString(bytes, Base64.NO_WRAP);
	        return "Basic " + encoded;
	    } else {
	    	return null;
	    }
	}
	
	@Override
	public Map<String, String> getHeaders()
	{
		SharedPreferences sharedPreferences = context.getSharedPreferences(context.getString(ResourceIds.shared_pref_prefix), Context.MODE_PRIVATE);
		String accessToken = sharedPreferences.getString(context.getString(ResourceIds.mobilicidade_access_token),  null);
		
		// No cached token: request one with client credentials and store the result
		if( accessToken == null )
		{
			String path = RalratroPlazaApplication.appContext.getResources().getString(ResourceIds.base_url_mobilicidade) + "/token" ;
			
			URL url;
			HttpURLConnection connection = null;
			
			try {
				url = new URL( path );
				connection = (HttpURLConnection)url.openConnection();
				
				connection.setRequestMethod("POST");
				connection.setRequestProperty("Authorization", basicAuth(getApiKey(),"CLIENT_SECRET_PLACEHOLDER"));
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				connection.setDoInput(true);
				// The connect timeout is 360000 ms (six minutes) and the read timeout is 60000 ms
				// (one minute).
				connection.setConnectTimeout(360000);
	            connection.setReadTimeout(60000);
	            connection.setDoOutput(true);
	            
	            String urlParameters = "grant_type=client_credentials";
	            
	            // Writing the form body sends the POST, and the stream is closed before the
	            // response code is read.
	            OutputStream outputStream = connection.getOutputStream();
	            outputStream.write( urlParameters.getBytes() );
	            outputStream.flush();
	            outputStream.close();
	            
	            Integer responseCode = null;
	            
	            try
	            {
	        		responseCode = connection.getResponseCode();
	            }
	            catch( IOException e )
	            {
	            	// A 401 may surface as an exception on the first read; the second read returns the code
	            	responseCode = connection.getResponseCode();
	            	
	        		// Only a 401 is absorbed here; any other failure on the first read is rethrown
	        		// to the IOException handler below.
	        		if( responseCode != 401 )
	        			throw e;
	            }
	            
	            // Any status other than 200, including an absorbed 401, leaves accessToken as it
	            // was and records a message formatted with the status code.
	            if( responseCode != HttpURLConnection.HTTP_OK )
	            {
	            	errorMessage = context.getString( ResourceIds.ga_nao_foi_possivel_obter_accesstoken, responseCode );
	            }
	            else
	            {
	            	InputStream input = null;
	            	
	            	if( responseCode < HttpURLConnection.HTTP_BAD_REQUEST )
	            	{
	    	            try
	    	            {
	    	            	input = connection.getInputStream();
	    	            }
	    	            catch( Exception e )
	    	            {
	    	            	e.printStackTrace();
	    	            }
	            	}
	            	else
	            	{
	            		try
	            		{
	            			input = connection.getErrorStream();
	            		}
	            		catch( Exception e )
	            		{
	            			e.printStackTrace();
	            		}
	            	}
	
		            if (input != null)
		            {
		                final String response = readResponse(input);
		                final JSONObject json = new JSONObject(response);
		                
		                // The token is read from the "token" field only when "access_token" reads
		                // as true; getBoolean throws JSONException if that field is absent or
		                // can't be read as a boolean, which lands in the JSON handler below.
		                if( json.getBoolean("access_token") )
		                {
		                	accessToken = json.getString("token");
		                	input.close();
		                }
		            	else
		            	{
		            		errorMessage = context.getString( ResourceIds.ga_nao_foi_possivel_obter_accesstoken, responseCode );
		            	}
		            }
	            }
            }
            catch( MalformedURLException e )
			{
				e.printStackTrace();
				errorMessage = e.toString();
			}
			catch( ProtocolException e )
			{
				e.printStackTrace();
				errorMessage = e.toString();

			}
			catch( IOException e )
			{
				e.printStackTrace();
				errorMessage = e.toString();
			}
			catch( JSONException e )
			{
				e.printStackTrace();
				errorMessage = e.toString();
			}
			finally
			{
				// Runs on every path, including after a handled exception, so the connection is
				// released before the preference write.
				if( connection != null )
					connection.disconnect();
			}
			
			
			// Reached after every outcome of the fetch, so the preference is rewritten with
			// whatever accessToken holds then; commit writes synchronously before the header map
			// is built.
			SharedPreferences.Editor editor = context.getSharedPreferences(context.getString(ResourceIds.shared_pref_prefix), Context.MODE_PRIVATE).edit();
			editor.putString(context.getString(ResourceIds.mobilicidade_access_token), accessToken);
			editor.commit();
		}
		
		Map<String, String> map = new HashMap<String, String>();
		// Carries whichever token was cached or fetched, formatted as "Bearer <token>".
		map.put("Authorization", String.format("Bearer %s", accessToken));
		map.put("Content-Type", "application/x-www-form-urlencoded");
		
		return map;
	}
	
	@Override
	public String getUrl()
	{
		// Subclasses supply only the path, which is appended directly with no separator added, so
		// it must start with "/".
		return RalratroPlazaApplication.appContext.getResources().getString(ResourceIds.base_url_mobilicidade) + getPath();
	}
	
	/**
	 * Also used as the Basic-auth user name in the token request.
	 */
	public String getApiKey() {
		return RalratroPlazaApplication.appContext.getResources().getString(ResourceIds.mobilicidade_api_key);
	}
}
