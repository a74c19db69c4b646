/*
 * Lists the payments for a parking id. It POSTs with no body to the parking base URL and maps each
 * item of the reply's pagamentos array to a ParkingReceipt. The parking id and its signature from
 * CardHelper.signRequest both travel in the path.
 */
package app.api.request;

import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;

import app.core.ResourceIds;
import app.nav.CardHelper;
import app.model.ParkingReceipt;

import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentsListRequest extends ConexaoTask {

    public String parkingId;

    public PaymentsListRequest(ResponseListener rc, String parkingId) {
        super(rc);
        this.parkingId = parkingId;
    }

    @Override
    public Object parseResponse(String responseText) throws JSONException {
        JSONObject resp = new JSONObject(responseText);
        JSONArray list = resp.getJSONArray("pagamentos");

        ArrayList<ParkingReceipt> pagamentos = new ArrayList<ParkingReceipt>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject json = list.getJSONObject(i);
            pagamentos.add(new ParkingReceipt(json));
        }

        return pagamentos;
    }

    @Override
    public String getMethod() {
        return "POST";
    }

    @Override
    public HttpEntity createEntity() {
        // No entity is sent; every parameter is in the path.
        return null;
    }

    @Override
    public String getPath() {
        // The signature is computed afresh on each call, from parkingId alone.
        return "/consultarPagamentos/anid/" + parkingId + "/apiKey/" + CardHelper.signRequest(parkingId);
    }

    @Override
    public String getUrl() {
        // getUrl calls getPath, so building the URL also recomputes the signature.
        return RalratroPlazaApplication.appContext.getResources().getString(ResourceIds.base_url_estacionamento) + getPath();
    }
}
