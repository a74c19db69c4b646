/*
 * Looks up a prepaid parking card on the parking service. The constructor reads the API key and
 * garage key from app resources and signs them together with the card number and udid. Card
 * number, garage key, udid and signature all go into the URL path, which is appended to the
 * parking base URL. A valid reply becomes a PrepaidCard, and an invalid card becomes error -422.
 */
package app.api.request;

import android.content.res.Resources;

import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;
import br.com.ralratro.mobitsplaza.conexao.ErroConexaoException;

import app.util.StringUtils;
import app.core.ResourceIds;
import app.model.PrepaidCard;
import app.nav.CardHelper;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class ParkingCardRequest extends ConexaoTask {

	public String cardNumber;
	public String garageKey;
	public String apiKeyResource;
	public String signedApiKey;
	public String udid;

	public ParkingCardRequest(ResponseListener listener, String cardNumber,
			String udid) {
		super(listener);
		this.cardNumber = cardNumber;
		this.udid = udid;

		Resources r = RalratroPlazaApplication.appContext.getResources();
		apiKeyResource = r.getString(ResourceIds.estacionamento_api_key);
		garageKey = String.valueOf(r.getString(ResourceIds.chave_garagem));

		// The signature is computed once, over cardNumber, garageKey, udid and apiKeyResource in
		// that order. Changing cardNumber or udid afterwards would put values in the path that the
		// signature was not made for.
		signedApiKey = CardHelper.signRequestAll(new String[] { cardNumber,
				garageKey, udid, apiKeyResource });
	}

	@Override
	public Object parseResponse(String response) throws ErroConexaoException,
			JSONException {
		if (StringUtils.isKeyMissing(response, "consulta")) {
			throw new ErroConexaoException(-1001);
		}
		JSONObject result = StringUtils.getJsonObject(response, "consulta");
		// The reply must hold "consulta" with a boolean "cartaoValido". When it is false,
		// "mensagem", if present, becomes the error text.
		if (!result.getBoolean("cartaoValido")) {
			if (!result.isNull("mensagem")) {
				throw new ErroConexaoException(-422,
						result.getString("mensagem"));
			} else {
				throw new ErroConexaoException(-422);
			}
		}

		return new PrepaidCard(result);
	}

	@Override
	public String getPath() {
		StringBuilder b = StringUtils.newBuilder("/consultarCartao/cartao/")
				.append(cardNumber).append("/chaveGaragem/").append(garageKey)
				.append("/udid/").append(udid).append("/apiKey/")
				.append(signedApiKey);
		return b.toString();
	}

	@Override
	public String getUrl() {
		// Uses the parking base URL instead of the default one, and appends the path built above.
		Resources r = RalratroPlazaApplication.appContext.getResources();
		return r.getString(ResourceIds.base_url_estacionamento) + getPath();
	}

	@Override
	public String getMethod() {
		return "GET";
	}

	@Override
	public HttpEntity createEntity() {
		return null;
	}
}
