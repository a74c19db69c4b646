/*
 * Fetches the user's issued coupons with an uncached GET and groups them into one VoucherList per
 * status. parseResponse checks five status keys in a fixed order: "a_expirar", "emitido",
 * "expirado", "consumido" and "cancelado". It hands each present array to parseCoupons, which
 * builds Voucher objects with their nested Coupon and Shop plus a QR-code page link. checkStatus
 * turns a 400 reply's "errors" array into a single message. The Context must be set, because
 * parseCoupons reads the base URL resource from it.
 */
package app.api.request;

import android.content.Context;

import br.com.ralratro.mobitsplaza.conexao.ErroConexaoException;

import app.core.ResourceIds;
import app.model.Coupon;
import app.model.Shop;
import app.model.Voucher;
import app.nav.VoucherList;

import app.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IssuedCouponsRequest extends BaseRequest {
    public Context context;

    public IssuedCouponsRequest(Context context, ResponseListener req_ctx, String api_key) {
        super(req_ctx, api_key);
        this.context = context;
    }

    @Override
    public String getMethod() {
        return "GET";
    }

    @Override
    public String getPath() {
        return "/api/v1/cupons_emitidos.json";
    }

    @Override
    public boolean useCache() {
        return false;
    }

    @Override
    public Object parseResponse(String responseString) throws JSONException {
        JSONObject response = new JSONObject(responseString);
        ArrayList<VoucherList> lists = new ArrayList<>();

        // Missing or null statuses are skipped, so the result holds zero to five lists, always in
        // this key order.
        if(!response.isNull("a_expirar")){
            JSONArray vouchers = response.getJSONArray("a_expirar");

            VoucherList voucherList = new VoucherList();
            // total receives whatever VoucherList.STATUS_STRING_IDS maps the key to. A key absent
            // from that map yields null.
            voucherList.total = VoucherList.STATUS_STRING_IDS.get("a_expirar");
            voucherList.vouchers = parseCoupons(vouchers);

            lists.add(voucherList);
        }

        if(!response.isNull("emitido")){
            JSONArray vouchers = response.getJSONArray("emitido");

            VoucherList voucherList = new VoucherList();
            voucherList.total = VoucherList.STATUS_STRING_IDS.get("emitido");
            voucherList.vouchers = parseCoupons(vouchers);

            lists.add(voucherList);
        }

        if(!response.isNull("expirado")){
            JSONArray vouchers = response.getJSONArray("expirado");

            VoucherList voucherList = new VoucherList();
            voucherList.total = VoucherList.STATUS_STRING_IDS.get("expirado");
            voucherList.vouchers = parseCoupons(vouchers);

            lists.add(voucherList);
        }

        if(!response.isNull("consumido")){
            JSONArray vouchers = response.getJSONArray("consumido");

            VoucherList voucherList = new VoucherList();
            voucherList.total = VoucherList.STATUS_STRING_IDS.get("consumido");
            voucherList.vouchers = parseCoupons(vouchers);

            lists.add(voucherList);
        }

        if(!response.isNull("cancelado")){
            JSONArray vouchers = response.getJSONArray("cancelado");

            VoucherList voucherList = new VoucherList();
            voucherList.total = VoucherList.STATUS_STRING_IDS.get("cancelado");
            voucherList.vouchers = parseCoupons(vouchers);

            lists.add(voucherList);
        }

        return lists;
    }

    /**
     * Returns one Voucher per array element, in array order. An element that is not a JSON object
     * makes getJSONObject throw, which aborts the whole parse.
     */
    public final ArrayList<Voucher> parseCoupons(JSONArray jsonCoupons) throws JSONException {
        ArrayList<Voucher> coupons = new ArrayList<>();

        for (int i=0; i<jsonCoupons.length(); i++) {
            JSONObject jsonCoupon = jsonCoupons.getJSONObject(i);

            Voucher resource = new Voucher(jsonCoupon);

            // The offer and its store are attached only when present in the JSON. Otherwise
            // resource.offer and offer.store keep whatever the Voucher and Coupon constructors
            // set.
            if (!jsonCoupon.isNull("cupom")) {
                JSONObject jsonOffer = jsonCoupon.getJSONObject("cupom");

                Coupon offer = new Coupon(jsonOffer);

                if (!jsonOffer.isNull("loja")) {
                    JSONObject jsonStore = jsonOffer.getJSONObject("loja");
                    offer.store = new Shop(jsonStore);
                }

                resource.offer = offer;
            }

            if (!jsonCoupon.isNull("url_resgate")) {
                try {
                    // QR code page for the redemption URL
                    String url = context.getString(ResourceIds.base_url)+"/qrcode?dados="+
                            URLEncoder.encode(jsonCoupon.getString("url_resgate"), "UTF-8");
                    // For example, a redemption URL "a b&c" is encoded as "a+b%26c", so display
                    // becomes the base URL followed by "/qrcode?dados=a+b%26c".
                    resource.display = url;
                } catch (UnsupportedEncodingException e) {
                    // If encoding fails, display is left unset and the voucher is still added to
                    // the list.
                    e.printStackTrace();
                }
            }

            coupons.add(resource);
        }

        return coupons;
    }

    @Override
    public void checkStatus(int statusCode, String data) throws ErroConexaoException, JSONException {
        // Only 400 is handled here. Every other code is passed to BaseRequest.checkStatus.
        if (statusCode == 400) {
            // Bad Request
            String message = "";
            // A body that is not valid JSON throws JSONException here instead of the
            // ErroConexaoException below.
            JSONObject output = new JSONObject(data);
            if (!output.isNull("errors")) {
                JSONArray jsonArray = output.getJSONArray("errors");
                for (int i = 0; i < jsonArray.length(); i++) {
                    // A newline goes before every message except the first, so errors ["a","b"]
                    // yield "a\nb".
                    if (!message.isEmpty())
                        message = StringUtils.concat(message, "\n");
                    message = StringUtils.builderOf(message).append(jsonArray.getString(i)).toString();
                }
            }

            // Without an "errors" key the message stays empty, but -400 is still thrown.
            throw new ErroConexaoException(-400, message);
        } else
            super.checkStatus(statusCode, data);
    }
}
