/*
 * GETs the shopping configuration list and turns each element of the top-level JSON array into a
 * Store, returning them as an ArrayList in array order. Cached responses are allowed. A 400 reply
 * becomes an ErroConexaoException whose message joins the server's "errors" strings with newlines.
 */
package app.api.request;

import br.com.ralratro.mobitsplaza.conexao.ErroConexaoException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.model.Store;

public class ShoppingListRequest extends BaseRequest {

	public ShoppingListRequest(ResponseListener requestContext, String cookie) {
		super(requestContext, cookie);
	}

	@Override
	public Object parseResponse(String response) throws JSONException {
		JSONArray json = new JSONArray(response);
		ArrayList<Store> lista = new ArrayList<Store>();
		for(int i = 0; i < json.length(); i++){
			JSONObject jsonObj = json.getJSONObject(i);
			Store shoppingList = new Store(jsonObj);
			lista.add(shoppingList);
		}
		return lista;
	}

    @Override
    public boolean useCache() {
        return true;
    }

    @Override
	public String getPath() {
		return "/api/v1/conf/shopping/";
	}

	@Override
	public String getMethod() {
		return "GET";
	}
	@Override
	public void checkStatus(int status, String response) throws ErroConexaoException, JSONException {

		// Each "errors" entry goes on its own line, e.g. ["x","y"] gives "x\ny", and the exception
		// carries code -400; other statuses fall to the base check.
		if( status == 400 ) {
			String errors = "";
			JSONObject jsonObject = new JSONObject(response);
			if( !jsonObject.isNull("errors") ) {
				JSONArray jsonArray = jsonObject.getJSONArray("errors");
				for( int i = 0; i < jsonArray.length(); i++ ) {
					if( !errors.isEmpty() ) {
						errors += "\n";
					}

					errors += jsonArray.getString(i);
				}

			}

			throw new ErroConexaoException( -400, errors );
		} else {
			super.checkStatus(status, response);
		}
	}
}
