/*
 * Fetches the parking payments for a tag with a token-authenticated GET and returns a list with
 * one ParkingPayment per element of the reply's permanencia_pagamentos array.
 */
package app.api.request;

import android.app.Application;

import app.model.ParkingPayment;

import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParkingPaymentsRequest extends TokenAuthRequest {

    public String tag;

    public ParkingPaymentsRequest(ResponseListener rc, Application app, String tag) {
        super(rc, app);
        this.tag = tag;
    }

    @Override
    public String getMethod() {
        return "GET";
    }

    @Override
    public HttpEntity createEntity() {
        return null;
    }

    @Override
    public Object parseResponse(String responseText) throws JSONException {
        JSONObject resp = new JSONObject(responseText);
        // getJSONArray throws JSONException when the key is missing; an empty array yields an
        // empty list.
        JSONArray list = resp.getJSONArray("permanencia_pagamentos");

        ArrayList<ParkingPayment> pays = new ArrayList<ParkingPayment>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject json = list.getJSONObject(i);
            ParkingPayment pay = new ParkingPayment(json);
            pays.add(pay);
        }

        return pays;
    }

    @Override
    public String getPath() {
        String path = "/permanencia_pagamentos";
        path += "?tag=" + tag;
        // Requests up to 10000 records in a single page; the tag is appended as is, without
        // encoding.
        path += "&per_page=" + 10000;
        return path;
    }

}
