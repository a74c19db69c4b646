/*
 * Builds and reads the parking host's ticket-payment call, sent as a GET whose parameters all
 * travel as path segments after the parking base URL. start signs apiKey from the device and card
 * fields just before sending, so the fields must be filled first. parseResponse turns a paid
 * "pagamento" object into a ParkingTicket and throws a connection error otherwise. getRequestBody
 * gives a shorter path without the card segments. getResponseBody strips "cartaoCriptografado"
 * from the host's answer.
 */
package app.api.request;

import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;
import br.com.ralratro.mobitsplaza.conexao.ErroConexaoException;

import app.core.ConfigIds;
import app.core.ResourceIds;
import app.model.ParkingTicket;
import app.nav.CardHelper;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.StringUtils;

public class TicketDiscountPaymentRequest extends DiscountPaymentRequest {

    public TicketDiscountPaymentRequest(ResponseListener rc) {
        super(rc);
        // Read once here, so the path and the signature made in start use the same address.
        this.ipAddress = CardHelper.getLocalIpAddress();
    }

    @Override
    public Object parseResponse(String responseText) throws ErroConexaoException, JSONException {
        // A missing or null "pagamento" fails with -1001 before any field of it is read.
        if (StringUtils.isFieldNull(responseText, "pagamento")) {
            throw new ErroConexaoException(-1001);
        }
        JSONObject json = StringUtils.getObjectField(responseText, "pagamento");
        // Only a paid ticket becomes a result. A missing "ticketPago" makes getBoolean throw
        // JSONException.
        if (json.getBoolean("ticketPago")) {
            ParkingTicket ticket = new ParkingTicket();
            ticket.fillFromJson(json);
            return ticket;
        }
        // An unpaid ticket fails with -422, carrying the host's "mensagem" when there is one.
        if (!json.isNull("mensagem")) {
            throw new ErroConexaoException(-422, json.getString("mensagem"));
        }
        throw new ErroConexaoException(-422);
    }

    @Override
    public String getMethod() {
        return "GET";
    }

    @Override
    public HttpEntity createEntity() {
        // A GET carries no entity, which is why every value goes into the path.
        return null;
    }

    @Override
    public String getRequestBody() {
        // The garage id comes from a configuration resource. Zero leaves the query string off.
        int idGaragem = RalratroPlazaApplication.appContext.getResources().getInteger(ConfigIds.id_estabelecimento_estacionamento_wps);

        String path = "/pagarTicket/codigoDeBarras/" + ticketCode;
        path += "/udid/" + udid;
        path += "/valor/" + amount;
        path += "/enderecoIP/" + ipAddress;
        path += "/criptografarCC/" + email;
        path += "/idTransacao/" + brand;
        path += "/apiKey/" + apiKey;
        if (idGaragem != 0) {
            path += "?idGaragem=" + idGaragem;
        }
        return path;
    }

    @Override
    public String getResponseBody() {
        String str = super.getResponseBody();
        JSONObject json = null;

        // If the text is not JSON, json stays null and the method returns "". If "pagamento" is
        // missing, getJSONObject throws after json is set, so the whole answer comes back
        // unchanged.
        try {
            json = new JSONObject(str);
            json.getJSONObject("pagamento").remove("cartaoCriptografado");
        } catch (Exception e) {}

        return json != null ? json.toString() : "";
    }

    @Override
    public String getPath() {
        String path = "/pagarTicket/codigoDeBarras/" + ticketCode;
        path += "/udid/" + udid;
        path += "/valor/" + amount;
        // Fields that are null are concatenated as the text "null". Only transactionId below is
        // checked.
        path += "/cartaoDeCredito/" + encryptedCard;
        path += "/validade/" + securityCode;
        path += "/codigoDeSeguranca/" + cardSecurityCode;
        path += "/enderecoIP/" + ipAddress;
        path += "/cpfCnpj/" + recurring;
        path += "/criptografarCC/" + email;
        path += "/bandeira/" + password;
        path += "/idTransacao/" + brand;
        if (transactionId != null) {
            path += "/portador/" + transactionId;
        }
        int idGaragem = RalratroPlazaApplication.appContext.getResources().getInteger(ConfigIds.id_estabelecimento_estacionamento_wps);
        // apiKey is the last segment, and idGaragem goes after it as a query parameter rather than
        // a segment.
        path += "/apiKey/" + apiKey;
        if (idGaragem != 0) {
            path += "?idGaragem=" + idGaragem;
        }
        return path;
    }

    @Override
    public String getUrl() {
        return RalratroPlazaApplication.appContext.getResources().getString(ResourceIds.base_url_estacionamento) + getPath();
    }

    @Override
    public void start() {
        // The signature covers udid, ipAddress, encryptedCard and password as they are at this
        // moment, so any field changed after start is not signed.
        apiKey = CardHelper.signRequest(udid, ipAddress, encryptedCard, password);
        super.start();
    }

}
