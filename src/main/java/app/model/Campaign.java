/*
 * Campaign built from a JSON object and passed between components as a Parcelable. The JSON
 * constructor requires id, modo_url and imagem, and throws JSONException when any of them is
 * missing or null. It defaults url and thumb to empty strings. A missing or unparseable start
 * falls back to the epoch and an end to the latest representable time, giving the widest period.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Campaign implements Parcelable {
	public final int id;
	public final String url;
	public final String modeUrl;
	public final String imageUrl;
	public final String thumbUrl;
	public final Date startsAt;
	public final Date endsAt;
	
	public Campaign(JSONObject json) throws JSONException {
		if (json.has("id") && !json.isNull("id")) {
			id = json.getInt("id");
		}
		else {
			throw new JSONException("ID faltando");
		}
		
		if (json.has("url") && !json.isNull("url")) {
			// Only url is trimmed, unlike the other strings.
			url = json.getString("url").trim();
		}
		else {
			url = "";
		}
		
		if (json.has("modo_url") && !json.isNull("modo_url")) {
			modeUrl = json.getString("modo_url");
		}
		else {
			throw new JSONException("Modo faltando");
		}
		
		if (json.has("imagem") && !json.isNull("imagem")) {
			imageUrl = json.getString("imagem");
		}
		else {
			throw new JSONException("Imagem faltando");
		}
		
		if (json.has("thumb") && !json.isNull("thumb")) {
			thumbUrl = json.getString("thumb");
		}
		else {
			thumbUrl = "";
		}
		
		// Parses day-only strings, so each date is midnight of that day in the default time zone.
		final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		
		if (json.has("inicia_em") && !json.isNull("inicia_em")) {
			Date startsAt;
			try {
				startsAt = format.parse(json.getString("inicia_em"));
			}
			catch (ParseException e) {
				// An unparseable start is treated like a missing one: epoch 0.
				startsAt = new Date(0L);
			}
			this.startsAt = startsAt;
		}
		else {
			startsAt = new Date(0L);
		}
		
		if (json.has("termina_em") && !json.isNull("termina_em")) {
			Date endsAt;
			try {
				endsAt = format.parse(json.getString("termina_em"));
			}
			catch (ParseException e) {
				// An unparseable end is treated like a missing one: Long.MAX_VALUE milliseconds.
				endsAt = new Date(Long.MAX_VALUE);
			}
			this.endsAt = endsAt;
		}
		else {
			endsAt = new Date(Long.MAX_VALUE);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order must match the Parcel constructor. Dates travel as epoch milliseconds.
		dest.writeInt(id);
		dest.writeString(url);
		dest.writeString(modeUrl);
		dest.writeString(imageUrl);
		dest.writeString(thumbUrl);
		dest.writeLong(startsAt.getTime());
		dest.writeLong(endsAt.getTime());
	}

	public static final Parcelable.Creator<Campaign> CREATOR
			= new Parcelable.Creator<Campaign>() {
		public Campaign createFromParcel(Parcel in) {
			return new Campaign(in);
		}

		public Campaign[] newArray(int size) {
			return new Campaign[size];
		}
	};

	/**
	 * Reads in the exact order writeToParcel wrote. Unlike the JSON constructor, it does no
	 * presence checks.
	 */
	public Campaign(Parcel in) {
		id = in.readInt();
		url = in.readString();
		modeUrl = in.readString();
		imageUrl = in.readString();
		thumbUrl = in.readString();
		startsAt = new Date(in.readLong());
		endsAt = new Date(in.readLong());
	}
}
