/*
 * Holds the result of a prepaid card lookup: number, holder, validity, balance, server message and
 * error code, all read from JSON. reference, label, note and enabled are filled only by setters or
 * from a Parcel. Cards travel as Parcels; writeToParcel and the Parcel constructor share one field
 * order, and booleans go as single bytes.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class PrepaidCard implements Parcelable {

    public String cardNumber;
    public String holderName;
    public boolean valid;
    public float balance;
    public String message;
    public boolean enabled;
    public String reference;
    public String label;
    public String note;
    public int errorCode;

    @Override
    public int describeContents() {
        return 0;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setNote(String note) {
        this.note = note;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cardNumber);
        dest.writeString(this.holderName);
        dest.writeByte((byte) (this.valid ? 1 : 0));
        dest.writeFloat(this.balance);
        dest.writeString(this.message);
        dest.writeByte((byte) (this.enabled ? 1 : 0));
        dest.writeString(this.reference);
        dest.writeString(this.label);
        dest.writeString(this.note);
        dest.writeInt(this.errorCode);
    }

    public PrepaidCard() {
    }

    /**
     * Must read in the order writeToParcel writes. valid and enabled come back true for any
     * nonzero byte.
     */
    public PrepaidCard(Parcel in) {
        this.cardNumber = in.readString();
        this.holderName = in.readString();
        this.valid = in.readByte() != 0;
        this.balance = in.readFloat();
        this.message = in.readString();
        this.enabled = in.readByte() != 0;
        this.reference = in.readString();
        this.label = in.readString();
        this.note = in.readString();
        this.errorCode = in.readInt();
    }

    public static final Creator<PrepaidCard> CREATOR = new Creator<PrepaidCard>() {
        @Override
        public PrepaidCard createFromParcel(Parcel source) {
            return new PrepaidCard(source);
        }

        @Override
        public PrepaidCard[] newArray(int size) {
            return new PrepaidCard[size];
        }
    };

    public void setReference(String reference) {
        this.reference = reference;
    }

    /**
     * Each key is optional. A missing or JSON-null value becomes an empty string, false or 0, so a
     * card built from JSON never holds null in these fields.
     */
    public PrepaidCard(JSONObject json) throws JSONException {
        if (!json.isNull("cartao")) {
            this.cardNumber = json.getString("cartao");
        } else {
            this.cardNumber = "";
        }
        if (!json.isNull("titular")) {
            this.holderName = json.getString("titular");
        } else {
            this.holderName = "";
        }
        if (!json.isNull("cartaoValido")) {
            this.valid = json.getBoolean("cartaoValido");
        } else {
            this.valid = false;
        }

        // getInt truncates the value toward zero before it is stored in the float balance, so a
        // saldo of 12.75 is kept as 12.0.
        if (!json.isNull("saldo")) {
            this.balance = json.getInt("saldo");
        } else {
            this.balance = 0;
        }
        if (!json.isNull("mensagem")) {
            this.message = json.getString("mensagem");
        } else {
            this.message = "";
        }
        // errorCode falls back to 0 when absent, so 0 also covers a response without an error
        // code.
        if (!json.isNull("errorCode")) {
            this.errorCode = json.getInt("errorCode");
        } else {
            this.errorCode = 0;
        }
    }
}
