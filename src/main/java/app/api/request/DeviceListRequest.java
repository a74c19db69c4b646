/*
 * Fetches a device list by POST from a separately configured base URL and returns the set of
 * "major#minor" strings found in the reply. getUrl is overridden to use a string resource plus
 * "/devices/list", so the Android context passed in is needed to build the address.
 */
package app.api.request;

import android.content.Context;

import app.core.ResourceIds;

import java.util.HashSet;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpPost;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceListRequest extends ConexaoTask 
{
	public Context context;
	
	public DeviceListRequest(Context context, ResponseListener requestContext)
	{
		super(requestContext);
		this.context = context;
	}
	
	@Override
	public Object parseResponse(String in) throws JSONException 
	{
		// The reply must be an object. A missing "result" key leaves the empty array, which gives
		// an empty set. Each entry such as {"major":"10","minor":"3"} becomes "10#3", and the Set
		// drops duplicates.
		JSONObject json = new JSONObject(in);
		JSONArray array = new JSONArray();
		if (json.has("result"))
		{
			array = json.getJSONArray("result");
		}
		Set<String> minors = new HashSet<String>();        
        for (int i = 0; i < array.length(); i++) 
        {
        	JSONObject entry = array.getJSONObject(i);
			minors.add(entry.getString("major") + "#" + entry.getString("minor"));
        }
        return minors;
	}
	
	@Override
	public String getUrl() 
	{
		return context.getString(ResourceIds.base_url_fulllab) + "/devices/list";
	}
	
	@Override
	public String getMethod()
	{
		return HttpPost.METHOD_NAME;
	}
	
	@Override
	public HttpEntity createEntity() 
	{
		return null;
	}
	
	@Override
	public String getPath() 
	{
		return "/devices/list";
	}	
}
