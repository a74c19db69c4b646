/*
 * Gson model of a beacons response: a list of beacons, each with a name, a description and
 * attachments made of namespaced type and data strings.
 */
package beacon.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BeaconsResponse {

    @SerializedName("beacons")
    public List<Beacon> beacons;

    public static class Beacon {

        @SerializedName("beaconName")
        public String beaconName;

        @SerializedName("description")
        public String description;

        @SerializedName("attachments")
        public List<AttachmentData> attachments;
    }

    /**
     * Raw attachment entry, which EddystoneEid copies into its own AttachmentInfo.
     */
    public static class AttachmentData {

        @SerializedName("namespacedType")
        public String namespacedType;

        @SerializedName("data")
        public String data;
    }
}
