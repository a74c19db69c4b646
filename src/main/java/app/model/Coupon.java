/*
 * Holds one coupon offer read from a server JSON object with Portuguese keys, and passes it
 * between Android components as a Parcel. The JSON constructor fills the fields it finds. It
 * parses the end date as yyyy-MM-dd and builds nested Shop and Sponsor objects. The Parcel
 * constructor has to read fields in exactly the order writeToParcel writes them. Display helpers
 * format the points and pick a partner icon, and equals compares offerId alone.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.core.DrawableIds;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Coupon implements Parcelable {

    public String tag;

    public int offerId;

    public String key;
    public String partner;
    public boolean soldOut;
    public String price;
    public String description;
    public Date endDate;
    public String image;
    public String note;
    public String hours;
    public String categoryId;
    public String categoryName;
    public double  points;
    public Sponsor campaign;

    public Shop store;

    public Coupon() {}

    /**
     * Reads fields in the same order writeToParcel writes them, so any field that is added or
     * moved has to change in both methods together.
     */
    public Coupon(Parcel in) {
        offerId = in.readInt();
        key = in.readString();
        partner = in.readString();
        price = in.readString();
        description = in.readString();
        long endTime = in.readLong();
        // A time of 0 stands for a missing end date, matching the 0 that writeToParcel writes for
        // null; a real date at the epoch would also come back as null.
        endDate = endTime != 0 ? new Date(endTime) : null;
        image = in.readString();
        store = in.readParcelable(Shop.class.getClassLoader());
        note = in.readString();
        hours = in.readString();
        tag = in.readString();
        categoryId = in.readString();
        categoryName = in.readString();
        campaign = in.readParcelable(Sponsor.class.getClassLoader());
        // Booleans travel as a single byte, 1 for true.
        soldOut = in.readByte() == 1;
        points = in.readDouble();

    }

    /**
     * The id is required: getInt throws JSONException if it is absent or not numeric. Other keys
     * are skipped when missing or JSON null, so those fields keep their defaults (null, false or
     * 0).
     */
    public Coupon(JSONObject info) throws JSONException {
        this.offerId = info.getInt("id");

        // A missing image becomes an empty string rather than null, unlike the other optional
        // strings.
        if (!info.isNull("imagem"))
            this.image = info.getString("imagem");
        else
            this.image = "";

        if (!info.isNull("parceiro"))
            this.partner = info.getString("parceiro");

        if (!info.isNull("chave"))
            this.key = info.getString("chave");

        if (!info.isNull("preco"))
            this.price = info.getString("preco");

        if (!info.isNull("descricao"))
            this.description = info.getString("descricao");

        // data_fim is read with getString, so a missing key throws JSONException. A malformed date
        // is only logged and leaves endDate null. Parsing uses the device's default locale.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        try {
            this.endDate = formatter.parse(info.getString("data_fim"));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (!info.isNull("observacao")) {
            this.note = info.getString("observacao");
        }

        if (!info.isNull("loja")) {

            this.store = new Shop(info.getJSONObject("loja"));
        }

        if (!info.isNull("funcionamento")) {
            this.hours = info.getString("funcionamento");
        }
        if (!info.isNull("categoria")) {
            JSONObject category = info.getJSONObject("categoria");
            if (!category.isNull("id"))
                this.categoryId = category.getString("id");
            if (!category.isNull("nome"))
                this.categoryName = category.getString("nome").toLowerCase();

        }
        if (!info.isNull("pontos")) {
            this.points = info.getDouble("pontos");
        }
        if (!info.isNull("campanha")) {
            JSONObject campaignObj = info.getJSONObject("campanha");
            this.campaign = new Sponsor(campaignObj);
        }

        if (!info.isNull("esgotado")) {
            this.soldOut = info.getBoolean("esgotado");
        }

    }

    /**
     * Uses the default locale's symbols, up to four decimals and groups of three. Whole values are
     * cast to int first, so no separator appears. For example, in an English locale 1500.0 gives
     * 1,500 and 12.5 gives 12.5.
     */
    public String formatPoints() {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.getDefault());
        DecimalFormat decimalFormat = new DecimalFormat("#.####", symbols);
        decimalFormat.setGroupingUsed(true);
        decimalFormat.setGroupingSize(3);

        if (points - (int)points == 0)
            return decimalFormat.format((int)points);
        else
            return decimalFormat.format(points);
    }

    /**
     * A coupon counts as loyalty only when it carries points and its hours field holds exactly the
     * string fidelidade.
     */
    public boolean isLoyalty() {
        return points > 0 && "fidelidade".equals(hours);
    }

    public void setOfferId(int offerId) {
        this.offerId = offerId;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns a drawable id only for the va_rapido partner; 0 means no icon, and callers must
     * handle that value.
     */
    public int getPartnerIcon()
    {
        // Ícone do parceiro
        return ("va_rapido".equals(partner)) ? DrawableIds.ico_parceiro_powered_varapido : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(offerId);
        dest.writeString(key);
        dest.writeString(partner);
        dest.writeString(price);
        dest.writeString(description);
        // A null endDate is written as 0, which the Parcel constructor turns back into null.
        dest.writeLong(endDate != null ? endDate.getTime() : 0);
        dest.writeString(image);
        dest.writeParcelable(store, flags);
        dest.writeString(note);
        dest.writeString(hours);
        dest.writeString(tag);
        dest.writeString(categoryId);
        dest.writeString(categoryName);
        dest.writeParcelable(campaign, flags);
        dest.writeByte((byte) (soldOut ? 1 : 0));
        dest.writeDouble(points);

    }

    // Creator que será usado para instanciar o objeto Parcelable
    public static final Creator<Coupon> CREATOR = new Creator<Coupon>() {
        @Override
        public Coupon createFromParcel(Parcel source) {
            return new Coupon(source);
        }

        @Override
        public Coupon[] newArray(int size) {
            return new Coupon[size];
        }
    };


    /**
     * Coupons of the same class are equal when they share offerId, whatever their other fields
     * hold.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Coupon other = (Coupon) obj;
        return this.offerId == other.offerId;
    }

}
