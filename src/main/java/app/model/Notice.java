/*
 * Builds a title and message from JSON, using "" for absent or null keys.
 */
package app.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Notice {
	public String title;
	public String message;

	public Notice() {

	}

	public Notice(JSONObject json) throws JSONException {
		if (!json.isNull("id")) {
			// The value is discarded; this only throws if id isn't numeric.
			json.getInt("id");
		}

		if (!json.isNull("titulo")) {
			title = json.getString("titulo");
		}
		else {
			title = "";
		}

		if (!json.isNull("mensagem")) {
			message = json.getString("mensagem");
		}
		else {
			message = "";
		}
	}
}
