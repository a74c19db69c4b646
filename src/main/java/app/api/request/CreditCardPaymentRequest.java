/*
 * Pays a parking stay by credit card. createEntity builds a JSON body under
 * "permanencia_pagamento", which is sent by POST with token authentication. The card is described
 * either by a saved token plus consumer, or by full card data with an optional request to tokenize
 * it. parseResponse accepts the reply only when "retorno_codigo" is absent, 4 or 6, and then
 * returns an approved ParkingPayment. getRequestBody and getResponseBody return copies of the
 * exchanged JSON with card, invoice and token entries removed. checkStatus pulls the server's
 * message out of 422 and 502 replies.
 */
package app.api.request;

import android.app.Application;

import br.com.ralratro.mobitsplaza.conexao.ErroConexaoException;

import app.model.ParkingPayment;

import app.analytics.AppHelper;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class CreditCardPaymentRequest extends TokenAuthRequest
{
	public String securityCode;
	public String cardHolder;
	public String taxId;
	public boolean tokenize;
	public String cardExpiry;
	public String cardBrand;
	public String cardNumber;
	public String cardToken;
	public String consumerId;
	public String transactionId;
	
	public CreditCardPaymentRequest(ResponseListener context, Application app) 
	{
		super(context, app);
	}
	
	@Override
	public Object parseResponse(String in) throws ErroConexaoException, JSONException
	{
		JSONObject json = new JSONObject(in);
		// A missing or null "retorno_codigo" counts as success. Any other code, for example 5,
		// raises -422 with the server's "retorno_mensagem". A non-numeric code makes parseInt
		// throw NumberFormatException.
		if (!json.isNull("retorno_codigo"))
		{
			int codigo = Integer.parseInt(json.getString("retorno_codigo"));
			if (codigo != 4 && codigo != 6)
			{
				throw new ErroConexaoException(-422,
						json.getString("retorno_mensagem"));
			}
		}
		ParkingPayment payment = new ParkingPayment();
		payment.fillFromJson(json);
		// approved can be set unconditionally because every rejection path above has already
		// thrown.
		payment.approved = true;
		return payment;
	}
	
	public void setSecurityCode(String securityCode) 
	{
		this.securityCode = securityCode;
	}
	
	public void setCardHolder(String cardHolder) 
	{
		this.cardHolder = cardHolder;
	}
	
	public void setTaxId(String taxId) 
	{
		this.taxId = taxId;
	}
	
	public void setTransactionId(String transactionId)
	{
		this.transactionId = transactionId;
	}
	
	public void setConsumerId(String consumerId)
	{
		this.consumerId = consumerId;
	}
	
	@Override
	public HttpEntity createEntity()
	{
		try 
		{
			/* Create JSON object */
			JSONObject jsonTransacao = new JSONObject();
			jsonTransacao.put("transacao", transactionId);
			
			JSONObject jsonCartao = new JSONObject();

			// An empty token counts as absent, so "" falls through to sending the full card data.
			boolean cardTokenExist = (cardToken != null && !cardToken.equals(""));
			if (cardTokenExist)
			{
				/* Utilizar token existente */	
				jsonCartao.put("token", cardToken);
				
				JSONObject jsonConsumidor = new JSONObject();				
				jsonConsumidor.put("id", consumerId);
				jsonConsumidor.put("nome", cardHolder);
				jsonCartao.put("consumidor", jsonConsumidor);
			}
			else
			{
				/* Preencher todos os dados */
				jsonCartao.put("numero", cardNumber);
				jsonCartao.put("portador", cardHolder);
				jsonCartao.put("validade", cardExpiry);
				jsonCartao.put("bandeira", cardBrand);
				jsonCartao.put("tokeniza", tokenize);					
				// With new card data, the consumer object is sent only when tokenize is true,
				// which ties the stored token to consumerId. The flag itself is always sent as
				// "tokeniza".
				if (tokenize)
				{
					JSONObject jsonConsumidor = new JSONObject();				
					jsonConsumidor.put("id", consumerId);
					jsonConsumidor.put("nome", cardHolder);
					jsonCartao.put("consumidor", jsonConsumidor);
				}
			}
			// The security code is sent in both branches, including when a saved token is used.
			jsonCartao.put("codigo_seguranca", securityCode);
			jsonTransacao.put("cartao_credito", jsonCartao);
			
			// An "rps" invoice block is built only when a tax id is given, and only the id is
			// filled in; every address and name field is an empty string. The id is tried as a
			// CNPJ first, then as a CPF. An id valid as neither aborts with
			// IllegalArgumentException.
			if (taxId != null && !taxId.isEmpty())
			{
				JSONObject jsonEndereco = new JSONObject();
				jsonEndereco.put("tipo", "");
				jsonEndereco.put("nome", "");
				jsonEndereco.put("numero", "");
				jsonEndereco.put("complemento", "");
				jsonEndereco.put("bairro", "");
				jsonEndereco.put("cidade", "");
				jsonEndereco.put("uf", "");
				jsonEndereco.put("cep", "");
				
				JSONObject jsonTomador = new JSONObject();
				jsonTomador.put("email", "");
				jsonTomador.put("logradouro", jsonEndereco);
				
				JSONObject jsonRps = new JSONObject();
				if (AppHelper.isValidCnpj(taxId))
				{
					jsonTomador.put("cnpj", taxId);
					jsonTomador.put("razao_social", "");
					jsonTomador.put("inscricao_municipal", "");
					jsonTomador.put("inscricao_estadual", "");
					jsonRps.put("pessoa_juridica", jsonTomador);
				}
				else if (AppHelper.isValidCpf(taxId))
				{
					jsonTomador.put("cpf", taxId);
					jsonTomador.put("nome", "");
					jsonRps.put("pessoa_fisica", jsonTomador);
				}
				else
				{
					throw new IllegalArgumentException("CPF ou CNPJ inv\u00e1lido");
				}
				jsonTransacao.put("rps", jsonRps);
			}
			// consumerId is also sent as "tag", whether or not a token is used.
			jsonTransacao.put("tag", consumerId);
			
			JSONObject json = new JSONObject();
			json.put("permanencia_pagamento", jsonTransacao);
			
			return new StringEntity(json.toString(), "UTF-8");
		}
		catch (Throwable t)
		{
			// Any failure, including JSONException and the IllegalArgumentException above, is
			// rethrown as-is rather than wrapped.
			throw rethrow(t);
		}
	}
	
	@Override
	public String getRequestBody()
	{
		// Returns the request body with "cartao_credito" and "rps" removed, so card and tax
		// details are left out. If the body cannot be parsed or lacks "permanencia_pagamento", it
		// returns "".
		JSONObject json = null;
		String retorno = super.getRequestBody();
		
		try 
		{
			json = new JSONObject(retorno);
			JSONObject jsonData = json.getJSONObject("permanencia_pagamento");
			
			jsonData.remove("cartao_credito");
			jsonData.remove("rps");
		}
		catch (Exception e)
		{
			json = null;
		}
		return json != null ? json.toString() : "";
	}
	
	@Override
	public String getResponseBody() 
	{
		// Applies the same stripping to the reply, dropping "cartao_credito_token". An unparsable
		// reply gives "".
		JSONObject json = null;		
		String retorno = super.getResponseBody();
		
		try 
		{
			json = new JSONObject(retorno);
			JSONObject jsonData = json.getJSONObject("permanencia_pagamento");
			jsonData.remove("cartao_credito_token");				
		} 
		catch (Exception e)
		{
			json = null;
		}
		
		return json != null ? json.toString() : "";
	}
	
	@Override
	public void checkStatus(int statusCode, String conteudo) throws ErroConexaoException, JSONException 
	{
		if (statusCode == 422)
		{
			// A 422 body must be an object whose "error" object holds "retorno_mensagem", and for
			// 502 "error" is read as a plain string. Any other shape throws JSONException instead
			// of ErroConexaoException.
			JSONObject json = new JSONObject(conteudo);
			
			String mensagem = json.getJSONObject("error").getString("retorno_mensagem");
			
			throw new ErroConexaoException(-422, mensagem);
		}
		else if (statusCode == 502)
		{
			JSONObject json = new JSONObject(conteudo);
			
			throw new ErroConexaoException(-502, json.getString("error"));
		}
		else
		{
			super.checkStatus(statusCode, conteudo);
		}
	}
	
	@Override
	public String getMethod()
	{
		return HttpPost.METHOD_NAME;
	}
	
	@Override
	public String getPath() 
	{
		return "/permanencia_pagamentos";
	}
	
	/* Relanca a excecao original sem encapsular */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		// The cast is erased, and T is inferred as RuntimeException at the call site, so a checked
		// throwable escapes a method that declares none. The return type exists only so callers
		// can write throw rethrow(t).
		throw (T) thrown;
	}
}
