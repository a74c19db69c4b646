package app.camera.overlay;

import com.ixvalio.camera_scanner.helpers.camera.CsGraphicOverlay;

public class BoxGraphicFactory implements d.h.a.c.r.c_2.a_2<d.h.a.c.r.e.a_2> {
    
    public ScanListener listener;
    public CsGraphicOverlay<BoxGraphic> overlay;

    public BoxGraphicFactory(CsGraphicOverlay<BoxGraphic> overlay, ScanListener listener) {
        this.overlay = overlay;
        this.listener = listener;
    }

    public d.h.a.c.r.d_2 a(d.h.a.c.r.e.a_2 item) {
        BoxGraphic graphic = new BoxGraphic(overlay);
        return new DetectorCallback(overlay, graphic, listener);
    }
}
