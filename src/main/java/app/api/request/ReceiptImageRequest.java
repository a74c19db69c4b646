/*
 * Uploads one Bitmap as a JPEG in a hand-built multipart/form-data POST to the receipts endpoint.
 * The body is written straight to the output stream, and createEntity returns null. getHeaders
 * puts the same boundary field into Content-Type that writeRequestBody uses, so the two must stay
 * matched. A 400 reply becomes an ErroConexaoException that carries the server's "errors" list,
 * and other status codes go to the parent check.
 */
package app.api.request;

import android.graphics.Bitmap;

import br.com.ralratro.mobitsplaza.conexao.ErroConexaoException;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Map;

import app.util.StringUtils;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReceiptImageRequest extends BaseRequest {
	public Bitmap image;
	/**
	 * This value marks the start and end of the single form part in the body and is also announced
	 * in the Content-Type header.
	 */
	public String boundary = "1346679i7d159c1302d0y0";

    public ReceiptImageRequest(ResponseListener context, Bitmap image, String cookie){
        super(context, cookie);
        this.image = image;
	}
	
	@Override
	public void writeRequestBody(OutputStream outputStream) {
		try {
			PrintWriter out = new PrintWriter(new OutputStreamWriter(outputStream, "UTF-8"), true);
			out.append("--").append(boundary).append("\r\n");
			out.append("Content-Disposition: form-data; name=\"recibo[imagem]\"; filename=\"imagem\"").append("\r\n");
			out.append("Content-Type: image/jpeg" + "\r\n");
			out.append("Content-Transfer-Encoding: binary").append("\r\n");
			out.append("\r\n");
			// compress writes to outputStream directly and bypasses the PrintWriter. This flush
			// puts the part headers on the wire before the image bytes; without it they could land
			// after the image.
			out.flush();

			// Quality 100 is the highest JPEG quality, at the cost of a larger upload.
			image.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);

			out.append("\r\n");
			out.flush();
			out.append("\r\n--" + boundary + "--" + "\r\n");
			
			// Closing the writer also closes the wrapped stream, which gives the final delimiter a
			// last flush.
			out.close();
			outputStream.close();
		}
		catch (Throwable t) {
			// Any failure, checked or not, leaves this method unchanged, so an IOException reaches
			// the caller even though none is declared.
			throw rethrow(t);
		}
	}

	@Override
	public Map<String, String> getHeaders() {
		Map<String, String> headers = super.getHeaders();
		headers.put("Content-Type", StringUtils.newBuilder("multipart/form-data;boundary=").append(boundary).toString());

		return headers;
	}

	@Override
	public String getMethod() {
		return "POST";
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
		// For example, errors ["a","b"] gives the message "a\nb" with code -400. A body with no
		// "errors" gives an empty message, and a body that is not JSON throws JSONException
		// instead.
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

	@Override
	public Object parseResponse(String response) {
		// No data comes from a successful upload, so the listener receives null.
		return null;
	}

	// Rethrows any throwable without declaring it
	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
		// The cast to T is erased and unchecked, so the original throwable propagates as is; the
		// return type only lets callers write "throw rethrow(t)".
		throw (T) t;
	}
}
