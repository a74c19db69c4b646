/*
 * Asks a parking service to credit a prepaid card from a credit card through a GET that carries
 * every parameter as a path segment. The constructor reads the parking API key and garage key from
 * resources and takes the local IP. Callers then fill amount, card, payer and transaction fields,
 * using setBrand and setHolderName for those two, and must do so before start, which signs the
 * values into signature. getUrl prefixes the resource host to getPath. parseResponse turns the
 * consulta object into a PrepaidCard, or throws -422 when payment was refused.
 */
package app.api.request;

import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;
import br.com.ralratro.mobitsplaza.conexao.ErroConexaoException;

import app.core.ResourceIds;
import app.model.PrepaidCard;
import app.nav.CardHelper;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.StringUtils;

public class PrepaidCardRechargeRequest extends ConexaoTask{
    /**
     * Filled only in start; calling getPath earlier puts the text "null" in the apiKey segment.
     */
    public String signature;
    /**
     * Used only as an input to the signature; it is never placed in the path.
     */
    public String parkingApiKey;
    public String amount;
    public String cpfCnpj;
    public String transactionId;
    public String cardNumber;
    public String creditCard;
    public String expiry;
    public String brand;
    public String securityCode;
    public String ipAddress;
    public String holderName;
    public String udid;
    public String garageKey;

    public PrepaidCardRechargeRequest(final ResponseListener listener, String ticketNumber)
    {
        super(listener);
        this.cardNumber = ticketNumber;
        this.parkingApiKey = RalratroPlazaApplication.appContext.getResources().getString(ResourceIds.estacionamento_api_key);
        this.garageKey = RalratroPlazaApplication.appContext.getResources().getString(ResourceIds.chave_garagem);
        this.ipAddress = CardHelper.getLocalIpAddress();
    }

    @Override
    public String getPath() {
        // Segments are appended without URL encoding, so values must already be path-safe, and a
        // null field becomes the text "null". Example: cardNumber 123 and garageKey G begin the
        // path as /creditarCartao/numeroCartao/123/chaveGaragem/G.
        StringBuffer buffer = new StringBuffer();

        buffer.append("/creditarCartao/")
            .append("numeroCartao/")
            .append(this.cardNumber)
                .append("/chaveGaragem/")
                .append(this.garageKey)
            .append("/valor/")
            .append(this.amount)
            .append("/cartaoDeCredito/")
            .append(this.creditCard)
            .append("/validade/")
            .append(this.expiry)
            .append("/bandeira/")
            .append(this.brand)
            .append("/codigoDeSeguranca/")
            .append(this.securityCode)
            .append("/enderecoIP/")
            .append(this.ipAddress)
            .append("/cpfCnpj/")
            .append(this.cpfCnpj)
            .append("/idTransacao/")
            .append(this.transactionId)
            .append("/udid/")
            .append(this.udid)
            .append("/portador/")
            .append(this.holderName)
            .append("/apiKey/")
            .append(this.signature);


        return buffer.toString();
    }

    @Override
    public String getUrl()
    {
        String host = RalratroPlazaApplication.appContext.getResources().getString(ResourceIds.base_url_estacionamento);
        return host+getPath();
    }

    @Override
    public Object parseResponse(String responseString) throws ErroConexaoException, JSONException {
        JSONObject json = StringUtils.getJsonObject(responseString, "consulta");
        // getBoolean throws JSONException when pagamentoAceito is absent. A false value yields
        // -422, with mensagem when present.
        if (!json.getBoolean("pagamentoAceito")) {
            if (!json.isNull("mensagem")) {
                throw new ErroConexaoException(-422, json.getString("mensagem"));

            } else {
                throw new ErroConexaoException(-422);
            }
        } else {
            // By this point pagamentoAceito was true, so the enabled flag below is always set to
            // true. Every other field falls back to "" or 0 when null or absent, so none is left
            // null.
            PrepaidCard creditCard = new PrepaidCard();
            if (!json.isNull("numeroCartao")) {
                creditCard.cardNumber = json.getString("numeroCartao");
            } else {
                creditCard.cardNumber = "";
            }

            if (!json.isNull("mensagem")) {
                creditCard.message = json.getString("mensagem");
            } else {
                creditCard.message = "";
            }

            if (!json.isNull("pagamentoAceito")) {
                creditCard.setEnabled(json.getBoolean("pagamentoAceito"));
            } else {
                creditCard.setEnabled(false);
            }

            if (!json.isNull("comprovante")) {
                creditCard.setReference(json.getString("comprovante"));
            } else {
                creditCard.setReference("");
            }

            if (!json.isNull("rps")) {
                creditCard.setLabel(json.getString("rps"));
            } else {
                creditCard.setLabel("");
            }

            if (!json.isNull("serieRps")) {
                creditCard.setNote(json.getString("serieRps"));
            } else {
                creditCard.setNote("");
            }

            if (!json.isNull("errorCode")) {
                creditCard.errorCode = json.getInt("errorCode");
            } else {
                creditCard.errorCode = 0;
            }
            return creditCard;
        }

    }

    @Override
    public String getMethod() {
        return "GET";
    }

    @Override
    public HttpEntity createEntity()
    {
        // No body; all data travels in the URL.
        return null;
    }

    @Override
    public void start() {
        // Signs the current field values, so a change made after start is not covered. holderName
        // is sent but not signed, and parkingApiKey is signed but not sent.
        this.signature = CardHelper.signRequestAll(
                this.cardNumber,
                this.garageKey,
                this.amount,
                this.creditCard,
                this.expiry,
                this.brand,
                this.securityCode,
                this.ipAddress,
                this.cpfCnpj,
                this.transactionId,
                this.udid,
                this.parkingApiKey);
        super.start();
    }

    public void setBrand(String brand) {
        // Lower-cased with the default locale; a null brand throws NullPointerException.
        this.brand = brand.toLowerCase();
    }

    public void setHolderName(String holderName) {
        // Spaces become plus signs so the name fits in one path segment, e.g. "A B" becomes "A+B".
        this.holderName = holderName.replace(" ", "+");
    }

}
