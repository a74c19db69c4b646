/*
 * Holds one parking payment, filled from a JSON response or from a Parcel. fillFromJson accepts
 * either the payment object itself or a wrapper that holds it under permanencia_pagamento. Missing
 * scalars default to an empty string, 0, or "0" for the amount paid. No JSON key sets approved or
 * parkingReceipt; they come only from callers or a Parcel.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/** Pagamento de permanência no estacionamento Linkc (recibo e item do extrato). */
public class ParkingPayment implements Parcelable {
	public String ticket;
	public String date;
	public String entryDate;
	public String exitUntil;
	public String amountPaid;
	public double fee;
	public String rps;
	public String cpfCnpj;
	public boolean approved;
	public boolean parkingReceipt;

	public ParkingPayment() {

	}

	public ParkingPayment(JSONObject json) throws JSONException {
		fillFromJson(json);
	}

	public void fillFromJson(JSONObject json) throws JSONException {
		// Unwraps the nested object when it is present, so both response shapes are read with the
		// same keys below.
		if (!json.isNull("permanencia_pagamento")) {
			json = json.getJSONObject("permanencia_pagamento");
		}

		ticket = json.optString("ticket", "");
		date = json.optString("pagamento_datahora", "");
		entryDate = json.optString("entrada_datahora", "");
		exitUntil = json.optString("validade_datahora", "");
		amountPaid = json.optString("valor_pago", "0");
		fee = json.optDouble("valor_total", 0);

		// These are reset before parsing, so a reused instance does not keep rps or tax-id values
		// from an earlier response.
		rps = "";
		cpfCnpj = "";
		// rps is either an object or a plain string. As an object it holds the number and a
		// company or personal tax id, and the company id wins when both are present. As a plain
		// string it carries no tax id.
		JSONObject rpsJson = json.optJSONObject("rps");
		if (rpsJson != null) {
			rps = rpsJson.optString("numero", "");
			if (!rpsJson.isNull("pessoa_juridica")) {
				cpfCnpj = rpsJson.getJSONObject("pessoa_juridica").optString("cnpj", "");
			} else if (!rpsJson.isNull("pessoa_fisica")) {
				cpfCnpj = rpsJson.getJSONObject("pessoa_fisica").optString("cpf", "");
			}
		} else if (!json.isNull("rps")) {
			rps = json.getString("rps");
		}
	}

	public String getCpfCnpj() {
		return cpfCnpj == null ? "" : cpfCnpj;
	}

	public String getAmountPaid() {
		return amountPaid;
	}

	public String getPaymentDate() {
		return date;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(ticket);
		dest.writeString(date);
		dest.writeString(entryDate);
		dest.writeString(exitUntil);
		dest.writeString(amountPaid);
		dest.writeDouble(fee);
		dest.writeString(rps);
		dest.writeString(cpfCnpj);
		dest.writeByte((byte) (approved ? 1 : 0));
		dest.writeByte((byte) (parkingReceipt ? 1 : 0));
	}

	public static final Parcelable.Creator<ParkingPayment> CREATOR
			= new Parcelable.Creator<ParkingPayment>() {
		public ParkingPayment createFromParcel(Parcel in) {
			return new ParkingPayment(in);
		}

		public ParkingPayment[] newArray(int size) {
			return new ParkingPayment[size];
		}
	};

	public ParkingPayment(Parcel in) {
		ticket = in.readString();
		date = in.readString();
		entryDate = in.readString();
		exitUntil = in.readString();
		amountPaid = in.readString();
		fee = in.readDouble();
		rps = in.readString();
		cpfCnpj = in.readString();
		approved = in.readByte() != 0;
		parkingReceipt = in.readByte() != 0;
	}
}
