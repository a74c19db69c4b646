/*
 * Tracker for one barcode that links detection events to its BoxGraphic and to the scanning
 * controller. The first sighting may forward the barcode to the controller on the UI thread.
 * Updates store the latest barcode in the graphic and request a redraw, and loss or end of
 * tracking removes the graphic from the overlay.
 */
package app.camera.overlay;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.barcode.Barcode;
import com.ixvalio.camera_scanner.helpers.camera.CsGraphicOverlay;

import app.camera.scanner.feature.scanning.CameraScannerController;

public class DetectorCallback extends Tracker {

    public CsGraphicOverlay<BoxGraphic> overlay;
    public BoxGraphic graphic;
    public ScanListener listener;

    public DetectorCallback(CsGraphicOverlay<BoxGraphic> overlay, BoxGraphic graphic, ScanListener listener) {
        this.overlay = overlay;
        this.graphic = graphic;
        this.listener = listener;
    }

    @Override
    public void onNewItem(int inc, Object item) {
        Barcode barc = (Barcode) item;
        graphic.onFrame(inc);
        
        ScanListener listner = listener;


        if (listner != null) {
            CameraScannerController ctrl = (CameraScannerController) listner;

            // Detection counts as active only while the controller has a view and its
            // barcodeEnabled flag is set.
            boolean isDetectionActive = ctrl.view != null ? ctrl.barcodeEnabled : false;
            
            // Only codes not handled yet are passed on, on the UI thread
            if (isDetectionActive && !ctrl.scannedValues.contains(barc.rawValue)) {
                Runnable runnable = () -> {
                    ctrl.onBarcodeDetected(barc);
                };
                ctrl.view.getHostActivity().runOnUiThread(runnable);
            }
        }
    }

    @Override
    public void onUpdate(Detector.Detections old, Object n) {
        Barcode item = (Barcode) n;
        // The graphic is added on each update, so one removed by onMissing returns when the
        // barcode reappears; detection is stored before the redraw request.
        overlay.add(graphic);
        graphic.detection = item;
        graphic.overlay.postInvalidate();
    }

    @Override
    public void onMissing(Detector.Detections dete) {
        overlay.remove(graphic);
    }

    @Override
    public void onDone() {
        overlay.remove(graphic);
    }
}
