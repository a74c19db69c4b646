/*
 * Pays a parking ticket through a signed POST request and turns the reply into a paid
 * ParkingTicket or an ErroConexaoException. start() first computes apiKey from the ticket number,
 * udid, IP and inherited fields, and getPath() then appends it to the URL. createEntity()
 * serializes the ticket, its promotion, its QR-code notes and the fare difference into a JSON
 * body. checkStatus() and parseResponse() map error statuses and unpaid replies to negative error
 * codes. getRequestBody() and getResponseBody() return copies of the bodies with card-related keys
 * removed.
 */
package app.api.request;

import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;
import br.com.ralratro.mobitsplaza.conexao.ErroConexaoException;

import app.core.ConfigIds;
import app.core.ResourceIds;
import app.model.ParkingTicket;
import app.model.QrCodeValidation;
import app.nav.CardHelper;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardPaymentRequest extends DiscountPaymentRequest {

    public ParkingTicket ticket;

    public CardPaymentRequest(ResponseListener rc, ParkingTicket ticket) {
        super(rc);
        this.ticket = ticket;
        // The IP is captured once, here, and reused both in the JSON body and in the signature
        // built in start().
        this.ipAddress = CardHelper.getLocalIpAddress();
    }

    @Override
    public Object parseResponse(String responseText) throws ErroConexaoException, JSONException {
        JSONObject resp = new JSONObject(responseText);

        // getBoolean throws JSONException if "ticketPago" is absent or not boolean. A paid reply
        // fills a new ParkingTicket and leaves the ticket field unchanged.
        if (resp.getBoolean("ticketPago")) {
            ParkingTicket ticket = new ParkingTicket();
            ticket.fillFromJson(resp);
            return ticket;
        }
        // An unpaid reply always ends in code -422, with the server's "mensagem" attached when it
        // is present.
        if (!resp.isNull("mensagem")) {
            throw new ErroConexaoException(-422, resp.getString("mensagem"));
        }
        throw new ErroConexaoException(-422);
    }

    @Override
    public String getMethod() {
        return "POST";
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/json");
        return headers;
    }

    @Override
    public HttpEntity createEntity() {
        int idGaragem = RalratroPlazaApplication.appContext.getResources().getInteger(ConfigIds.id_estabelecimento_estacionamento_wps);

        StringEntity e = null;
        try {
            JSONObject cc = new JSONObject();
            cc.put("bandeira", password);
            cc.put("cartaoDeCredito", encryptedCard);
            cc.put("codigoDeSeguranca", cardSecurityCode);
            cc.put("cpfCnpj", recurring);
            cc.put("criptografarCartao", email);
            cc.put("enderecoIp", ipAddress);
            cc.put("idGaragem", idGaragem);
            // When there is no promotion, idPromocao is sent as 0.
            if (ticket.promotion != null) {
                cc.put("idPromocao", ticket.promotion.id);
            }
            else {
                cc.put("idPromocao", 0);
            }
            cc.put("idTransacao", brand);

            JSONArray notas = new JSONArray();
            // A null notes list still sends "notas" as an empty array.
            if (ticket.notes != null) {
                for (QrCodeValidation n : ticket.notes) {
                    notas.put(n.qrCode);
                }
            }
            cc.put("notas", notas);
            cc.put("numeroTicket", ticket.ticketNumber);
            cc.put("portador", transactionId);
            cc.put("udid", udid);
            cc.put("validade", securityCode);
            // A negative difference is sent as the number 0, and any other value as a string: for
            // example, 12.5 becomes "12.5".
            if (ticket.getFareDifference() < 0) {
                cc.put("valor", 0);
            }
            else {
                cc.put("valor", String.valueOf(ticket.getFareDifference()));
            }

            // Turns any escaped "\/" sequence in the serialized JSON back into a plain "/".
            String valor = cc.toString().replace("\\/","/");
            e = new StringEntity(valor, "UTF-8");

        } catch (Throwable e1) {
            // Rethrows the failure unchanged but unchecked, so createEntity needs no throws
            // clause. The throw keyword only satisfies the compiler, since sneakyThrow never
            // returns.
            throw sneakyThrow(e1);
        }
        return e;
    }

    @Override
    public String getRequestBody() {
        // If the inherited body is not valid JSON, this returns "" rather than the raw text.
        String str = super.getRequestBody();
        JSONObject json = null;
        try {
            json = new JSONObject(str);
            json.remove("bandeira");
            json.remove("cartaoDeCredito");
            json.remove("codigoDeSeguranca");
            json.remove("cpfCnpj");
            json.remove("portador");
            json.remove("validade");
        }
        catch (Exception ex) {

        }

        return json != null ? json.toString() : "";
    }

    @Override
    public String getResponseBody() {
        String str = super.getResponseBody();
        JSONObject json = null;

        try {
            json = new JSONObject(str);
            // As in getRequestBody, a body that cannot be parsed yields "" rather than the raw
            // text.
            json.remove("cartaoCriptografado");
        }
        catch (Exception ex) {

        }

        return json != null ? json.toString() : "";
    }

    @Override
    public String getPath() {
        // The URL is only valid once start() has assigned apiKey.
        return "/2/pagamento?apiKey=" + apiKey;
    }

    @Override
    public String getUrl() {
        return RalratroPlazaApplication.appContext.getResources().getString(ResourceIds.base_url_estacionamento) + getPath();
    }

    @Override
    public void start() {
        // The signature must be computed before super.start(), so that getPath() already sees the
        // new apiKey.
        apiKey = CardHelper.signRequest(ticket.ticketNumber, udid, ipAddress, password, transactionId, brand);
        super.start();
    }

    @Override
    public void checkStatus(int statusCode, String response) throws ErroConexaoException, JSONException {
        // The response is parsed as JSON for every status, so a non-JSON body throws JSONException
        // even on success.
        JSONObject json = new JSONObject(response);
        String msg = (!json.isNull("mensagem") ? json.getString("mensagem") : "");

        if (statusCode == 401) {
            throw new ErroConexaoException(-401, msg);
        }
        else if (statusCode == 500) {
            throw new ErroConexaoException(-500, msg);
        }
        else if (statusCode == 403) {
            // A 403 is reported with -422, the same code used for an unpaid ticket. Statuses not
            // listed here pass without an exception.
            throw new ErroConexaoException(-422, msg);
        }
        else if (statusCode == 404) {
            throw new ErroConexaoException(-404, msg);
        }
    }

    // Repassa a excecao original sem precisar declara-la
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        // The unchecked cast is erased at runtime, so the original throwable propagates as is.
        throw (T) t;
    }

}
