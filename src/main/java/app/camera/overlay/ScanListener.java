/*
 * Marker interface with no methods, for objects that receive scan results.
 */
package app.camera.overlay;

public interface ScanListener {
}
