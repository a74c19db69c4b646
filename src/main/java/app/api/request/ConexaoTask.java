package app.api.request;

import android.os.AsyncTask;

import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;
import br.com.ralratro.mobitsplaza.conexao.ErroConexaoException;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

/**
 * Runs one HTTP request in the background. runRequest returns 0 with result set, or -1 with error
 * set. onPostExecute then calls the listener with that outcome.
 */
public abstract class ConexaoTask extends AsyncTask<Void, Void, Integer>
{
	public ResponseListener listener;

	public ErroConexaoException error;
	public String responseBody;
	public String responseText;
	public String requestBody;
	public Integer statusCode = 0;
	public Object result;

	public String cookie;

	/**
	 * Constructor.
	 * 
	 * @param listener Listener de eventos.
	 */
	public ConexaoTask(ResponseListener listener)
	{
		this.listener = listener;
	}

	/**
	 * Return the Server url.
	 */
	public static String getBaseUrl()
	{
		return RalratroPlazaApplication.getBaseUrl();
	}

	/** Cancela a requisição. */
	public void cancelRequest()
	{
		// Desacopla o listener.
		if (listener != null)
		{
			// Once the listener is dropped, onPostExecute makes no callback even if the request
			// finishes.
			listener = null;
		}
		
		// Passing true may interrupt the worker thread while it is blocked on I/O.
		cancel(true);
	}

	/**
	 * Executa a requisição.
	 * 
	 * @return int Código de status.
	 */
	public Integer runRequest()
	{
		try
		{
			// Error codes: checkStatus exceptions keep their own code. JSON errors give -1001 and
			// FileNotFoundException gives -1002. Other IOExceptions give -1000 without network,
			// else -500. Anything else gives -500.
			responseBody = fetchResponse();
			result = this.parseResponse(responseBody);

			return 0;
		}
		catch (ErroConexaoException e)
		{
			e.printStackTrace();
			error = e;
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			error = new ErroConexaoException(-1001);
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
			error = new ErroConexaoException(-1002);
		}
		catch (IOException e)
		{
			e.printStackTrace();

			if (!RalratroPlazaApplication.isNetworkConnected())
			{
				error = new ErroConexaoException(-1000);
			}
			else
			{
				error = new ErroConexaoException(-500);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			error = new ErroConexaoException(-500);
		}

		return -1;
	}

	/**
	 * Faz a chamada da conexão.
	 * 
	 * @return Resposta do servidor.
	 * 
	 * @throws Exception
	 */
	public final String fetchResponse() throws Exception
	{
		String buffer = null;
		HttpURLConnection urlConn = null;
		BufferedInputStream bis = null;

		try
		{
			urlConn = (HttpURLConnection) new URL(getUrl()).openConnection();

			if (urlConn != null)
			{
				// Timeouts are 60 s to connect and 120 s to read.
				urlConn.setConnectTimeout(60000);
				urlConn.setReadTimeout(120000);
				urlConn.setDoInput(true);
				urlConn.setRequestMethod(getMethod());

				// The HTTP cache is used only when the request opts in and there is no network.
				if (this.useCache() && !RalratroPlazaApplication.isNetworkConnected())
				{
					urlConn.setUseCaches(true);
				}
				else
				{
					urlConn.setUseCaches(false);
				}

				applyHeaders(urlConn);

				// These checks stop a cancelled task with code -800 before the next network step.
				throwIfCancelled();

				// GET and DELETE send no body. Every other method writes the createEntity content.
				if (getMethod().equals("GET") || getMethod().equals("DELETE"))
				{
					urlConn.setDoOutput(false);
				}
				else
				{
					urlConn.setDoOutput(true);
					throwIfCancelled();
					writeRequestBody(urlConn.getOutputStream());
				}

				throwIfCancelled();

				try
				{
					statusCode = urlConn.getResponseCode();
				}
				catch (IOException e)
				{
					// Lê o código outra vez; a falha só é ignorada quando a resposta é 401.
					statusCode = urlConn.getResponseCode();

					if (statusCode != 401)
					{
						throw e;
					}
				}

				// Only the first Set-Cookie value is kept. If none arrives, cookie keeps its
				// earlier value.
				List<String> headerCookies = urlConn.getHeaderFields().get("Set-Cookie");

				if (headerCookies != null && headerCookies.size() > 0)
				{
					cookie = headerCookies.get(0);
				}

				throwIfCancelled();

				// Only 200, 201, 203 and 208 count as success. Other 2xx codes, such as 204, take
				// the error path.
				if (statusCode == 200 || statusCode == 203
				        || statusCode == 201 || statusCode == 208)
				{
					bis = new BufferedInputStream(urlConn.getInputStream(), 8192);

					buffer = readResponse(bis);
				}
				else
				{
					// The error stream may be absent, and checkStatus then receives null.
					InputStream errorStream = urlConn.getErrorStream();

					if (errorStream != null)
					{
						bis = new BufferedInputStream(errorStream, 8192);

						responseText = readResponse(bis);
					}
					this.checkStatus(statusCode, responseText);

					// Reached for statuses that checkStatus does not throw for. runRequest maps
					// this to -500.
					throw new Exception();
				}

				if (bis != null)
				{
					bis.close();
				}

				urlConn.disconnect();
			}
			else
			{
				throw new Exception("Objeto da conexão está nulo.");
			}
		}
		finally
		{
			if (bis != null)
			{
				bis.close();
			}

			if (urlConn != null)
			{
				urlConn.disconnect();
			}
		}

		return buffer;
	}

	@Override
	public Integer doInBackground(Void... params)
	{
		return runRequest();
	}

	/** @return the responseText */
	public String getResponseText()
	{
		// The getters return "" instead of null.
		return (this.responseText == null ? "" : this.responseText);
	}

	/** @return the requestBody */
	public String getRequestBody()
	{
		return (this.requestBody == null ? "" : this.requestBody);
	}

	public String getResponseBody()
	{
		return (this.responseBody == null ? "" : this.responseBody);
	}

	/** @return the statusCode */
	public int getStatusCode()
	{
		return statusCode;
	}

	/**
	 * URL da conexão. <br />
	 * Esse método constrói a URL completa de conexão.
	 * 
	 * @return String com a URL completa.
	 */
	public String getUrl()
	{
		// E.g. base URL + "/conta/me.json".
		return getBaseUrl() + getPath();
	}

	/**
	 * Executa o parser da resposta do servidor.
	 * 
	 * @param response JSON com a resposta
	 * @return Object preenchido com a classe da resposta.
	 * 
	 * @throws ErroConexaoException
	 * @throws JSONException
	 */
	public abstract Object parseResponse(String response) throws ErroConexaoException, JSONException;

	/**
	 * Indica qual o caminho para a requisição.
	 * 
	 * @return String com o caminho da requisição.
	 */
	public abstract String getPath();

	/**
	 * Indica qual o tipo da requisição. <br />
	 * 
	 * Ex: POST, GET, DELETE, PUT.
	 * 
	 * @return Tipo de requisição com caixa alta. Ex: GET.
	 */
	public abstract String getMethod();

	/**
	 * Cria a entidade para envio de parâmetros no POST.
	 * 
	 * @return Objeto com a entidade.
	 */
	public abstract HttpEntity createEntity() throws UnsupportedEncodingException;

	/**
	 * Indica se a requisição deve utilizar cache.
	 * 
	 * @return <code>true</code> se a requisição utilizar cache, <code>false</code> caso contrário.
	 */
	public boolean useCache()
	{
		return false;
	}

	public void start()
	{
		// An AsyncTask instance runs only once; a second start throws IllegalStateException.
		super.execute();
	}

	public void executar() { start(); }

	public void cancelar() { cancelRequest(); }

	/** Chamado quando a requisição é cancelada. */
	@Override
	public void onCancelled()
	{

	}

	/** Se a tarefa foi cancelada, lança uma exceção. */
	public final void throwIfCancelled() throws ErroConexaoException
	{
		if (isCancelled())
		{
			throw new ErroConexaoException(-800);
		}
	}

	/**
	 * Método executado após o processo assíncrono. Executa o retorno do sucesso ou erro do processo.
	 * 
	 * @param statusCode Código do status.
	 */
	@Override
	public void onPostExecute(Integer statusCode)
	{
		if (this.listener != null)
		{
			if (statusCode == 0)
			{
				this.listener.conexaoRetornouComSucesso(this);
			}
			else
			{
				this.listener.conexaoRetornouComErro(this);
			}
		}
	}

	/**
	 * Checa o status HTTP e lança uma exceção com a mensagem do servidor.
	 * 
	 * @param statusCode Código HTTP da resposta.
	 * @param response Corpo da resposta.
	 * @throws ErroConexaoException
	 * @throws JSONException
	 */
	public void checkStatus(int statusCode, String response) throws ErroConexaoException, JSONException
	{
		// Only 401, 404 and 500 are mapped here. Other statuses return normally.
		if (statusCode == 401)
		{
			throw new ErroConexaoException(-401);
		}
		else if (statusCode == 404)
		{
			throw new ErroConexaoException(-404);
		}
		else if (statusCode == 500)
		{
			throw new ErroConexaoException(-500);
		}
	}

	/**
	 * Retorna os headers para utilizar na requisição.
	 * 
	 * @return Mapa contendo os headers.
	 */
	public Map<String, String> getHeaders()
	{
		return null;
	}

	/**
	 * Aplica os headers na conexão.
	 * 
	 * @param connection Objeto contendo a conexão.
	 */
	public final void applyHeaders(HttpURLConnection connection)
	{
		if (connection == null)
		{
			return;
		}

		Map<String, String> headers = this.getHeaders();

		if (headers == null)
		{
			return;
		}

		for (Map.Entry<String, String> entry : headers.entrySet())
		{
			connection.setRequestProperty(entry.getKey(), entry.getValue());
		}
	}

	/**
	 * Escreve o corpo da requisição para o servidor.
	 * 
	 * @param os OutputStream onde será feita a escrita.
	 */
	public void writeRequestBody(OutputStream os) throws IOException
	{
		HttpEntity entity = this.createEntity();

		if (entity != null)
		{
			// The body is kept in requestBody before writing, so getRequestBody reports the text
			// sent. It is written as UTF-8, and the stream is closed.
			this.requestBody = EntityUtils.toString(entity, "UTF-8");

			if (requestBody != null)
			{
				BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
				writer.write(requestBody);
				writer.flush();
				writer.close();
				os.close();
			}
		}
	}

	/**
	 * Lê a resposta do servidor.
	 * 
	 * @param is InputStream com os dados para leitura.
	 * @return String contendo os dados lidos.
	 */
	public String readResponse(InputStream is) throws IOException
	{
		InputStream bis = new BufferedInputStream(is, 8192);
		ByteArrayBuffer baf = new ByteArrayBuffer(1024);
		int current;

		// The whole body is read into memory one byte at a time.
		while ((current = bis.read()) != -1)
		{
			baf.append(current);
		}

		byte[] byteArray = baf.toByteArray();

		if (byteArray.length >= 2)
		{
			// The first two bytes are combined little-endian, as GZIPInputStream does, e.g. 0x1f,
			// 0x8b gives 0x8b1f, the gzip magic.
			int head = (byteArray[0] & 0xff) | ((byteArray[1] << 8) & 0xff00); // Leitura dos bytes como no cabeçalho
																				// do GZIPInputStream
			boolean isGzipCompression = (GZIPInputStream.GZIP_MAGIC == head);

			if (isGzipCompression)
			{
				GZIPInputStream gServiceResponse = new GZIPInputStream(new ByteArrayInputStream(byteArray));
				String responseString = null;

				try
				{
					// read byteArray
					ByteArrayOutputStream bt = new ByteArrayOutputStream();
					int cnt;
					while ((cnt = gServiceResponse.read()) != -1)
					{
						bt.write(cnt);
					}
					bt.close();
					responseString = new String(bt.toByteArray(), "UTF-8");

				}
				catch (IOException e)
				{
					// On a decompression failure the method returns null.
					e.printStackTrace();
				}

				return responseString;
			}
		}

		// Uncompressed bytes are decoded with the platform default charset.
		return new String(byteArray);
	}
}
