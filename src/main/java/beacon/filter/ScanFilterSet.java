package beacon.filter;

import beacon.scan.FrameType;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/*
 * The frame types the scanner should let through
 */
public class ScanFilterSet {

    public final Set<FrameType> frameTypes;

    public ScanFilterSet(Set<FrameType> frameTypes) {
        // EnumSet.copyOf throws IllegalArgumentException for an empty collection that is not
        // itself an EnumSet. The copy keeps later changes to the caller's set out of this one.
        this.frameTypes = Collections.unmodifiableSet(EnumSet.copyOf(frameTypes));
    }
}
