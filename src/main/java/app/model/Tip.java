/*
 * Parses a tip from JSON: a missing titulo throws, while texto, pontos and imagem stay null or 0
 * when absent.
 */
package app.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Tip {
	public String title;
	public String text;
	public double points;
	public String imageUrl;

	public Tip() {

	}

	public Tip(JSONObject json) throws JSONException {
		title = json.getString("titulo");

		if (!json.isNull("texto")) {
			text = json.getString("texto");
		}

		if (!json.isNull("pontos")) {
			points = json.getDouble("pontos");
		}

		if (!json.isNull("imagem")) {
			imageUrl = json.getString("imagem");
		}
	}
}
