/*
 * POSTs a coupon code as the UTF-8 form field "cupom" to the emitted-coupons endpoint and turns
 * the JSON reply into a Voucher. The reply's nested "cupom" object becomes the voucher's offer,
 * and its nested "loja" becomes the offer's store. A redemption URL becomes a QR-code display link
 * on the base_url resource. A 400 reply is turned into an ErroConexaoException carrying the
 * server's error strings, other statuses go to the base check, and caching is off.
 */
package app.api.request;

import android.content.Context;

import br.com.ralratro.mobitsplaza.conexao.ErroConexaoException;

import app.core.ResourceIds;

import app.model.Coupon;
import app.model.Shop;
import app.model.Voucher;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponEmitRequest extends BaseRequest {

	public Context context;
	public String couponCode;
	
	public CouponEmitRequest( Context context, ResponseListener requestContext, String cookie, String couponCode ) {
		super(requestContext, cookie);
		this.context = context;
		this.couponCode = couponCode;
	}
	
	@Override
	public Object parseResponse(String response) throws JSONException {
		JSONObject jsonObject = new JSONObject( response );
		Voucher voucher = new Voucher( jsonObject );

		// isNull is true both when the key is absent and when it holds JSON null, so either case
		// leaves voucher.offer unset.
		if( !jsonObject.isNull("cupom") )
		{
			JSONObject jsonObjectCoupon = jsonObject.getJSONObject("cupom");
			Coupon offer = new Coupon( jsonObjectCoupon );

			if( !jsonObjectCoupon.isNull("loja") )
			{
				JSONObject jsonObjectShop = jsonObjectCoupon.getJSONObject("loja");
				Shop shop = new Shop( jsonObjectShop );
				offer.store = shop;
			}
			
			voucher.offer = offer;
		}

		if( !jsonObject.isNull("url_resgate") )
		{
			try {
				// The redemption URL is percent-encoded as the dados query value so that its own ?
				// and & characters don't split the outer query; an encoding failure only logs and
				// leaves display unset.
				String display = context.getString(ResourceIds.base_url) + "/qrcode?dados=" + URLEncoder.encode( jsonObject.getString("url_resgate"), "UTF-8" );
				voucher.display = display;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		return voucher;
	}

	@Override
	public HttpEntity createEntity() {
		
		List<NameValuePair> nameValueParams = new ArrayList<NameValuePair>();
		nameValueParams.add( new BasicNameValuePair("cupom", couponCode) );

		try {
			return new UrlEncodedFormEntity(nameValueParams, HTTP.UTF_8);
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported by the Java platform, so this wrap only satisfies the
			// checked exception.
			throw new IllegalStateException(e);
		}
	}
	
	@Override
	public void checkStatus(int status, String response) throws ErroConexaoException, JSONException {

		if( status == 400 ) {
			String errors = "";
			JSONObject jsonObject = new JSONObject(response);
			if( !jsonObject.isNull("errors") ) {
				JSONArray jsonArray = jsonObject.getJSONArray("errors");
				// Joins the messages one per line, e.g. ["a","b"] gives "a\nb"; without an
				// "errors" array the message stays empty.
				for( int i = 0; i < jsonArray.length(); i++ ) {
					if( !errors.isEmpty() ) {
						errors += "\n";
					}

					errors += jsonArray.getString(i);
				}

			}

			// The response is parsed as JSON before this throw, so a non-JSON 400 body raises
			// JSONException instead.
			throw new ErroConexaoException( -400, errors );
		} else {
			super.checkStatus(status, response);
		}
	}

	@Override
	public String getMethod() {
		return "POST";
	}

	@Override
	public String getPath() {
		return "/api/v1/cupons_emitidos.json";
	}

	@Override
	public boolean useCache() {
		return false;
	}

}
