/*
 * An Eddystone EID, optionally resolved against a fetched beacon record, passed between components
 * as a Parcelable. Building it from a BeaconsResponse.Beacon copies the name, description and
 * attachments and marks it resolved. A null beacon, or the one-argument constructor, leaves those
 * fields null and unresolved. equals and hashCode cover the eid, name, description and resolved
 * flag, but not the attachments. The parcel constructor must read fields in the order
 * writeToParcel writes them.
 */
package beacon.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import beacon.model.BeaconsResponse;

import java.util.ArrayList;
import java.util.List;

public class EddystoneEid implements Parcelable {

    public final String eid;
    public final String beaconName;
    public final String description;
    public final List<AttachmentInfo> attachmentInfos;
    public final boolean isResolved;

    /**
     * A null beacon gives the same unresolved state as the one-argument constructor; eid is kept
     * either way.
     */
    public EddystoneEid(String eid, BeaconsResponse.Beacon beacon) {
        if (beacon != null) {
            this.eid = eid;
            this.beaconName = beacon.beaconName;
            this.description = beacon.description;
            // A resolved EID always has a non-null list, which may be empty when the response had
            // no attachments.
            this.attachmentInfos = new ArrayList<>();
            if (beacon.attachments != null) {
                for (BeaconsResponse.AttachmentData data : beacon.attachments) {
                    this.attachmentInfos.add(new AttachmentInfo(data.namespacedType, data.data));
                }
            }
            this.isResolved = true;
        } else {
            this.eid = eid;
            this.beaconName = null;
            this.description = null;
            this.attachmentInfos = null;
            this.isResolved = false;
        }
    }

    public EddystoneEid(String eid) {
        this.eid = eid;
        this.beaconName = null;
        this.description = null;
        this.attachmentInfos = null;
        this.isResolved = false;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        EddystoneEid eddystoneEid = (EddystoneEid) o;

        // Resolved and unresolved instances with the same eid are unequal.
        if (isResolved != eddystoneEid.isResolved) {
            return false;
        }

        // eid is dereferenced without a null check, so equals and hashCode require a non-null eid.
        if (!eid.equals(eddystoneEid.eid)) {
            return false;
        }

        if (beaconName != null ? !beaconName.equals(eddystoneEid.beaconName)
                : eddystoneEid.beaconName != null) {
            return false;
        }
        return description != null ? description.equals(eddystoneEid.description)
                : eddystoneEid.description == null;

    }

    @Override
    public int hashCode() {
        int result = eid.hashCode();
        result = 31 * result + (beaconName != null ? beaconName.hashCode() : 0);
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + (isResolved ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        // Shows only the first attachment; with an empty or null list it prints 0 in that place.
        return "EddystoneEID{" +
                "eid='" + eid + '\'' +
                ", beaconName='" + beaconName + '\'' +
                ", description='" + description + '\'' +
                ", attachmentInfos=" +
                ((attachmentInfos != null && !attachmentInfos.isEmpty())
                        ? attachmentInfos.get(0) : 0) +
                ", isResolved=" + isResolved +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.eid);
        dest.writeString(this.beaconName);
        dest.writeString(this.description);
        // writeTypedList writes a count before the items, or -1 for a null list.
        dest.writeTypedList(this.attachmentInfos);
        // The flag is boxed through writeValue so that readValue returns a Boolean.
        dest.writeValue(this.isResolved);
    }

    public static final Creator<EddystoneEid> CREATOR = new Creator<EddystoneEid>() {

        // Delegates to the parcel constructor at the end of the class.
        @Override
        public EddystoneEid createFromParcel(Parcel source) {
            return new EddystoneEid(source);
        }

        @Override
        public EddystoneEid[] newArray(int size) {
            return new EddystoneEid[size];
        }
    };

    /**
     * Name and info copied from one response attachment; either may be null, and equals and
     * hashCode handle that.
     */
    public static class AttachmentInfo implements Parcelable {

        public final String name;

        public final String info;

        public AttachmentInfo(String name, String info) {
            this.name = name;
            this.info = info;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            AttachmentInfo that = (AttachmentInfo) o;

            if (name != null ? !name.equals(that.name) : that.name != null) {
                return false;
            }
            return info != null ? info.equals(that.info) : that.info == null;

        }

        @Override
        public int hashCode() {
            int result = name != null ? name.hashCode() : 0;
            result = 31 * result + (info != null ? info.hashCode() : 0);
            return result;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.name);
            dest.writeString(this.info);
        }

        /**
         * Reads name then info, the order writeToParcel writes them.
         */
        public AttachmentInfo(Parcel in) {
            this.name = in.readString();
            this.info = in.readString();
        }

        public static final Creator<AttachmentInfo> CREATOR = new Creator<AttachmentInfo>() {
            @Override
            public AttachmentInfo createFromParcel(Parcel source) {
                return new AttachmentInfo(source);
            }

            @Override
            public AttachmentInfo[] newArray(int size) {
                return new AttachmentInfo[size];
            }
        };

    }

    public EddystoneEid(Parcel parcel) {
        this.eid = parcel.readString();
        this.beaconName = parcel.readString();
        this.description = parcel.readString();
        // The list is always created here, so an unresolved EID with null attachments comes back
        // from a parcel with an empty list instead. equals ignores attachments, so the copy still
        // compares equal.
        this.attachmentInfos = new ArrayList<>();
        parcel.readTypedList(this.attachmentInfos, AttachmentInfo.CREATOR);
        // A null class loader is enough because the value is a boxed Boolean, not a custom class.
        this.isResolved = (Boolean) parcel.readValue(null);
    }
}
