/*
 * Validates a parking ticket with the parking service by POSTing a JSON body with garage id,
 * promotion id, QR code notes, ticket number and udid. The URL carries a key signed from the udid
 * and a comma-separated list of allowed promotion types. A valid reply becomes a ParkingTicket
 * with its notes. An invalid ticket and several error statuses become ErroConexaoException codes.
 */
package app.api.request;

import android.content.res.Resources;

import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;
import br.com.ralratro.mobitsplaza.conexao.ErroConexaoException;

import app.core.ConfigIds;
import app.core.ResourceIds;
import app.model.ParkingTicket;
import app.model.QrCodeValidation;
import app.nav.CardHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import lombok.SneakyThrows;

import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TicketValidationRequest extends TicketRequest {

	public String[] promoTypes;
	public ParkingTicket ticketInfo;

	public TicketValidationRequest(ResponseListener listener,
			String[] promoTypes, ParkingTicket ticketInfo, String udid) {
		super(listener);
		this.promoTypes = promoTypes;
		this.ticketInfo = ticketInfo;
		this.udid = udid;
		// The signature covers only the udid and is computed once, at construction.
		signedApiKey = CardHelper.signRequest(udid);
	}

	@Override
	public Object parseResponse(String response) throws ErroConexaoException,
			JSONException {
		JSONObject root = new JSONObject(response);
		boolean ticketValido = root.getBoolean("ticketValido");
		// "ticketValido" must be present. When it is false the error is -422, with
		// "mensagemValidacao" as its text when present.
		if (!ticketValido) {
			if (root.isNull("mensagemValidacao")) {
				throw new ErroConexaoException(-422);
			} else {
				String string = root.getString("mensagemValidacao");
				throw new ErroConexaoException(-422, string);
			}
		}
		ParkingTicket parking = new ParkingTicket(root);
		ArrayList<QrCodeValidation> listaNotas = new ArrayList<QrCodeValidation>();
		// A missing "notas" yields an empty list, so notes is non-null on every parsed ticket.
		if (!root.isNull("notas")) {
			JSONArray notas = root.getJSONArray("notas");
			for (int i = 0; i < notas.length(); i++) {
				JSONObject notabj = notas.getJSONObject(i);
				QrCodeValidation validation = new QrCodeValidation(notabj);
				listaNotas.add(validation);
			}
		}
		parking.notes = listaNotas;
		return parking;
	}

	@Override
	public Map<String, String> getHeaders() {
		// The map is built fresh, so base headers are not included and only the content type is
		// sent.
		Map<String, String> map = new HashMap<String, String>();
		map.put("Content-Type", "application/json");
		return map;
	}

	@Override
	@SneakyThrows
	public HttpEntity createEntity() {
		Resources r = RalratroPlazaApplication.appContext.getResources();
		// The garage id comes from an integer config resource and is sent as "idGaragem".
		int shopCode = r
				.getInteger(ConfigIds.id_estabelecimento_estacionamento_wps);
		JSONObject mbj = new JSONObject();
		mbj.put("idGaragem", shopCode);
		// When no promotion is chosen, idPromocao is sent as 0.
		if (ticketInfo.promotion != null) {
			mbj.put("idPromocao", ticketInfo.promotion.id);
		} else {
			mbj.put("idPromocao", 0);
		}
		JSONArray notas = new JSONArray();
		// A null notes list sends an empty array, and each note contributes only its qrCode.
		if (ticketInfo.notes != null) {
			for (QrCodeValidation note : ticketInfo.notes) {
				notas.put(note.qrCode);
			}
		}
		mbj.put("notas", notas);
		mbj.put("numeroTicket", ticketInfo.ticketNumber);
		mbj.put("udid", udid);
		// The JSON writer may escape slashes as "\/", and this replacement turns them back into
		// plain "/", so "a/b" is sent as written.
		return new StringEntity(mbj.toString().replace("\\/", "/"), "UTF-8");
	}

	@Override
	public String getPath() {
		StringBuffer builder = new StringBuffer();
		builder.append("/2/ticket?apiKey=");
		builder.append(signedApiKey);
		builder.append("&tiposPromocao=");
		// For example, promoTypes {"1","3"} gives "tiposPromocao=1,3", and an empty array leaves
		// nothing after "=".
		for (int i = 0; i < promoTypes.length; i++) {
			if (i > 0) {
				builder.append(",");
			}
			builder.append(promoTypes[i]);
		}
		return builder.toString();
	}

	@Override
	public String getUrl() {
		Resources r = RalratroPlazaApplication.appContext.getResources();
		return r.getString(ResourceIds.base_url_estacionamento) + getPath();
	}

	@Override
	public void checkStatus(int statusCode, String response)
			throws ErroConexaoException, JSONException {
		// The body is parsed as JSON for every status, so a non-JSON reply raises JSONException
		// before any status is checked. "mensagem", if present, becomes the error text.
		JSONObject jsonError = new JSONObject(response);
		String msgError = "";
		if (!jsonError.isNull("mensagem")) {
			msgError = jsonError.getString("mensagem");
		}
		if (statusCode == HttpStatus.SC_UNAUTHORIZED) {
			throw new ErroConexaoException(-401, msgError);
		}

		if (statusCode == HttpStatus.SC_INTERNAL_SERVER_ERROR) {
			throw new ErroConexaoException(-500, msgError);
		}

		// Status 403 is reported as -422, the same code used for an invalid ticket.
		if (statusCode == HttpStatus.SC_FORBIDDEN) {
			throw new ErroConexaoException(-422, msgError);
		}

		// Status 404 becomes -404. Any other status returns without throwing, and the base check
		// is not called.
		if (statusCode == HttpStatus.SC_NOT_FOUND) {
			throw new ErroConexaoException(-404, msgError);
		}
	}

	@Override
	public String getMethod() {
		return "POST";
	}

}
