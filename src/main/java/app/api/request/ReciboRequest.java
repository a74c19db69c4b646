/*
 * Sends a receipt's NF-e URL to /fidelidade/recibos.json as the single form field recibo[url_nfe],
 * percent-encoded in UTF-8. A 400 reply is turned into one message from the server's errors array,
 * joined with newlines and thrown with code -400. Other statuses go to the inherited check, and
 * success yields no parsed result.
 */
package app.api.request;

import br.com.ralratro.mobitsplaza.conexao.ErroConexaoException;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Requisição para enviar a URL da NF-e de um recibo. */
public class ReciboRequest extends BaseRequest
{
	/** URL para a NF-e. */
	public String urlNfe;

	/**
	 * Construtor da requisição.
	 * 
	 * @param listener Objeto que gerencia a conexão.
	 * @param urlNfe URL da NF-e.
	 * @param cookie Valor repassado à requisição base.
	 */
	public ReciboRequest(ResponseListener listener, String urlNfe, String cookie)
	{
		super(listener, cookie);
		this.urlNfe = urlNfe;
	}

	@Override
	public void writeRequestBody(OutputStream stream) throws IOException
	{
		String body = String.format("recibo[url_nfe]=%s", URLEncoder.encode(urlNfe, "UTF-8"));

		if (body != null)
		{
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(stream, "UTF-8"));
			writer.write(body);
			writer.flush();
			writer.close();
			stream.close();
		}
	}

	@Override
	public Object parseResponse(String response)
	{
		return null;
	}

	@Override
	public String getPath()
	{
		return "/fidelidade/recibos.json";
	}

	@Override
	public String getMethod()
	{
		return "POST";
	}

	@Override
	public HttpEntity createEntity() throws UnsupportedEncodingException
	{
		// Returns the same encoded text that writeRequestBody writes.
		return new StringEntity(String.format("recibo[url_nfe]=%s", URLEncoder.encode(urlNfe, "UTF-8")));
	}

	@Override
	public void checkStatus(int statusCode, String response) throws ErroConexaoException, JSONException
	{
		if (statusCode == 400)
		{
			String errorMessage = "";
			// A 400 body that is not valid JSON makes this constructor throw JSONException, so no
			// -400 error is raised in that case.
			JSONObject objJson = new JSONObject(response);

			if (!objJson.isNull("errors"))
			{
				JSONArray jsonArray = objJson.getJSONArray("errors");

				for (int i = 0; i < jsonArray.length(); i++)
				{
					if (!errorMessage.isEmpty())
					{
						errorMessage += "\n";
					}

					errorMessage += jsonArray.getString(i);
				}
			}

			throw new ErroConexaoException(-400, errorMessage);
		}
		else
		{
			super.checkStatus(statusCode, response);
		}
	}
}
