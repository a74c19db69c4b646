/*
 * Category model with an id and an optional name, built from a JSON object or restored from a
 * Parcel so it can be passed between Android components.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class Category implements Parcelable {

    public int id;
    public String name;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order, id then name, must match the read order in the Parcel constructor.
        dest.writeInt(this.id);
        dest.writeString(this.name);
    }

    public Category() {
    }

    public Category(JSONObject json) throws JSONException {
        this.id = json.getInt("id");
        // isNull is also true when the key is absent, so name stays null then, while a missing id
        // makes getInt throw.
        if (!json.isNull("nome")) {
            this.name = json.getString("nome");
        }
    }

    public Category(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
    }

    public static final Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel source) {
            return new Category(source);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };
}
