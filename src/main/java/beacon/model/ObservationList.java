package beacon.model;

import sdk.ble.beacon.t.c.a.a.a.y.SerializedName;

import java.util.List;

public class ObservationList {

    @SerializedName("observations")
    public List<Observation> observations;

    public static class Observation {

        @SerializedName("advertisedId")
        public AdvertisedIdentifier advertisedId;
    }
}
