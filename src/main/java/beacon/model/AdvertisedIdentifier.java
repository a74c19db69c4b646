package beacon.model;

import sdk.ble.beacon.t.c.a.a.a.y.SerializedName;

public class AdvertisedIdentifier {

    @SerializedName("type")
    public BeaconType type;

    @SerializedName("id")
    public String identifier;
}
