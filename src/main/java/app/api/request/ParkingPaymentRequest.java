/*
 * Pays a parking ticket by card on the WPS discount path. The constructor records the ticket and
 * the local IP, start signs the request into apiKey, and getUrl joins the parking base URL
 * resource with a path that carries that key. createEntity writes the card, ticket, promotion,
 * validated notes and fare difference as JSON, and parseResponse accepts only replies whose
 * ticketPago is true. getRequestBody and getResponseBody return copies of the bodies with the card
 * fields removed.
 */
package app.api.request;

import android.content.res.Resources;

import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;
import br.com.ralratro.mobitsplaza.conexao.ErroConexaoException;

import app.core.ConfigIds;
import app.core.ResourceIds;

import app.model.Offer;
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

public class ParkingPaymentRequest extends PaymentRequest {
    /**
     * createEntity reads its number, promotion, notes and fare difference; this must be non-null
     * before the body is built.
     */
    public ParkingTicket ticket;

    public ParkingPaymentRequest(ResponseListener listener, ParkingTicket ticket) {
        super(listener);

        this.ticket = ticket;

        // The address is taken once here and then used both in the signature and in the
        // "enderecoIp" field.
        this.ipAddress = CardHelper.getLocalIpAddress();
    }

    @Override
    public Object parseResponse(String json) throws ErroConexaoException, JSONException {
        JSONObject jsonObject = new JSONObject(json);

        // getBoolean throws JSONException when "ticketPago" is absent, so such a reply never
        // reaches the paid branch.
        if (jsonObject.getBoolean("ticketPago") == false) {
            if (!jsonObject.isNull("mensagem")) {
                throw new ErroConexaoException(-422, jsonObject.getString("mensagem"));
            }
            throw new ErroConexaoException(-422);
        }
        else {
            // The result is a new ParkingTicket filled from the reply; the ticket field is left as
            // it was.
            ParkingTicket result = new ParkingTicket();
            result.fillFromJson(jsonObject);
            return result;
        }
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        return headers;
    }

    @Override
    public HttpEntity createEntity() {
        try {
            // The garage id comes from an integer config resource, not from the ticket.
            int idEstabelecimento = RalratroPlazaApplication.appContext.getResources().getInteger(ConfigIds.id_estabelecimento_estacionamento_wps);

            JSONObject paymentJson = new JSONObject();
            paymentJson.put("bandeira", brand);
            paymentJson.put("cartaoCriptografado", encryptedCard);
            paymentJson.put("codigoDeSeguranca", securityCode);
            paymentJson.put("cpfCnpj", cpfCnpj);
            paymentJson.put("enderecoIp", ipAddress);

            paymentJson.put("idGaragem", idEstabelecimento);

            Offer promotion = ticket.promotion;
            // When there is no promotion, the id is sent as 0.
            if (promotion != null) paymentJson.put("idPromocao", promotion.id);
            else paymentJson.put("idPromocao", 0);

            paymentJson.put("idTransacao", transactionId);

            JSONArray notesJson = new JSONArray();
            // A null notes list gives an empty "notas" array; each entry is the qrCode string of
            // one validation.
            if (ticket.notes != null) {
                for (QrCodeValidation qrCode : ticket.notes) {
                    notesJson.put(qrCode.qrCode);
                }
            }
            paymentJson.put("notas", notesJson);

            paymentJson.put("numeroTicket", ticket.ticketNumber);

            paymentJson.put("portador", cardholderName);

            paymentJson.put("udid", udid);

            int value = ticket.getFareDifference();

            // A negative difference is sent as the number 0, and any other value as a decimal
            // string, so 350 becomes "350".
            if (value < 0) {
                paymentJson.put("valor", 0);
            } else {
                paymentJson.put("valor", String.valueOf(value));
            }

            // org.json escapes "/" as "\/", and this turns it back so that slashes in the values
            // are sent plain.
            String result = paymentJson.toString().replace("\\/", "/");

            StringEntity params = new StringEntity(result, "UTF-8");
            return params;
        }
        catch (Throwable e) {
            throw rethrowUnchecked(e);
        }
    }

    @Override
    public String getRequestBody() {

        // This works on the text from the base class; if that text is not a JSON object, the
        // method returns "" instead of the raw body.
        String body = super.getRequestBody();

        JSONObject json = null;
        try {
            json = new JSONObject(body);

            // Removes the brand, encrypted card, security code, CPF/CNPJ, holder name and
            // "validade" keys; removing a key that is not there does nothing.
            json.remove("bandeira");
            json.remove("cartaoCriptografado");
            json.remove("codigoDeSeguranca");
            json.remove("cpfCnpj");
            json.remove("portador");
            json.remove("validade");

        } catch (Exception e) {
            json = null;
        }

        if (json != null) {
            return json.toString();
        } else {
            return "";
        }
    }

    @Override
    public String getResponseBody() {
        String body = super.getResponseBody();

        JSONObject json = null;
        try {
            json = new JSONObject(body);
            // Only the encrypted card is stripped from the reply text.
            json.remove("cartaoCriptografado");
        } catch (Exception e) {
            json = null;
        }

        if (json != null) {
            return json.toString();
        } else {
            return "";
        }
    }

    @Override
    public String getPath() {
        // Depends on apiKey, which start sets; concatenating before then puts the text "null" in
        // the path.
        return "/2/pagamento?apiKey=" + apiKey;
    }

    @Override
    public String getUrl() {
        Resources  res = RalratroPlazaApplication.appContext.getResources();

        String url = res.getString(ResourceIds.base_url_estacionamento) + getPath();

        return url;
    }

    @Override
    public void start() {
        // Signs with ticketNumber, udid, brand, cardholderName and transactionId, which create and
        // setBrand fill, so they must be set first; the key is stored before super.start so that
        // getPath sees it.
        apiKey = CardHelper.signRequest(ticketNumber, udid, ipAddress, brand, cardholderName, transactionId);

        super.start();
    }

    @Override
    public void checkStatus(int statusCode, String json) throws ErroConexaoException, JSONException {
        // The body is parsed before any status test, so a body that is not JSON throws
        // JSONException whatever the status.
        JSONObject j = new JSONObject(json);

        String error = "";
        if (!j.isNull("mensagem")) error = j.getString("mensagem");

        // 403 maps to -422, the same code as an unpaid ticket. Statuses not listed here return
        // normally, because the base check is never called.
        if (statusCode == 401) {
            throw new ErroConexaoException(-401, error);
        }
        else if (statusCode == 500) {
            throw new ErroConexaoException(-500, error);
        }
        else if (statusCode == 403) {
            throw new ErroConexaoException(-422, error);
        }
        else if (statusCode == 404) {
            throw new ErroConexaoException(-404, error);
        }
    }

    @Override
    public String getMethod() {
        return "POST";
    }

    // Propagates checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
