/*
 * Holds one loyalty statement line and passes it between components as a Parcel. Only the empty
 * and Parcel constructors exist, so callers set the public fields directly.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LoyaltyStatementEntry implements Parcelable {

    public String date;
    public String description;
    public String expiresAt;
    public Double points;
    public Double total;

    public LoyaltyStatementEntry() {
    }

    public String getExpiresAt() {
        return expiresAt;
    }

    public Double getPoints() {
        return points;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.date);
        dest.writeString(this.description);
        dest.writeString(this.expiresAt);
        // writeValue keeps null for the boxed Double fields, so points and total can still be null
        // after a round trip. The readValue calls in the Parcel constructor must follow this same
        // order.
        dest.writeValue(this.points);
        dest.writeValue(this.total);
    }

    public LoyaltyStatementEntry(Parcel in) {
        this.date = in.readString();
        this.description = in.readString();
        this. expiresAt = in.readString();
        this. points = (Double) in.readValue(Double.class.getClassLoader());
        this.total = (Double) in.readValue(Double.class.getClassLoader());
    }

    public static final Parcelable.Creator<LoyaltyStatementEntry> CREATOR = new Parcelable.Creator() {

        public LoyaltyStatementEntry createFromParcel(Parcel in) {
            return new LoyaltyStatementEntry(in);
        }

        public LoyaltyStatementEntry[] newArray(int size) {
            return new LoyaltyStatementEntry[size];
        }

    };
}
