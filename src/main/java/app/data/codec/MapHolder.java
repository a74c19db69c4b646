package app.data.codec;

import java.util.Map;

/**
 * A map from keys to collections of values, counting the values of all its collections.
 */
public class MapHolder {
    public final Map map;
    /**
     * Sum of the sizes of all value collections. Callers keep it in step with the map through the
     * helpers below, which do no range check, so an extra decrement drives it negative.
     */
    public int totalSize;

    public MapHolder(Map map) {
        this.map = map;
    }

    public static void incrementSize(MapHolder holder) {
        holder.totalSize++;
    }

    public static void decrementSize(MapHolder holder) {
        holder.totalSize--;
    }

    public static void adjustSize(MapHolder holder, int delta) {
        holder.totalSize += delta;
    }

    public static void decreaseSize(MapHolder holder, int count) {
        holder.totalSize -= count;
    }
}
