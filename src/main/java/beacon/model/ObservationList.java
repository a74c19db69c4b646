/*
 * Gson model of an observations list, where each observation wraps one advertised identifier of
 * type and id.
 */
package beacon.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ObservationList {

    @SerializedName("observations")
    public List<Observation> observations;

    public static class Observation {

        @SerializedName("advertisedId")
        public AdvertisedIdentifier advertisedId;
    }
}
