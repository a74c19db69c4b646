/*
 * Holds one parking ticket: fare amounts, dates, card data, promotion state and QR validation
 * notes. The JSON constructor fills it from a response with Portuguese keys, defaulting most
 * missing fields to "", 0 or false and letting type errors escape as JSONException. fillFromJson
 * later overwrites only the message, exit time, receipt and encrypted card. Between Android
 * components the object travels as a Parcelable, where writeToParcel and the Parcel constructor
 * must handle the same fields in the same order, with dates sent as epoch milliseconds and 0
 * standing for null.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParkingTicket implements Parcelable {
    public String garage;
    public int fare;
    public String sector;
    public String ticketNumber;
    public Date queryDate;
    public Date entryDate;
    public int paidFare;
    public String maskedCard;
    public String imageLink;
    public boolean allowsRecurrence;
    public boolean recurring;
    public boolean requiresSecurityCode;
    /**
     * Filled only by fillFromJson; the JSON constructor puts mensagem into formattedMessage
     * instead and leaves this null.
     */
    public String message;
    public String receipt;
    public Date exitDateTime;
    public String garageCnpj;
    public Date allowedExitDate;
    public String encryptedCard;
    public int errorCode;
    public int garageId;
    /**
     * Never null after the JSON constructor, which uses an empty list when notas is missing.
     */
    public ArrayList<QrCodeValidation> notes;
    public boolean promotionReached;
    public boolean ticketValid;
    public int discountValue;
    public boolean promotionsAvailable;
    /**
     * Created by the JSON constructor only when idPromocao is present, and then only its id is
     * set.
     */
    public Offer promotion;
    public String formattedMessage;
    public int fareWithoutDiscount;

    public ParkingTicket() {
    }

    /**
     * Missing text fields become "". A missing or zero dataHoraSaida leaves exitDateTime as it
     * was, because setExitDateTime ignores 0. A value of the wrong type throws JSONException after
     * the earlier fields have already been assigned.
     */
    public void fillFromJson(JSONObject json) throws JSONException {
        if (!json.isNull("mensagem")) {
            this.message = json.getString("mensagem");
        } else {
            this.message = "";
        }

        if (!json.isNull("dataHoraSaida")) {
            this.setExitDateTime(json.getLong("dataHoraSaida"));
        } else {
            this.setExitDateTime(0);
        }

        if (!json.isNull("comprovante")) {
            this.receipt = json.getString("comprovante");
        } else {
            this.receipt = "";
        }

        if (!json.isNull("cartaoCriptografado")) {
            this.encryptedCard = json.getString("cartaoCriptografado");
        } else {
            this.encryptedCard = "";
        }
    }

    /**
     * 0 means "no date", matching the Parcel encoding, so setEntryDate(0) keeps any date already
     * set.
     */
    public void setEntryDate(long ms) {
        if (ms == 0) return;

        this.entryDate = new Date(ms);
    }

    public void setExitDateTime(long ms) {
        if (ms == 0) return;

        this.exitDateTime = new Date(ms);
    }

    public String getReceipt() {
        return receipt;
    }

    // Amounts are held as integers with two implied decimal places
    public BigDecimal getDiscountAmountValue() {
        // For example, fareWithoutDiscount 1500 and paidFare 1200 give 300, returned as 3.00.
        return new BigDecimal(getDiscountAmount())
                .movePointLeft(2);
    }

    /**
     * Negative when paidFare exceeds fareWithoutDiscount; nothing is clamped here.
     */
    public int getDiscountAmount() {
        return fareWithoutDiscount - paidFare;
    }

    public int getFareDifference() {
        return fare - paidFare;
    }

    public BigDecimal getFareDifferenceValue() {
        int difference = getFareDifference();
        // Clamps overpayment to zero: fare 1000 with paidFare 1200 gives -200 and so 0.00, while
        // fare 1500 with paidFare 1000 gives 5.00.
        if (difference < 0) difference = 0;

        return new BigDecimal(difference)
                .movePointLeft(2);
    }

    /**
     * Android uses this to rebuild tickets from a Parcel through the Parcel constructor.
     */
    public static final Creator<ParkingTicket> CREATOR = new Creator<ParkingTicket>() {
        @Override
        public ParkingTicket createFromParcel(Parcel source) {
            return new ParkingTicket(source);
        }

        @Override
        public ParkingTicket[] newArray(int size) {
            return new ParkingTicket[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of writes here is the wire format. The Parcel constructor reads in exactly
        // this order, so adding, removing or moving a field means changing both.
        dest.writeString(this.garage);
        dest.writeInt(this.fare);
        dest.writeString(this.sector);
        dest.writeString(this.ticketNumber);
        // Null dates go out as 0, which readDate turns back into null.
        dest.writeLong(this.queryDate == null ? 0 : this.queryDate.getTime());
        dest.writeLong(this.entryDate == null ? 0 : this.entryDate.getTime());
        dest.writeInt(this.paidFare);
        dest.writeString(this.maskedCard);
        dest.writeString(this.imageLink);
        // Booleans are written as single bytes in the order recurring, requiresSecurityCode,
        // allowsRecurrence, which differs from the field declarations.
        dest.writeByte(this.recurring ? (byte) 1 : (byte) 0);
        dest.writeByte(this.requiresSecurityCode ? (byte) 1 : (byte) 0);
        dest.writeByte(this.allowsRecurrence ? (byte) 1 : (byte) 0);
        dest.writeString(this.message);
        dest.writeString(this.receipt);
        dest.writeLong(this.exitDateTime == null ? 0 : this.exitDateTime.getTime());
        dest.writeString(this.garageCnpj);
        dest.writeLong(this.allowedExitDate == null ? 0 : this.allowedExitDate.getTime());
        dest.writeInt(this.errorCode);
        dest.writeInt(this.garageId);
        // Java serialization of the list needs its QrCodeValidation elements to be serializable,
        // or writing fails at run time.
        dest.writeSerializable(this.notes);
        dest.writeByte(this.promotionReached ? (byte) 1 : (byte) 0);
        dest.writeByte(this.ticketValid ? (byte) 1 : (byte) 0);
        dest.writeInt(this.discountValue);
        dest.writeByte(this.promotionsAvailable ? (byte) 1 : (byte) 0);
        // A null promotion is written as a null marker and read back as null.
        dest.writeParcelable(this.promotion, 0);
        dest.writeString(this.formattedMessage);
        dest.writeInt(this.fareWithoutDiscount);
        dest.writeString(this.encryptedCard);
    }

    /**
     * Mirror of writeToParcel; each read must match the type and position of its write.
     */
    public ParkingTicket(Parcel in) {
        this.garage = in.readString();
        this.fare = in.readInt();
        this.sector = in.readString();
        this.ticketNumber = in.readString();
        this.queryDate = readDate(in);
        this.entryDate = readDate(in);
        this.paidFare = in.readInt();
        this.maskedCard = in.readString();
        this.imageLink = in.readString();
        this.recurring = in.readByte() != 0;
        this.requiresSecurityCode = in.readByte() != 0;
        this.allowsRecurrence = in.readByte() != 0;
        this.message = in.readString();
        this.receipt = in.readString();
        this.exitDateTime = readDate(in);
        this.garageCnpj = in.readString();
        this.allowedExitDate = readDate(in);
        this.errorCode = in.readInt();
        this.garageId = in.readInt();
        this.notes = (ArrayList<QrCodeValidation>) in.readSerializable();
        this.promotionReached = in.readByte() != 0;
        this.ticketValid = in.readByte() != 0;
        this.discountValue = in.readInt();
        this.promotionsAvailable = in.readByte() != 0;
        // Offer's class loader lets the framework locate the Offer class while unparceling.
        this.promotion = in.readParcelable(Offer.class.getClassLoader());
        this.formattedMessage = in.readString();
        this.fareWithoutDiscount = in.readInt();
        this.encryptedCard = in.readString();
    }

    /**
     * Maps 0 back to null, so a date at the epoch itself also reads back as null.
     */
    private static Date readDate(Parcel in) {
        long ms = in.readLong();
        return ms == 0 ? null : new Date(ms);
    }

    /**
     * Each key is checked with isNull, so a missing or null key gets a default. A present key of
     * the wrong type throws JSONException out of the constructor.
     */
    public ParkingTicket(JSONObject jsonObject) throws JSONException {
        super();

        if (!jsonObject.isNull("numeroTicket")) {
            this.ticketNumber = jsonObject.getString("numeroTicket");
        } else {
            this.ticketNumber = "";
        }

        if (!jsonObject.isNull("cartaoMascarado")) {
            this.maskedCard = jsonObject.getString("cartaoMascarado");
        } else {
            this.maskedCard = "";
        }

        // A zero dataConsulta leaves queryDate null, following the same rule that 0 means no date.
        if (!jsonObject.isNull("dataConsulta")) {
            long consultaMs = jsonObject.getLong("dataConsulta");

            if (consultaMs != 0) {
                this.queryDate = new Date(consultaMs);
            }
        }

        if (!jsonObject.isNull("dataDeEntrada")) {
            this.setEntryDate(jsonObject.getLong("dataDeEntrada"));
        } else {
            this.setEntryDate(0);
        }

        if (!jsonObject.isNull("garagem")) {
            this.garage = jsonObject.getString("garagem");
        } else {
            this.garage = "";
        }

        if (!jsonObject.isNull("imagemLink")) {
            this.imageLink = jsonObject.getString("imagemLink");
        } else {
            this.imageLink = "";
        }

        if (!jsonObject.isNull("permiteRecorrencia")) {
            this.allowsRecurrence = jsonObject.getBoolean("permiteRecorrencia");
        } else {
            this.allowsRecurrence = false;
        }

        if (!jsonObject.isNull("recorrente")) {
            this.recurring = jsonObject.getBoolean("recorrente");
        } else {
            this.recurring = false;
        }

        if (!jsonObject.isNull("setor")) {
            this.sector = jsonObject.getString("setor");
        } else {
            this.sector = "";
        }

        if (!jsonObject.isNull("solicitarCodigoSeguranca")) {
            this.requiresSecurityCode = jsonObject.getBoolean("solicitarCodigoSeguranca");
        } else {
            this.requiresSecurityCode = false;
        }

        if (!jsonObject.isNull("tarifa")) {
            this.fare = jsonObject.getInt("tarifa");
        } else {
            this.fare = 0;
        }

        if (!jsonObject.isNull("tarifaPaga")) {
            this.paidFare = jsonObject.getInt("tarifaPaga");
        } else {
            this.paidFare = 0;
        }

        if (!jsonObject.isNull("cnpjGaragem")) {
            this.garageCnpj = jsonObject.getString("cnpjGaragem");
        } else {
            this.garageCnpj = "";
        }

        // The same zero rule applies to the allowed exit date.
        if (!jsonObject.isNull("dataPermitidaSaida")) {
            long allowedExitDateMs = jsonObject.getLong("dataPermitidaSaida");

            if (allowedExitDateMs != 0) {
                this.allowedExitDate = new Date(allowedExitDateMs);
            }
        } else {
            this.setEntryDate(0);
        }

        if (!jsonObject.isNull("errorCode")) {
            this.errorCode = jsonObject.getInt("errorCode");
        } else {
            this.errorCode = 0;
        }

        if (!jsonObject.isNull("idGaragem")) {
            this.garageId = jsonObject.getInt("idGaragem");
        } else {
            this.garageId = 0;
        }

        // Each element goes to QrCodeValidation's JSON constructor; an element that is not an
        // object throws out of this constructor.
        if (!jsonObject.isNull("notas")) {
            JSONArray notasJsonArray = jsonObject.getJSONArray("notas");
            ArrayList<QrCodeValidation> attachments = new ArrayList<>();

            for (int i = 0; i < notasJsonArray.length(); i++)
                attachments.add(new QrCodeValidation(notasJsonArray.getJSONObject(i)));

            this.notes = attachments;
        } else {
            this.notes = new ArrayList<>();
        }

        if (!jsonObject.isNull("promocaoAtingida")) {
            this.promotionReached = jsonObject.getBoolean("promocaoAtingida");
        } else {
            this.promotionReached = false;
        }

        if (!jsonObject.isNull("ticketValido")) {
            this.ticketValid = jsonObject.getBoolean("ticketValido");
        } else {
            this.ticketValid = false;
        }

        if (!jsonObject.isNull("valorDesconto")) {
            this.discountValue = jsonObject.getInt("valorDesconto");
        } else {
            this.discountValue = 0;
        }

        if (!jsonObject.isNull("promocoesDisponiveis")) {
            this.promotionsAvailable = jsonObject.getBoolean("promocoesDisponiveis");
        } else {
            this.promotionsAvailable = false;
        }

        if (!jsonObject.isNull("mensagem")) {
            // Turns each literal backslash followed by n in the received text into a real line
            // break, so a message sent as one escaped line displays on several lines.
            this.formattedMessage = jsonObject.getString("mensagem").replace("\\n", "\n");
        } else {
            this.formattedMessage = "";
        }

        if (!jsonObject.isNull("tarifaSemDesconto")) {
            this.fareWithoutDiscount = jsonObject.getInt("tarifaSemDesconto");
        } else {
            this.fareWithoutDiscount = 0;
        }

        // Only the id comes from this response; the rest of the Offer keeps whatever its
        // no-argument constructor sets.
        if (!jsonObject.isNull("idPromocao")) {
            if (this.promotion == null) {
                this.promotion = new Offer();
            }

            this.promotion.id = jsonObject.getLong("idPromocao");
        }
    }
}
