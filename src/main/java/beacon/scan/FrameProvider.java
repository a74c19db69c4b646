package beacon.scan;

import beacon.parcel.BeaconSighting;

import java.util.List;

/*
 * Source of the sightings collected during a scan, by frame type
 */
public interface FrameProvider {

    /**
     * This returns the sightings of one frame type only.
     */
    List<BeaconSighting> getFrames(FrameType frameType);
}
