/*
 * Gson-mapped beacon identifier: protocol type under key type, string under id.
 */
package beacon.model;

import com.google.gson.annotations.SerializedName;

public class AdvertisedIdentifier {

    @SerializedName("type")
    public BeaconType type;

    @SerializedName("id")
    public String identifier;
}
