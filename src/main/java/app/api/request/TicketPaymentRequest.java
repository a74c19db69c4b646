/*
 * Pays a parking ticket with a GET whose whole request is encoded in the URL path, sent to the
 * parking base URL. The constructor presets the local IP address and fixed values for paymentType,
 * installments and description. start computes the signed apiKey from udid and ipAddress before
 * handing off, so getPath only carries the signed key once start has run. parseResponse requires a
 * "pagamento" object with "ticketPago" true and returns a ParkingTicket filled from it.
 */
package app.api.request;

import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;
import br.com.ralratro.mobitsplaza.conexao.ErroConexaoException;

import app.core.ConfigIds;
import app.core.ResourceIds;

import app.model.ParkingTicket;

import app.nav.CardHelper;

import app.util.StringUtils;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONException;
import org.json.JSONObject;

public class TicketPaymentRequest extends PaymentRequest
{
	public TicketPaymentRequest(ResponseListener context)
	{
		super(context);
		ipAddress = CardHelper.getLocalIpAddress();
		// These three values fill the "ativarRecorrente", "email" and "senha" path segments, where
		// "null" is sent as literal text.
		paymentType = "0";
		installments = "null";
		description = "null";
	}
	
	@Override
	public Object parseResponse(String in) throws ErroConexaoException, JSONException
	{
		if (StringUtils.isMissing(in, "pagamento"))
		{
			throw new ErroConexaoException(-1001);
		}
		else
		{
			JSONObject json = StringUtils.getObject(in, "pagamento");
			// A ticket reported unpaid fails with -422, carrying the server's "mensagem" when
			// present. getBoolean throws JSONException if "ticketPago" is missing.
			if (!json.getBoolean("ticketPago")) 
			{
				if (!json.isNull("mensagem"))
				{
					throw new ErroConexaoException(-422,
							json.getString("mensagem"));
				}
				else
				{
					throw new ErroConexaoException(-422);
				}
			}
			ParkingTicket ticket = new ParkingTicket();
			ticket.fillFromJson(json);
			return ticket;
		}
	}
	
	@Override
	public String getRequestBody()
	{
		/* Caminho sem os dados do cartao */
		int id = RalratroPlazaApplication.appContext.getResources().getInteger(ConfigIds.id_estabelecimento_estacionamento_wps);
		// Compared with getPath, this drops the cartaoCriptografado, codigoDeSeguranca, cpfCnpj
		// and bandeira segments but keeps the garage query.
		return "/pagarTicket/codigoDeBarras/" + ticketNumber +
				"/udid/" + udid +
				"/valor/" + value +
				"/enderecoIP/" + ipAddress +
				"/ativarRecorrente/" + paymentType +
				"/email/" + installments +
				"/senha/" + description +
				"/idTransacao/" + transactionId + 
				"/apiKey/" + apiKey +
				(id != 0 ? "?idGaragem=" + id : "");
	}
	
	@Override
	public String getResponseBody() 
	{
		JSONObject json = null;		
		String retorno = super.getResponseBody();
		
		try 
		{
			json = new JSONObject(retorno);
			JSONObject jsonData = json.getJSONObject("pagamento");
			jsonData.remove("cartaoCriptografado");
		} 
		catch (Exception e)
		{
			json = null;
		}
		
		return json != null ? json.toString() : "";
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
		// The garage id comes from an integer resource, and 0 means no "?idGaragem=" query; for
		// example, 12 appends "?idGaragem=12". Fields are concatenated without URL encoding, so a
		// null field becomes the text "null".
		int id = RalratroPlazaApplication.appContext.getResources().getInteger(ConfigIds.id_estabelecimento_estacionamento_wps);
		return "/pagarTicket/codigoDeBarras/" + ticketNumber +
				"/udid/" + udid +
				"/valor/" + value +
				"/cartaoCriptografado/" + encryptedCard +
				"/codigoDeSeguranca/" + securityCode +
				"/enderecoIP/" + ipAddress +
				"/cpfCnpj/" + cpfCnpj +
				"/ativarRecorrente/" + paymentType +
				"/email/" + installments +
				"/senha/" + description +
				"/bandeira/" + brand +
				"/idTransacao/" + transactionId + 
				"/apiKey/" + apiKey +				
				(id != 0 ? "?idGaragem=" + id : "");
	}
	
	@Override
	public String getUrl() 
	{			
		// The full URL is the parking base URL resource followed by getPath, so every field is
		// read at the moment getUrl is called.
		return RalratroPlazaApplication.appContext.getResources().getString(ResourceIds.base_url_estacionamento) + getPath();
	}	
	
	@Override
	public void start()
	{
		// apiKey is assigned before super.start because the request path includes it.
		apiKey = CardHelper.signRequest(udid, ipAddress);
		super.start();
	}	
}
