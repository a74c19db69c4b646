/*
 * Represents a submitted receipt and its review outcome, built from JSON or restored from a
 * Parcel. The JSON constructor fills text fields with empty strings when keys are missing. It
 * passes the send, review and buy dates through AppHelper formatting, so those fields hold
 * formatted strings instead of the raw values. writeToParcel and the Parcel constructor must keep
 * the same field sequence, because each read takes the next value written.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

import app.analytics.AppHelper;

public class ReceiptReview implements Parcelable{

	public int id;
	public String rejectionReason;
	public String reviewDate; 
	public String purchaseDate;
	public String image;
	public boolean approved;
	public String fiscalUrl;
	public String value;
	public String invoiceNumber;
	public String storeName;
	public String integrationCode;
	public String accessKey;
	public String buyDate;
	public String buyTime;
	
	

	/**
	 * A null or empty input stores null, unlike setBuyDate, which stores an empty string. The
	 * declared ParseException propagates to the JSON constructor.
	 */
	public void setReviewDate(String reviewDate) throws ParseException {
		if (reviewDate != null && !reviewDate.equalsIgnoreCase(""))
			this.reviewDate = AppHelper.formatDayMonth(reviewDate);
		else
			this.reviewDate = null;
	}

	public void setBuyDate(String buyDate) throws ParseException {
		if (buyDate != null && !buyDate.equalsIgnoreCase(""))
			this.buyDate = AppHelper.formatIsoDate(buyDate);
		else
			this.buyDate = "";
	}

	public ReceiptReview() {
		
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.id);
		dest.writeString(this.rejectionReason);
		dest.writeString(this.reviewDate);
		dest.writeString(this.purchaseDate);
		dest.writeString(this.image);
		// The boolean is stored as one byte, 1 for true and 0 for false, and the reader treats any
		// non-zero byte as true.
		dest.writeByte(this.approved ? (byte)1 : (byte)0);
		dest.writeString(this.fiscalUrl);
		dest.writeString(this.storeName);
		dest.writeString(this.value);
		dest.writeString(this.invoiceNumber);
		dest.writeString(this.integrationCode);
		dest.writeString(this.accessKey);
		dest.writeString(this.buyDate);
		dest.writeString(this.buyTime);

	}

	public ReceiptReview(JSONObject json) throws ParseException, JSONException {
		// "id", "data_envio" and "imagem" are required and throw JSONException if missing.
		this.id = json.getInt("id");
		// An empty value stores an empty purchaseDate instead of calling the formatter.
		String date = json.getString("data_envio");
		if (date != null && !date.equalsIgnoreCase("")) {
			this.purchaseDate = AppHelper.formatDayMonth(date);
		} else {
			this.purchaseDate = "";
		}
		this.image = json.getString("imagem");
		if (!json.isNull("motivo_reprovacao"))
			this.rejectionReason = json.getString("motivo_reprovacao");
		else
			this.rejectionReason = "";
		if (!json.isNull("nota_fiscal"))
			this.invoiceNumber = json.getString("nota_fiscal");
		else
			this.invoiceNumber = "";
		if (!json.isNull("valor"))
			this.value = json.getString("valor");
		else
			this.value = "";
		if (!json.isNull("url_nfe"))
			this.fiscalUrl = json.getString("url_nfe");
		else
			this.fiscalUrl = "";
		// A missing review date goes through setReviewDate with "", which leaves reviewDate null.
		if (!json.isNull("data_avaliacao")) {
			this.setReviewDate(json.getString("data_avaliacao"));
		} else {
			this.setReviewDate("");
		}
		if (!json.isNull("aprovado"))
			this.approved = json.getBoolean("aprovado");
		else
			this.approved = false;

		if (!json.isNull("nome_empresa"))
			this.storeName = json.getString("nome_empresa");
		else
			this.storeName = "";

		if (!json.isNull("chave_de_acesso"))
			this.accessKey = json.getString("chave_de_acesso");
		else
			this.accessKey = "";

		if (!json.isNull("codigo_integracao"))
			this.integrationCode = json.getString("codigo_integracao");
		else
			this.integrationCode = "";

		// Follows the same pattern as the review date, but an empty buy date ends as "" rather
		// than null.
		if (!json.isNull("data_compra"))
			this.setBuyDate(json.getString("data_compra"));
		else
			this.setBuyDate("");

		if (!json.isNull("hora_compra"))
			this.buyTime = json.getString("hora_compra");
		else
			this.buyTime = "";

	}

	/**
	 * Fields are read in the order they were written; for example, storeName comes before value
	 * here, as it does in writeToParcel.
	 */
	public ReceiptReview(Parcel in) {
		this.id = in.readInt();
		this.rejectionReason = in.readString();
		this.reviewDate = in.readString();
		this.purchaseDate = in.readString();
		this.image = in.readString();
		this.approved = in.readByte() != 0;
		this.fiscalUrl = in.readString();
		this.storeName = in.readString();
		this.value = in.readString();
		this.invoiceNumber = in.readString();
		this.integrationCode = in.readString();
		this.accessKey = in.readString();
		this.buyDate = in.readString();
		this.buyTime = in.readString();
	}

	public static final Creator<ReceiptReview> CREATOR = new Creator<ReceiptReview>() {
		public ReceiptReview createFromParcel(Parcel source) {
			return new ReceiptReview(source);
		}

		public ReceiptReview[] newArray(int size) {
			return new ReceiptReview[size];
		}
	};
}
