/*
 * Holds a campaign sponsor's id, name, image URL and public flag, built from a JSON object or from
 * a Parcel; Coupon keeps one as its campaign. Missing JSON values stay null, and a missing public
 * flag means false.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public final class Sponsor implements Parcelable {

    public String id;
    // É publica?
    public boolean isPublic;
    // Nome
    public String name;
    // Imagem
    public String imageUrl;

    //
    // PARCELABLE
    //

    private Sponsor(Parcel in) {
        id = in.readString();
        name = in.readString();
        imageUrl = in.readString();
        // The flag travels as an int, 1 for true, matching writeToParcel. Outside this class, the
        // private constructor is reached only through CREATOR.
        isPublic = in.readInt() == 1;
    }

    public static final Creator<Sponsor> CREATOR = new Creator<Sponsor>() {
        @Override
        public Sponsor createFromParcel(Parcel in) {
            return new Sponsor(in);
        }

        @Override
        public Sponsor[] newArray(int size) {
            return new Sponsor[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(name);
        parcel.writeString(imageUrl);
        parcel.writeInt(isPublic ? 1 : 0);
    }


    public Sponsor(JSONObject json) throws JSONException {
        id = json.isNull("id") ? null : json.getString("id");
        name = json.isNull("nome") ? null : json.getString("nome");
        imageUrl = json.isNull("imagem") ? null : json.getString("imagem");
        // The JSON key includes the trailing question mark.
        isPublic = json.isNull("publica?") ? false : json.getBoolean("publica?");
    }
}
