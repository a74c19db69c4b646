/*
 * Holds one parking stay read from the permanencia object of a JSON response, and passes it
 * between components as a Parcel. Values are kept as the strings the server sends. writeToParcel
 * and the Parcel constructor share one field order.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class ParkingStay implements Parcelable {

    public String ticket;
    public String entryDateTime;
    public String validUntil;
    public String totalValue;
    public String paidValue;
    public String dueValue;
    public String transaction;
    
    /**
     * Every key except transacao is required. A missing permanencia object or field makes
     * getString throw JSONException, and construction stops. Numeric values are turned into text
     * by getString.
     */
    public ParkingStay(JSONObject info) throws JSONException {
        JSONObject ticketObj = info.getJSONObject("permanencia");
        String TICKET = "ticket";
        String ENTRADA_DATAHORA = "entrada_datahora";
        String VALIDADE_DATAHORA = "validade_datahora";
        String VALOR_TOTAL = "valor_total";
        String VALOR_PAGO = "valor_pago";
        String VALOR_DEVIDO = "valor_devido";
        String TRANSACAO = "transacao";
        ticket = ticketObj.getString(TICKET);
        entryDateTime = ticketObj.getString(ENTRADA_DATAHORA);
        validUntil = ticketObj.getString(VALIDADE_DATAHORA);
        totalValue = ticketObj.getString(VALOR_TOTAL);
        paidValue = ticketObj.getString(VALOR_PAGO);
        dueValue = ticketObj.getString(VALOR_DEVIDO);
        // A missing or null transaction becomes an empty string, so getTransaction never returns
        // null for a stay built from JSON.
        if (!ticketObj.isNull(TRANSACAO)) {
            transaction = ticketObj.getString(TRANSACAO);
        } else {
            transaction = "";
        }
    }
    
    /**
     * Must read in the same order that writeToParcel writes, so both methods change together.
     */
    public ParkingStay(Parcel in) {
        ticket = in.readString();
        entryDateTime = in.readString();
        validUntil = in.readString();
        totalValue = in.readString();
        paidValue = in.readString();
        dueValue = in.readString();
        transaction = in.readString();
    }

    public String getTransaction() {
        return transaction;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ticket);
        dest.writeString(entryDateTime);
        dest.writeString(validUntil);
        dest.writeString(totalValue);
        dest.writeString(paidValue);
        dest.writeString(dueValue);
        dest.writeString(transaction);
    }
    
    public static final Creator<ParkingStay> CREATOR = new Creator<ParkingStay>() {
        @Override
        public ParkingStay createFromParcel(Parcel source) {
            return new ParkingStay(source);
        }

        @Override
        public ParkingStay[] newArray(int size) {
            return new ParkingStay[size];
        }
    };
}
