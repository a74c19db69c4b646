/*
 * Models an offer built from JSON or restored from a Parcel, and equality compares only id. In
 * JSON, absent or null string keys become "", money fields arrive as integer cents and are divided
 * by 100, and validade is epoch milliseconds. writeToParcel and the Parcel constructor must use
 * the same field order, and both treat an expiry of 0 as no date.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Offer implements Parcelable {
	public long id;
	public String brand;
	public String description;
	public String imageUrl;
	public String terms;
	public String discountType;
	public String promoType;
	public String title;
	public Date expiresAt;
	public float targetValue;
	public float discountValue;
	
	public Offer() {
		brand = "";
		description = "";
		imageUrl = "";
		terms = "";
		discountType = "";
		promoType = "";
		title = "";
	}
	
	public boolean isCoupon() {
		// The match is exact and case-sensitive, so "cupom" or a null promoType is not a coupon.
		return "CUPOM".equals(promoType);
	}
	
	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (other == null) {
			return false;
		}
		// An exact class check rather than instanceof, so an instance of a subclass never equals a
		// plain Offer.
		if (Offer.class != other.getClass()) {
			return false;
		}
		Offer otherOffer = (Offer) other;
		return id == otherOffer.id;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeString(brand);
		dest.writeString(description);
		dest.writeString(imageUrl);
		dest.writeString(terms);
		dest.writeString(discountType);
		dest.writeString(promoType);
		dest.writeString(title);
		// A null date is written as 0 and read back as null, so a real Date at epoch 0 also comes
		// back null.
		dest.writeLong(expiresAt == null ? 0 : expiresAt.getTime());
		dest.writeFloat(targetValue);
		dest.writeFloat(discountValue);
	}

	public static final Parcelable.Creator<Offer> CREATOR
			= new Parcelable.Creator<Offer>() {
		public Offer createFromParcel(Parcel in) {
			return new Offer(in);
		}

		public Offer[] newArray(int size) {
			return new Offer[size];
		}
	};

	/**
	 * Reads the 11 values in exactly the order writeToParcel writes them; any reorder shifts every
	 * later field.
	 */
	public Offer(Parcel in) {
		id = in.readLong();
		brand = in.readString();
		description = in.readString();
		imageUrl = in.readString();
		terms = in.readString();
		discountType = in.readString();
		promoType = in.readString();
		title = in.readString();
		long expiry = in.readLong();
		expiresAt = expiry == 0 ? null : new Date(expiry);
		targetValue = in.readFloat();
		discountValue = in.readFloat();
	}
	
	public Offer(final JSONObject json) throws JSONException {
		if (!json.isNull("systemId")) {
			id = json.getLong("systemId");
		}
		else {
			id = 0L;
		}
		
		if (!json.isNull("bandeira")) {
			brand = json.getString("bandeira");
		}
		else {
			brand = "";
		}
		
		if (!json.isNull("descricao")) {
			description = json.getString("descricao");
		}
		else {
			description = "";
		}
		
		if (!json.isNull("imagem")) {
			imageUrl = json.getString("imagem");
		}
		else {
			imageUrl = "";
		}
		
		if (!json.isNull("regulamento")) {
			terms = json.getString("regulamento");
		}
		else {
			terms = "";
		}
		
		if (!json.isNull("tipoDesconto")) {
			discountType = json.getString("tipoDesconto");
		}
		else {
			discountType = "";
		}
		
		if (!json.isNull("tipoPromocao")) {
			promoType = json.getString("tipoPromocao");
		}
		else {
			promoType = "";
		}
		
		if (!json.isNull("titulo")) {
			title = json.getString("titulo");
		}
		else {
			title = "";
		}
		
		if (!json.isNull("validade")) {
			long expiry = json.getLong("validade");
			
			// A validade of 0, or none at all, leaves expiresAt null, the same convention the
			// Parcel path uses.
			if (expiry != 0) {
				expiresAt = new Date(expiry);
			}
		}
		
		if (!json.isNull("valorAlvo")) {
			// Cents to currency units: for example, a valorAlvo of 1550 gives 15.5f.
			targetValue = (float) json.getInt("valorAlvo") / 100.0f;
		}
		else {
			// Absent gives 0.
			targetValue = 0 / 100.0f;
		}
		
		if (!json.isNull("valorDesconto")) {
			discountValue = (float) json.getInt("valorDesconto") / 100.0f;
		}
		else {
			discountValue = 0 / 100.0f;
		}
	}
}
