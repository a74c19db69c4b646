/*
 * Fetches the loyalty benefit list with a GET and groups the JSON reply into sections. The reply
 * must be a top-level array. Each element yields one Section named by its "categoria" string and
 * holds one Tip per object in its "beneficios" array. Section order and tip order follow the
 * server's arrays.
 */
package app.api.request;

import java.util.ArrayList;
import java.util.List;

import app.nav.Section;
import app.model.Tip;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BenefitListRequest extends BaseRequest 
{	
	public BenefitListRequest(ResponseListener context, String auth)
	{
		super(context, auth);
	}
	
	@Override
	public Object parseResponse(String in) throws JSONException
	{
		JSONArray array = new JSONArray(in);
		List<Section> sections = new ArrayList<Section>();
		for (int i = 0; i < array.length(); i++) 
		{
			JSONObject json = array.getJSONObject(i);
			Section section = new Section(json.getString("categoria"));			
			JSONArray array2 = json.getJSONArray("beneficios");				
			for (int h = 0; h < array2.length(); h++) 
			{
				// This reuses json for the inner element, which is safe because the outer object's
				// name and array were already read.
				json = array2.getJSONObject(h);
				Tip info = new Tip(json);
				section.entries.add(info);
			}
			sections.add(section);
		}
		return sections;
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
		return "/fidelidade/beneficios.json";
	}	
}
