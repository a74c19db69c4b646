/*
 * A parking payment receipt built from JSON or restored from a Parcel. The JSON path requires
 * "prepago". Other strings default to "", the "data" and "permanencia" epoch-millisecond values
 * default to new Date(0), and amounts arrive in cents and are divided by 100. The Parcel order
 * does not follow field declaration order: stayUntil is written before date, and the reading
 * constructor mirrors this exactly.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ParkingReceipt implements Parcelable {
	public Date date;
	public String ticket;
	public String rps;
	public String cpfCnpj;
	public String logoUrl;
	public String garageName;
	public String garageCnpj;
	public Date stayUntil;
	public float amountPaid;
	public boolean prepaid;
	public float discountAmount;
	public String authCode;
	public String nfseVerificationCode;
	public String nfseNumber;
	public String nsu;
	public String nfseQrCode;

	public ParkingReceipt() {
		
	}	

	public Date getDate() {
		return date;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(ticket);
		dest.writeString(rps);
		dest.writeString(cpfCnpj);
		dest.writeString(logoUrl);
		dest.writeString(garageName);
		dest.writeString(garageCnpj);
		// A null Date is written as 0, but the Parcel constructor reads it back as new Date(0)
		// rather than null. After a round trip, stayUntil and date are therefore never null.
		dest.writeLong(stayUntil == null ? 0 : stayUntil.getTime());
		dest.writeLong(date == null ? 0 : date.getTime());
		dest.writeFloat(amountPaid);
		// Parcel has no boolean writer, so the flag goes as byte 1 or 0, and any nonzero byte
		// reads back as true.
		dest.writeByte((byte) (prepaid ? 1 : 0));
		dest.writeFloat(discountAmount);
		dest.writeString(authCode);
		dest.writeString(nfseVerificationCode);
		dest.writeString(nfseNumber);
		dest.writeString(nsu);
		dest.writeString(nfseQrCode);
	}

	public static final Parcelable.Creator<ParkingReceipt> CREATOR
			= new Parcelable.Creator<ParkingReceipt>() {
		public ParkingReceipt createFromParcel(Parcel in) {
			return new ParkingReceipt(in);
		}

		public ParkingReceipt[] newArray(int size) {
			return new ParkingReceipt[size];
		}
	};

	/**
	 * Must read the 16 values in the same order writeToParcel writes them; a mismatch silently
	 * shifts every later field.
	 */
	public ParkingReceipt(Parcel in) {
		ticket = in.readString();
		rps = in.readString();
		cpfCnpj = in.readString();
		logoUrl = in.readString();
		garageName = in.readString();
		garageCnpj = in.readString();
		stayUntil = new Date(in.readLong());
		date = new Date(in.readLong());
		amountPaid = in.readFloat();
		prepaid = in.readByte() != 0;
		discountAmount = in.readFloat();
		authCode = in.readString();
		nfseVerificationCode = in.readString();
		nfseNumber = in.readString();
		nsu = in.readString();
		nfseQrCode = in.readString();
	}
	
	public ParkingReceipt(final JSONObject json) throws JSONException {
		// Required: a missing or non-boolean "prepago" throws JSONException before any other field
		// is set.
		prepaid = json.getBoolean("prepago");
		
		if (!json.isNull("ticket")) {
			ticket = json.getString("ticket");
		}
		else {
			ticket = "";
		}
		
		if (!json.isNull("data")) {
			long timestamp = json.getLong("data");
			// For example, a data of 1000 is one second after the epoch.
			date = new Date(timestamp);
		}
		else {
			date = new Date(0L);
		}
		
		if (!json.isNull("permanencia")) {
			long timestamp = json.getLong("permanencia");
			stayUntil = new Date(timestamp);
		}
		else {
			stayUntil = new Date(0L);
		}
		
		if (!json.isNull("cnpjGaragem")) {
			garageCnpj = json.getString("cnpjGaragem");
		}
		else {
			garageCnpj = "";
		}
		
		if (!json.isNull("rps")) {
			rps = json.getString("rps");
		}
		else {
			rps = "";
		}
		
		if (!json.isNull("cpfCnpj")) {
			cpfCnpj = json.getString("cpfCnpj");
		}
		else {
			cpfCnpj = "";
		}
		
		if (!json.isNull("linkLogoGaragem")) {
			logoUrl = json.getString("linkLogoGaragem");
		}
		else {
			logoUrl = "";
		}
		
		if (!json.isNull("estaticonamento")) {
			garageName = json.getString("estaticonamento");
		}
		else {
			garageName = "";
		}
		
		if (!json.isNull("valorPago")) {
			// Cents to currency units: for example, a valorPago of 1250 gives 12.5f; absent gives
			// 0.
			amountPaid = (float) json.getInt("valorPago") / 100.0f;
		}
		else {
			amountPaid = 0 / 100.0f;
		}
		
		if (!json.isNull("valorDesconto")) {
			discountAmount = (float) json.getInt("valorDesconto") / 100.0f;
		}
		else {
			discountAmount = 0 / 100.0f;
		}
		
		if (!json.isNull("codigoAutorizacao")) {
			authCode = json.getString("codigoAutorizacao");
		}
		else {
			authCode = "";
		}
		
		if (!json.isNull("nfseCodigoVerificacao")) {
			nfseVerificationCode = json.getString("nfseCodigoVerificacao");
		}
		else {
			nfseVerificationCode = "";
		}
		
		if (!json.isNull("nfseNumero")) {
			nfseNumber = json.getString("nfseNumero");
		}
		else {
			nfseNumber = "";
		}
		
		if (!json.isNull("nsu")) {
			nsu = json.getString("nsu");
		}
		else {
			nsu = "";
		}
		
		if (!json.isNull("nfseQrCode")) {
			nfseQrCode = json.getString("nfseQrCode");
		}
		else {
			nfseQrCode = "";
		}
	}
}
