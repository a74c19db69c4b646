/*
 * Holds a store's text details, filled from a JSON object or from a Parcel so it can travel
 * between Android components. The JSON constructor merges two opening-hours fields into the single
 * hours string.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class Store implements Parcelable {

    public String name;
    public String description;
    public String address;
    public String phone;
    public String email;
    public String website;
    public String hours;
    public String smartphoneImageUrl;
    public String logoUrl;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The nine strings are written in this order and the Parcel constructor reads them back in
        // the same order, so adding a field means updating both.
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeString(this.address);
        dest.writeString(this.phone);
        dest.writeString(this.email);
        dest.writeString(this.website);
        dest.writeString(this.hours);
        dest.writeString(this.smartphoneImageUrl);
        dest.writeString(this.logoUrl);
    }

    public Store() {}

    public Store(JSONObject json) throws JSONException {
        // Only the two image fields default to an empty string; the other text fields stay null
        // when their key is missing or null.
        if (!json.isNull("imagem_smartphone")) {
            smartphoneImageUrl = json.getString("imagem_smartphone");
        } else {
            smartphoneImageUrl = "";
        }
        if (!json.isNull("logo")) {
            logoUrl = json.getString("logo");
        } else {
            logoUrl = "";
        }
        if (!json.isNull("nome")) {
            name = json.getString("nome");
        }
        if (!json.isNull("descricao")) {
            description = json.getString("descricao");
        }
        if (!json.isNull("endereco")) {
            address = json.getString("endereco");
        }
        if (!json.isNull("telefone")) {
            phone = json.getString("telefone");
        }
        if (!json.isNull("email")) {
            email = json.getString("email");
        }
        if (!json.isNull("site")) {
            website = json.getString("site");
        }
        // Empty hour strings are skipped just like missing ones, so hours stays null when neither
        // field has text.
        if (!json.isNull("horarios_1") && !json.getString("horarios_1").isEmpty()) {
            hours = json.getString("horarios_1");
        }
        if (!json.isNull("horarios_2") && !json.getString("horarios_2").isEmpty()) {
            // Adds the double line break only when the first part exists; for example "9-18" and
            // "9-12" give "9-18<br/><br/>9-12", while the second alone gives just "9-12".
            hours = (hours == null ? "" : hours + "<br/><br/>") + json.getString("horarios_2");
        }
    }

    public Store(Parcel in) {
        this.name = in.readString();
        this.description = in.readString();
        this.address = in.readString();
        this.phone = in.readString();
        this.email = in.readString();
        this.website = in.readString();
        this.hours = in.readString();
        this.smartphoneImageUrl = in.readString();
        this.logoUrl = in.readString();
    }

    public static final Creator<Store> CREATOR = new Creator<Store>() {
        @Override
        public Store createFromParcel(Parcel source) {
            return new Store(source);
        }

        @Override
        public Store[] newArray(int size) {
            return new Store[size];
        }
    };
}
