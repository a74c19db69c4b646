/*
 * Validates a parking ticket barcode with a GET to the parking host; the path carries the barcode,
 * the device udid and a key signed from that udid. parseResponse returns a ParkingTicket when
 * consulta.ticketValido is true. Otherwise it throws -422, or -1001 when consulta is missing.
 * getRequestBody and getResponseBody give text copies of the exchange, and the response copy has
 * the card fields removed from consulta.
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

public class TicketLookupRequest extends TicketRequest
{
    // barcode, udid e signedApiKey são campos herdados de TicketRequest
    public TicketLookupRequest(ResponseListener listener, String barcode, String udid)
    {
        super(listener);
        this.ticketCode = barcode;
        this.udid = udid;
        // Signed once here from udid alone, so changing udid later does not update the key.
        this.signedApiKey = CardHelper.signRequest(udid);
    }

    @Override
    public Object parseResponse(String responseString) throws ErroConexaoException, JSONException
    {
        if (StringUtils.isMissing(responseString, "consulta"))
        {
            throw new ErroConexaoException(-1001);
        }
        else
        {
            JSONObject responseJson = StringUtils.getJsonObject(responseString, "consulta");

            if (responseJson.getBoolean("ticketValido"))
            {
                return new ParkingTicket(responseJson);
            }
            else
            {
                if (!responseJson.isNull("mensagemValidacao"))
                {
                    throw new ErroConexaoException(-422, responseJson.getString("mensagemValidacao"));
                }
                else
                {
                    throw new ErroConexaoException(-422);
                }
            }
        }
    }

    @Override
    public HttpEntity createEntity()
    {
        return null;
    }

    @Override
    public String getRequestBody()
    {
        // Returns the path, which holds all the request data for this GET.
        return getPath();
    }

    @Override
    public String getResponseBody()
    {
        // Any failure, such as a body that is not JSON or lacks consulta, yields "" instead of the
        // raw body, so unfiltered card fields are never returned.
        String resultString = super.getResponseBody();
        JSONObject json = null;
        try
        {
            json = new JSONObject(resultString);

            // removendo as tags do cartão da resposta
            json.getJSONObject("consulta").remove("cartaoMascarado");
            json.getJSONObject("consulta").remove("cartaoCriptografado");
        } catch (Exception e)
        {
            json = null;
        }

        if (json != null)
        {
            return json.toString();
        }
        else
        {
            return "";
        }
    }

    @Override
    public String getPath()
    {
        int idGaragem = RalratroPlazaApplication.appContext.getResources().getInteger(ConfigIds.id_estabelecimento_estacionamento_wps);

        // A garage id of 0 adds no query string; any other id is appended as ?idGaragem=.
        String parametroGaragem = idGaragem != 0 ? StringUtils.concat("?idGaragem=", idGaragem) : "";

        // Values are inserted without encoding, so the barcode and udid must be path-safe.
        String path = "/consultarTicket/codigoDeBarras/" + ticketCode + "/udid/" + udid + "/apiKey/" + signedApiKey + parametroGaragem;

        return path;
    }

    @Override
    public String getUrl()
    {
        String root = RalratroPlazaApplication.appContext.getResources().getString(ResourceIds.base_url_estacionamento);
        return root + getPath();
    }

    @Override
    public String getMethod()
    {
        return "GET";
    }

}
