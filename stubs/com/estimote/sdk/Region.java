// Stand-in for the legacy Estimote SDK's com.estimote.sdk.Region (no registry serves it): an identifier plus optional proximity UUID, major and minor.
package com.estimote.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import com.estimote.sdk.internal.Preconditions;

import java.util.UUID;

public class Region implements Parcelable {

    private final String identifier;
    private final UUID proximityUUID;
    private final Integer major;
    private final Integer minor;

    public Region(String identifier, UUID proximityUUID, Integer major, Integer minor) {
        this.identifier = Preconditions.checkNotNull(identifier, "identifier cannot be null");
        this.proximityUUID = proximityUUID;
        this.major = major;
        this.minor = minor;
    }

    public String getIdentifier() {
        return identifier;
    }

    /** Whether the beacon belongs to the region: its UUID, major and minor, where the region names them. */
    boolean matches(Beacon beacon) {
        return (proximityUUID == null || proximityUUID.equals(beacon.getProximityUUID()))
                && (major == null || major == beacon.getMajor()) && (minor == null || minor == beacon.getMinor());
    }

    @Override
    public String toString() {
        return "Region{identifier='" + identifier + "', proximityUUID=" + proximityUUID
                + ", major=" + major + ", minor=" + minor + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(identifier);
        dest.writeValue(proximityUUID == null ? null : proximityUUID.toString());
        dest.writeValue(major);
        dest.writeValue(minor);
    }

    public static final Creator<Region> CREATOR = new Creator<Region>() {
        @Override
        public Region createFromParcel(Parcel source) {
            String identifier = source.readString();
            String uuid = (String) source.readValue(null);
            Integer major = (Integer) source.readValue(null);
            Integer minor = (Integer) source.readValue(null);
            return new Region(identifier, uuid == null ? null : UUID.fromString(uuid), major, minor);
        }

        @Override
        public Region[] newArray(int size) {
            return new Region[size];
        }
    };
}
