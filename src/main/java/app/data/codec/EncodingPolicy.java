package app.data.codec;

/**
 * How the integers of an encoded field are written.
 */
public enum EncodingPolicy {
    /**
     * DEFAULT is the only policy, so every field writes its integers the same way.
     */
    DEFAULT
}
