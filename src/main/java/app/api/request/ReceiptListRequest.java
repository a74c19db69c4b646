/*
 * Fetches the user's receipts with an uncached GET that has no body, on the same path the image
 * upload uses. The reply array is parsed into a List of ReceiptReview, and each element must nest
 * its data under "recibo". A 400 status is reported the same way as for uploads.
 */
package app.api.request;

import br.com.ralratro.mobitsplaza.conexao.ErroConexaoException;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import app.model.ReceiptReview;
import app.util.StringUtils;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReceiptListRequest extends BaseRequest {
    public ReceiptListRequest(ResponseListener context, String cookie) {
        super(context, cookie);
    }

    @Override
    public Object parseResponse(String response) throws JSONException {
		// The top level must be a JSON array; an object or other value throws JSONException.
		JSONArray json = new JSONArray(response);
		List<ReceiptReview> receipts = new ArrayList<ReceiptReview>();
		JSONObject receiptJson;

        for (int i = 0; i < json.length(); i++) {
        	receiptJson = json.getJSONObject(i).getJSONObject("recibo");

        	// An entry whose ReceiptReview constructor throws ParseException is skipped after its
        	// stack trace is printed, so the list can be shorter than the array. A JSONException
        	// still aborts the whole parse.
        	try {
        		receipts.add(new ReceiptReview(receiptJson));
			}
			catch (ParseException e) {
				e.printStackTrace();
			}
        }
		
		return receipts;
    }

    @Override
    public String getMethod() {
        return "GET";
    }

    @Override
    public HttpEntity createEntity() {
        return null;
    }

    @Override
    public boolean useCache() {
        return false;
    }

    @Override
    public String getPath() {
        return "/fidelidade/recibos.json";
    }
	
	@Override
	public void checkStatus(int statusCode, String response) throws ErroConexaoException, JSONException {
		// The server's "errors" strings are joined with newlines into one exception with code
		// -400; an empty or absent list gives an empty message.
		if (statusCode == 400) {
			String msg = "";
			
			JSONObject json = new JSONObject(response);
			
			if (!json.isNull("errors")) {
				JSONArray errors = json.getJSONArray("errors");
				
				for (int i = 0; i < errors.length(); i++) {
					if (!msg.isEmpty()) {
						msg = StringUtils.join(msg, "\n");
					}

					msg = StringUtils.newBuilder(msg).append(errors.getString(i)).toString();
				}
			}
			
			throw new ErroConexaoException(-400, msg);
		}

		super.checkStatus(statusCode, response);
	}
}
