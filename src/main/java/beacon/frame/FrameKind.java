/*
 * Three frame kinds, each with a label; the constructor's numeric id is not stored.
 */
package beacon.frame;

public enum FrameKind {
    NEARABLE(0, "NEARABLE"),
    IBEACON(1, "IBEACON"),
    EDDYSTONE_URL(2, "EDDYSTONE_URL");
    public final String label;

    FrameKind(int id, String label) {
        this.label = label;
    }
}
