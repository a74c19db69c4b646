/*
 * Fetches parking promotions from the parking host with a GET whose query carries a signed API
 * key, the garage id, an optional ticket number and the allowed promotion types. storeTypes and
 * apiKey are fixed in the constructor, while getPath reads the garage id from resources on each
 * call. parseResponse turns a top-level JSON array into Offer objects. checkStatus reads an
 * optional mensagem and maps 401, 403, 404 and 500 to exceptions.
 */
package app.api.request;

import android.content.Context;

import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;
import br.com.ralratro.mobitsplaza.conexao.ErroConexaoException;

import app.core.ArrayResourceIds;
import app.core.ConfigIds;
import app.core.ResourceIds;
import app.model.Offer;
import app.nav.CardHelper;

import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromotionsRequest extends ConexaoTask
{

	public String[] storeTypes;
    public String ticketNumber;
	public String apiKey;

	public PromotionsRequest(final ResponseListener listener, Context context, String ticketNumber, String macaddress)
	{
		super(listener);

        storeTypes = context.getResources().getStringArray(ArrayResourceIds.tipos_promocao_estacionamento_wps);
        this.ticketNumber = ticketNumber;
        // Signed once at construction, so the same key is reused if the request is sent again.
        this.apiKey = CardHelper.signApiKey();
	}

	@Override
	public String getPath()
	{
        int idGaragem = RalratroPlazaApplication.appContext.getResources().getInteger(
                ConfigIds.id_estabelecimento_estacionamento_wps);

		StringBuffer sb = new StringBuffer();
        sb.append("/2/promocoes?apiKey=")
          .append(apiKey)
          .append("&idGaragem=")
          .append(idGaragem);

        // A null ticket leaves out the numeroTicket parameter. Example: apiKey K, garage 7, no
        // ticket and types [A,B] give /2/promocoes?apiKey=K&idGaragem=7&tiposPromocao=A,B. Values
        // are not URL-encoded.
        if (ticketNumber != null)
        {
            sb.append("&numeroTicket=")
              .append(ticketNumber);
        }

        sb.append("&tiposPromocao=");

        // An empty type array leaves tiposPromocao with no value.
        for (int i = 0; i < storeTypes.length; i++)
        {
            if (i > 0)
            {
                sb.append(",");
            }
            sb.append(storeTypes[i]);
        }

		return sb.toString();
	}

	@Override
	public String getUrl()
	{
		String host = RalratroPlazaApplication.appContext.getResources().getString(ResourceIds.base_url_estacionamento);

		return host + getPath();
	}

	@Override
	public Object parseResponse(String responseString) throws JSONException
	{
        JSONArray jsonArray = new JSONArray(responseString);
        ArrayList<Offer> offers = new ArrayList<Offer>();

        // Each element must be a JSON object, otherwise getJSONObject throws; an empty array
        // yields an empty list.
        for (int i = 0; i < jsonArray.length(); i++)
        {
            JSONObject object = jsonArray.getJSONObject(i);

            Offer offer = new Offer(object);
            offers.add(offer);
        }
		return offers;
	}

	@Override
	public void checkStatus(int statusCode, String responseString) throws ErroConexaoException, JSONException
	{
        String mensagemErro = "";
        JSONObject responseJson = new JSONObject(responseString);
        // mensagem is optional; without it the exceptions below carry an empty message.
        if (!responseJson.isNull("mensagem"))
        {
            mensagemErro = responseJson.getString("mensagem");
        }

		// Statuses not listed here pass without error, and this override does not call the
		// superclass check.
		if (statusCode == 401)
		{
			throw new ErroConexaoException(-401, mensagemErro);
		}
        if (statusCode == 500)
        {
            throw new ErroConexaoException(-500, mensagemErro);
        }
        // 403 is reported as -422, not -403.
        if (statusCode == 403)
        {
            throw new ErroConexaoException(-422, mensagemErro);
        }
        if (statusCode == 404)
        {
            throw new ErroConexaoException(-404, mensagemErro);
        }
	}

	@Override
	public HttpEntity createEntity()
	{
		return null;
	}

	@Override
	public String getMethod()
	{
		return "GET";
	}
}
