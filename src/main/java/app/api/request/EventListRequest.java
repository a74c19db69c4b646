/*
 * Loads the event list with a GET and returns Event objects in server order. The reply must be a
 * top-level array whose elements each wrap the event in an "evento" object. A missing wrapper
 * throws JSONException and aborts the whole list.
 */
package app.api.request;

import java.util.ArrayList;
import java.util.List;

import app.model.Event;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventListRequest extends BaseRequest 
{
	public EventListRequest(ResponseListener context, String auth)
	{
		super(context, auth);
	}
	
	@Override
	public Object parseResponse(String in) throws JSONException
	{
		JSONArray array = new JSONArray(in);
		List<Event> retorno = new ArrayList<Event>();
		for (int i = 0; i < array.length(); i++) 
		{
			JSONObject json = array.getJSONObject(i).getJSONObject("evento");
			retorno.add(new Event(json));			
		}
		return retorno;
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
	public String getPath() 
	{
		return "/eventos.json";
	}
}
