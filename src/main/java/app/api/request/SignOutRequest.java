/*
 * Posts the session token as a UTF-8 form to /conta/sign_out.json with caching off. Whatever the
 * reply body, the parsed result is null.
 */
package app.api.request;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class SignOutRequest extends BaseRequest {

	public String token;
	
	public SignOutRequest(final ResponseListener listener, String cookie, String token) {
		super(listener, cookie);
		this.token = token;
	}

	@Override
	public HttpEntity createEntity() throws UnsupportedEncodingException {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("token", token));
		return new UrlEncodedFormEntity(list, "UTF-8");
	}

	@Override
	public Object parseResponse(String responseString) {
		// The body is ignored, so the result carries no data about the outcome.
		return null;
	}

	@Override
	public String getMethod() {
		return "POST";
	}

	@Override
	public String getPath() {
		return "/conta/sign_out.json";
	}
	
	@Override
	public boolean useCache() 
	{
		return false;
	}

}
