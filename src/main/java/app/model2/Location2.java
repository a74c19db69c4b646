package app.model2;

import android.os.Parcel;
import android.os.Parcelable;

public class Location2 implements Parcelable {

    public String name;
    public String kind;
    public String address;
    public Double latitude;
    public Double longitude;

    public Location2() {
    }

    public String getAddress() {
        return address;
    }

    public Double getLatitude() {
        return latitude;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.kind);
        dest.writeString(this.address);
        dest.writeValue(this.latitude);
        dest.writeValue(this.longitude);
    }

    public Location2(Parcel in) {
        this.name = in.readString();
        this.kind = in.readString();
        this. address = in.readString();
        this. latitude = (Double) in.readValue(Double.class.getClassLoader());
        this.longitude = (Double) in.readValue(Double.class.getClassLoader());
    }

    public static final Parcelable.Creator<Location2> CREATOR = new Parcelable.Creator() {

        public Location2 createFromParcel(Parcel in) {
            return new Location2(in);
        }

        public Location2[] newArray(int size) {
            return new Location2[size];
        }

    };
}
