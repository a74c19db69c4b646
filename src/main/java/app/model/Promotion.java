/*
 * Holds one promotion from the server and passes it between components as a Parcel. The JSON
 * constructor requires id, nome and descricao, and it strips carriage returns from the description
 * through AppHelper. Other missing strings become empty strings. The raw JSON is kept only for the
 * easy-promo kinds. equals and hashCode both use id alone.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.analytics.AppHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class Promotion implements Parcelable {
	public int id;
	public String name;
	public String description;
	public String url;
	public String imageUrl;
	public String caption;
	public String thumbUrl;
	public String validUntil;
	public Shop attachment;
	public String titleUrl;
	public String modeUrl;
	/**
	 * Not read from JSON; only setCode or a Parcel sets it.
	 */
	public String code;
	public boolean easyPromo;
	public boolean easyPromoInstant;
	public boolean advance;
	/**
	 * Set only when easy_promo or easy_promo_instantaneo is true. It is not written to the Parcel,
	 * so it is null after a round trip.
	 */
	public JSONObject json;
	
	public Promotion() {
		
	}
	
	public void setCode(String code) {
		this.code = code;
	}
	
	public String getCode() {
		return code;
	}
	
	/**
	 * Requires exactly the Promotion class, so a subclass instance never equals a Promotion with
	 * the same id.
	 */
	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (other == null) {
			return false;
		}
		if (Promotion.class != other.getClass()) {
			return false;
		}
		Promotion otherPromo = (Promotion) other;
		return id == otherPromo.id;
	}
	
	@Override
	public int hashCode() {
		return id;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The field order must match the Parcel constructor. attachment goes as a nested Parcelable
	 * and is read back with Shop's class loader.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeString(description);
		dest.writeString(url);
		dest.writeString(imageUrl);
		dest.writeString(caption);
		dest.writeString(thumbUrl);
		dest.writeString(validUntil);
		dest.writeParcelable(attachment, flags);
		dest.writeString(titleUrl);
		dest.writeString(modeUrl);
		dest.writeString(code);
		dest.writeByte((byte) (easyPromo ? 1 : 0));
		dest.writeByte((byte) (easyPromoInstant ? 1 : 0));
		dest.writeByte((byte) (advance ? 1 : 0));
	}

	public static final Parcelable.Creator<Promotion> CREATOR
			= new Parcelable.Creator<Promotion>() {
		public Promotion createFromParcel(Parcel in) {
			return new Promotion(in);
		}

		public Promotion[] newArray(int size) {
			return new Promotion[size];
		}
	};
	
	public Promotion(Parcel in) {
		id = in.readInt();
		name = in.readString();
		description = in.readString();
		url = in.readString();
		imageUrl = in.readString();
		caption = in.readString();
		thumbUrl = in.readString();
		validUntil = in.readString();
		attachment = in.readParcelable(Shop.class.getClassLoader());
		titleUrl = in.readString();
		modeUrl = in.readString();
		code = in.readString();
		easyPromo = in.readByte() == 1;
		easyPromoInstant = in.readByte() == 1;
		advance = in.readByte() == 1;
	}
	
	public Promotion(final JSONObject json) throws JSONException {
		// id, nome and descricao are required; getInt and getString throw JSONException if any of
		// them is missing.
		id = json.getInt("id");
		name = json.getString("nome");
		description = AppHelper.removeCarriageReturns(json.getString("descricao"));
		
		if (!json.isNull("validade")) {
			validUntil = json.getString("validade");
		}
		else {
			validUntil = "";
		}
		
		if (!json.isNull("imagem")) {
			imageUrl = json.getString("imagem");
		}
		else {
			imageUrl = "";
		}
		
		if (!json.isNull("url")) {
			url = json.getString("url");
		}
		else {
			url = "";
		}		
		
		if (!json.isNull("thumb")) {
			thumbUrl = json.getString("thumb");
		}
		else {
			thumbUrl = "";
		}
		
		if (!json.isNull("chamada")) {
			caption = json.getString("chamada");
		}
		else {
			caption = "";
		}

		if (!json.isNull("antecipado")) {
			advance = json.getBoolean("antecipado");
		} else {
			advance = false;
		}

		// optBoolean returns false for a missing key, so the flag defaults to off without an
		// isNull check.
		if (json.optBoolean("easy_promo")) {
			easyPromo = true;
			this.json = json;
		} else {
			easyPromo = false;
		}
		
		// Either easy-promo flag on its own is enough to keep the raw JSON.
		if (json.optBoolean("easy_promo_instantaneo")) {
			easyPromoInstant = true;
			this.json = json;
		} else {
			easyPromoInstant = false;
		}
		
		if (!json.isNull("titulo_url")) {
			titleUrl = json.getString("titulo_url");
		} else {
			titleUrl = "";
		}
		
		if (!json.isNull("modo_url")) {
			modeUrl = json.getString("modo_url");
		} else {
			modeUrl = "";
		}
	}
}
