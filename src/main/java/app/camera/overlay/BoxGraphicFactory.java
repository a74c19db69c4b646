/*
 * Factory the vision MultiProcessor calls for each newly tracked barcode. Each call builds a fresh
 * BoxGraphic and a DetectorCallback that share this factory's overlay and listener, so every
 * barcode gets its own tracker and box.
 */
package app.camera.overlay;

import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.barcode.Barcode;
import com.ixvalio.camera_scanner.helpers.camera.CsGraphicOverlay;

public class BoxGraphicFactory implements MultiProcessor.Factory<Barcode> {
    
    public ScanListener listener;
    public CsGraphicOverlay<BoxGraphic> overlay;

    public BoxGraphicFactory(CsGraphicOverlay<BoxGraphic> overlay, ScanListener listener) {
        this.overlay = overlay;
        this.listener = listener;
    }

    public Tracker<Barcode> create(Barcode item) {
        BoxGraphic graphic = new BoxGraphic(overlay);
        return new DetectorCallback(overlay, graphic, listener);
    }
}
