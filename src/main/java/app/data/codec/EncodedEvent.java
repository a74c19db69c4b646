package app.data.codec;

/**
 * Event encoded by {@link MapEventEncoder} (fields options, eventType and errorCode).
 */
public final class EncodedEvent {
}
