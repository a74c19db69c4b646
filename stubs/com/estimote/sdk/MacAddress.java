// Stand-in for the legacy Estimote SDK's com.estimote.sdk.MacAddress (no registry serves it): a Bluetooth MAC address value.
package com.estimote.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import com.estimote.sdk.internal.Preconditions;

import java.util.Locale;

public class MacAddress implements Parcelable {

    private final String address;

    private MacAddress(String address) {
        this.address = address;
    }

    public static MacAddress fromString(String address) {
        Preconditions.checkNotNull(address, "address == null");
        return new MacAddress(address.replace("-", ":").toUpperCase(Locale.US));
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof MacAddress && address.equals(((MacAddress) o).address));
    }

    @Override
    public int hashCode() {
        return address.hashCode();
    }

    @Override
    public String toString() {
        return address;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(address);
    }

    public static final Creator<MacAddress> CREATOR = new Creator<MacAddress>() {
        @Override
        public MacAddress createFromParcel(Parcel source) {
            return new MacAddress(source.readString());
        }

        @Override
        public MacAddress[] newArray(int size) {
            return new MacAddress[size];
        }
    };
}
