/*
 * Base class for requests to the linkc service: it builds URLs from that service's base URL and
 * sends a bearer token with each request. The token and its expiry are stored in shared
 * preferences. getHeaders reuses the stored token while it is valid. Otherwise it runs a
 * LinkcLoginRequest synchronously, collects the result through ResultCollector, and saves the new
 * token before building the headers.
 */
package app.api.request;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;
import android.util.Log;

import br.com.ralratro.mobitsplaza.conexao.ErroConexaoException;

import app.core.ResourceIds;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import lombok.SneakyThrows;

public abstract class TokenAuthRequest extends ConexaoTask {

	public Application application;

	/**
	 * A token text and its expiry. A null token becomes "", and a missing or unreadable expiry
	 * becomes epoch 0, which always counts as expired.
	 */
	public static class AuthToken {
		public final String token;
		public final Date expiration;

		public static final String TAG = TokenAuthRequest.class
				.getSimpleName();

		/**
		 * Static parser shared by every AuthToken, for expiry strings with milliseconds and a zone
		 * offset.
		 */
		public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(
				"yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ", Locale.US);

		public AuthToken(String token, String expiration) {
			super();
			this.token = token == null ? "" : token;
			// A null or empty expiry gets the same epoch 0 as a parse failure, but without
			// logging.
			if (expiration == null || expiration.equals("")) {
				this.expiration = new Date(0);
			} else {
				Date exp = null;
				try {
					exp = DATE_FORMAT.parse(expiration);
				} catch (ParseException e) {
					Log.e(TAG, "formatarIso: erro ao ler data salva", e);
					exp = new Date(0);
				}
				this.expiration = exp;
			}
		}

		public AuthToken(String token, long expiration) {
			super();
			this.token = token == null ? "" : token;
			this.expiration = new Date(expiration);
		}

		/**
		 * Writes under the same keys getHeaders reads. apply updates the in-memory preferences at
		 * once and writes to disk in the background.
		 */
		public void saveTo(SharedPreferences preferences) {
			preferences
					.edit()
					.putString("linkc_token", token)
					.putLong("linkc_token_exp", expiration.getTime())
					.apply();
		}

	}

	public TokenAuthRequest(ResponseListener listener, Application application) {
		super(listener);
		this.application = application;
	}

	@Override
	public String getUrl() {
		return application.getString(ResourceIds.base_url_linkc) + getPath();
	}

	@Override
	@SneakyThrows
	public Map<String, String> getHeaders() {
		Map<String, String> result = new HashMap<String, String>();
		result.put("Accept", "application/vnd.linkc.com.br; version=1");
		SharedPreferences preferences = application.getSharedPreferences(
				application.getString(ResourceIds.shared_pref_prefix),
				Context.MODE_PRIVATE);
		String tokenString = preferences.getString("linkc_token", "");
		long tokenExp = preferences.getLong("linkc_token_exp", 0);
		// Missing stored values default to "" and 0, so the first use always refreshes. A token
		// expiring three minutes from now falls before the five-minute cutoff and is replaced,
		// while one expiring in ten minutes is reused.
		AuthToken token = new AuthToken(tokenString, tokenExp);
		// Missing token or one expiring within five minutes: fetch a new one synchronously
		if (token.token.equals("")
				|| token.expiration.before(new Date(System.currentTimeMillis()
						+ DateUtils.MINUTE_IN_MILLIS * 5))) {
			LinkcLoginRequest loginReq;
			// The one-element arrays let ResultCollector hand back either the token or the error
			// from its callbacks.
			AuthToken[] tokensBuffer = new AuthToken[1];
			ErroConexaoException[] erros = new ErroConexaoException[] { null };
			loginReq = new LinkcLoginRequest(
					new ResultCollector(this, tokensBuffer, erros), application);
			// The login runs on the calling thread, and the arrays are read only after both
			// runRequest and onPostExecute return.
			Integer runRequest = loginReq.runRequest();
			loginReq.onPostExecute(runRequest);
			if (erros[0] != null) {
				// A login failure reaches the caller before anything is written, so the stored
				// token is left unchanged.
				throw erros[0];
			}
			token = tokensBuffer[0];
			// The new token is saved so later requests reuse it until it comes within five minutes
			// of expiry.
			token.saveTo(preferences);
			tokenString = token.token;
		}
		result.put("Authorization", String.format("Bearer %s", tokenString));
		result.put("Content-Type", "application/json");
		return result;
	}

}
