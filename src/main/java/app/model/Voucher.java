/*
 * Represents one voucher read from server JSON and passed between components as a Parcelable. The
 * JSON constructor needs an id and fills the other fields only when present, parsing the three
 * dates as yyyy-MM-dd; offer and display are not read from JSON. writeToParcel stores each date as
 * milliseconds with 0 for null, and readDate turns 0 back into null, so the Parcel constructor
 * rebuilds the same nulls in the same field order.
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

public class Voucher implements Parcelable {

    public int voucherId;
    public Date expiryDate;
    public String code;
    public Coupon offer;
    public String timeStatus;
    public String display;

    // Detalhes do voucher
    public Date issuedAt;
    public Date usedAt;
    public String clientInfo;

    public Voucher() { }

    @Override
    public boolean equals(Object o) {
        // super.equals is Object identity, so the same instance matches at once; otherwise
        // vouchers match by voucherId alone.
        if (super.equals(o))
            return true;
        if (o == null || !(o instanceof Voucher))
            return false;
        return (voucherId == ((Voucher)o).voucherId);
    }

    public Voucher(JSONObject info) throws JSONException {
        // id is required, and getInt throws JSONException to the caller when it is missing.
        this.voucherId = info.getInt("id");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // A date that fails to parse prints its stack trace and leaves the field null, so
        // construction still succeeds; the same holds for emitido_em and utilizado_em below.
        if (!info.isNull("data_fim"))
            try {
                this.expiryDate = format.parse(info.getString("data_fim"));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        if (!info.isNull("codigo"))
            this.code = info.getString("codigo");

        if (!info.isNull("status_temporal"))
            this.timeStatus = info.getString("status_temporal");

        if (!info.isNull("emitido_em"))
            try {
                this.issuedAt = format.parse(info.getString("emitido_em"));
            } catch (ParseException e) {
                e.printStackTrace();
            }

        if (!info.isNull("utilizado_em"))
            try {
                this.usedAt = format.parse(info.getString("utilizado_em"));
            } catch (ParseException e) {
                e.printStackTrace();
            }

        if (!info.isNull("info_cliente"))
            this.clientInfo = info.getString("info_cliente");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(voucherId);
        // Null dates are written as 0, so any date whose time value is exactly 0 also reads back
        // as null.
        dest.writeLong(expiryDate != null ? expiryDate.getTime() : 0);
        dest.writeString(code);
        dest.writeParcelable(offer, flags);
        dest.writeString(timeStatus);
        dest.writeString(display);
        dest.writeLong(issuedAt != null ?  issuedAt.getTime() : 0);
        dest.writeLong(usedAt != null ?  usedAt.getTime() : 0);
        dest.writeString(clientInfo);
    }

    public Voucher(Parcel in) {
        voucherId = in.readInt();
        expiryDate = readDate(in);
        code = in.readString();
        // Uses Coupon's class loader so the nested Parcelable can be recreated; offer is read
        // between code and timeStatus, matching the write order.
        offer = in.readParcelable(Coupon.class.getClassLoader());
        timeStatus = in.readString();
        display = in.readString();
        issuedAt = readDate(in);
        usedAt = readDate(in);
        clientInfo = in.readString();
    }

    private static Date readDate(Parcel in) {
        long time = in.readLong();
        return time != 0 ? new Date(time) : null;
    }

    public static final Creator<Voucher> CREATOR = new Creator<Voucher>() {
        @Override
        public Voucher createFromParcel(Parcel in) {
            return new Voucher(in);
        }

        @Override
        public Voucher[] newArray(int size) {
            return new Voucher[size];
        }
    };
}
