package app.camera.overlay;

import com.ixvalio.camera_scanner.helpers.camera.CsGraphicOverlay;

import app.camera.scanner.CameraScannerController;

public class DetectorCallback extends d.h.a.c.r.d_2 {

    public CsGraphicOverlay<BoxGraphic> overlay;
    public BoxGraphic graphic;
    public ScanListener listener;

    public DetectorCallback(CsGraphicOverlay<BoxGraphic> overlay, BoxGraphic graphic, ScanListener listener) {
        this.overlay = overlay;
        this.graphic = graphic;
        this.listener = listener;
    }

    @Override
    public void a(int inc, Object item) {
        d.h.a.c.r.e.a_2 barc = (d.h.a.c.r.e.a_2) item;
        graphic.onFrame(inc);
        
        ScanListener listner = listener;


        if (listner != null) {
            CameraScannerController ctrl = (CameraScannerController) listner;

            boolean isDetectionActive = ctrl.view != null ? ctrl.view.isDetectionActive() : false;
            
            // Only codes not handled yet are passed on, on the UI thread
            if (isDetectionActive && !ctrl.scannedValues.contains(barc.k)) {
                Runnable runnable = () -> {
                    ctrl.onBarcodeDetected(barc);
                };
                ctrl.view.getHostActivity().runOnUiThread(runnable);
            }
        }
    }

    @Override
    public void a(d.h.a.c.r.a_2.a_3 old, Object n) {
        d.h.a.c.r.e.a_2 item = (d.h.a.c.r.e.a_2) n;
        overlay.add(graphic);
        graphic.detection = item;
        graphic.overlay.postInvalidate();
    }

    @Override
    public void a(d.h.a.c.r.a_2.a_3 dete) {
        overlay.remove(graphic);
    }

    @Override
    public void a() {
        overlay.remove(graphic);
    }
}
