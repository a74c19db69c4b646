/*
 * Fetches one alert by id with a GET to /alertas/<id>.json and turns the JSON reply into a
 * KeyValueItem. The optional mandatory-version block fills kind, label and hint. When a top-level
 * tipo names a shop, promotion, coupon or event, the matching model is built from prefixed
 * top-level fields and stored in value, with the type in name and the alert text in id. A reply
 * without alerta yields null.
 */
package app.api.request;

import app.model.Event;
import app.model.KeyValueItem;
import app.model.Coupon;
import app.model.Promotion;
import app.model.Shop;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class AlertaRequest extends BaseRequest
{
	public String alertaId;

	public AlertaRequest(ResponseListener listener, String alertaId, String cookie)
	{
		super(listener, cookie);
		this.alertaId = alertaId;
	}

	@Override
	public Object parseResponse(String response) throws JSONException
	{
		JSONObject jsonObj = new JSONObject(response);

		if (jsonObj.has("alerta"))
		{
			JSONObject alerta = jsonObj.getJSONObject("alerta");
			Object obj = null;

			KeyValueItem alertaObj = new KeyValueItem();

			// versao_obrigatoria is read from the top-level object, not from alerta. All three of
			// its fields are required, so a missing one throws JSONException.
			if (jsonObj.has("versao_obrigatoria"))
			{
				JSONObject versaoObrigatoria = jsonObj.getJSONObject("versao_obrigatoria");
				alertaObj.kind = versaoObrigatoria.getString("versao");
				alertaObj.label = versaoObrigatoria.getString("texto");
				alertaObj.hint = versaoObrigatoria.getString("url");
			}

			if (jsonObj.has("tipo"))
			{
				String tipoAlerta = jsonObj.getString("tipo");

				if (tipoAlerta.equals("loja"))
				{
					Shop shop = new Shop();
					shop.shopId = jsonObj.getInt("loja_id");
					shop.name = jsonObj.getString("loja_nome");
					shop.food = jsonObj.getBoolean("loja_alimentacao");
					shop.area = jsonObj.getString("loja_area");
					obj = shop;
				}
				else if (tipoAlerta.equals("promo"))
				{
					Promotion promotion = new Promotion();
					promotion.id = jsonObj.getInt("promo_id");
					promotion.name = jsonObj.getString("promo_nome");

					if (!jsonObj.isNull("promo_imagem"))
					{
						promotion.code = jsonObj.getString("promo_imagem");
					}

					// easy_promo arrives as a string. parseBoolean gives true only for "true" in
					// any letter case, so a null or any other value leaves the flag false; the
					// same rule applies to easy_promo_instantaneo.
					if (!jsonObj.isNull("easy_promo") && Boolean.parseBoolean(jsonObj.getString("easy_promo")))
					{
						promotion.easyPromo = true;

					}
					else
					{
						promotion.easyPromo = false;
					}

					if (!jsonObj.isNull("easy_promo_instantaneo")
					        && Boolean.parseBoolean(jsonObj.getString("easy_promo_instantaneo")))
					{
						promotion.easyPromoInstant = true;
					}
					else
					{
						promotion.easyPromoInstant = false;
					}

					obj = promotion;
				}
				else if (tipoAlerta.equals("cupom"))
				{
					Coupon offer = new Coupon();
					offer.offerId = jsonObj.getInt("cupom_id");

					if (!jsonObj.isNull("cupom_funcionamento"))
					{
						offer.hours = jsonObj.getString("cupom_funcionamento");
					}

					if (!jsonObj.isNull("cupom_nome"))
					{
						offer.description = jsonObj.getString("cupom_nome");
					}
					if (!jsonObj.isNull("cupom_imagem"))
					{
						offer.tag = jsonObj.getString("cupom_imagem");
					}

					obj = offer;
				}
				else if (tipoAlerta.equals("evento"))
				{
					Event event = new Event();
					event.eventId = jsonObj.getInt("evento_id");
					event.name = jsonObj.getString("evento_nome");
					if (!jsonObj.isNull("evento_imagem"))
					{
						event.link = jsonObj.getString("evento_imagem");
					}

					obj = event;
				}

				// An unknown tipo leaves obj null, so the item keeps at most kind, label and hint,
				// and the alert text is never read.
				if (obj != null)
				{
					alertaObj.name = tipoAlerta;
					// O id é lido só para validar que existe.
					alerta.getInt("id");
					alertaObj.id = alerta.getString("texto");
					alertaObj.value = obj;
				}
			}
			else
			{
				// getInt throws JSONException when id is absent or not numeric, so an alert
				// without a valid id fails the whole parse in this branch as well.
				alerta.getInt("id");
				alertaObj.id = alerta.getString("texto");
			}

			return alertaObj;
		}

		return null;
	}

	@Override
	public String getPath()
	{
		// alertaId is appended without URL encoding, e.g. "42" gives /alertas/42.json.
		return "/alertas/" + alertaId + ".json";
	}

	@Override
	public String getMethod()
	{
		return "GET";
	}

	@Override
	public HttpEntity createEntity()
	{
		return null;
	}
}
