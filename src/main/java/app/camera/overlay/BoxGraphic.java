/*
 * Overlay graphic that outlines one tracked barcode. A tracker stores the latest Barcode in
 * detection, and each draw turns that barcode's corner points into an axis-aligned box. The box is
 * scaled to view coordinates and stroked in the chosen colour.
 */
package app.camera.overlay;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import com.google.android.gms.vision.barcode.Barcode;
import com.ixvalio.camera_scanner.helpers.camera.CsGraphicOverlay;

public class BoxGraphic extends CsGraphicOverlay.Graphic {

    /**
     * Shared by all instances and advanced by each construction; with one colour the index is (0 +
     * 1) % 1 = 0, so every box is green.
     */
    public static int currentColorIndex = 0;
    public static final int[] COLOR_CHOICES = { Color.GREEN };

    public Paint boxPaint;

    public Paint textPaint;

    /**
     * Written from the tracker's onUpdate and read in draw; volatile makes the newest value
     * visible to the drawing thread.
     */
    public volatile Barcode detection;

    public BoxGraphic(CsGraphicOverlay overlay) {
        super(overlay);
        currentColorIndex = (currentColorIndex + 1) % COLOR_CHOICES.length;
        final int selectedColor = COLOR_CHOICES[currentColorIndex];

        boxPaint = new Paint();
        boxPaint.setColor(selectedColor);
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(4.0f);
        textPaint = new Paint();
        textPaint.setColor(selectedColor);
        textPaint.setTextSize(36.0f);
    }

    @Override
    public void draw(Canvas canvas) {
        // Read once into a local so the whole draw uses one detection even if a new one is stored
        // meanwhile.
        Barcode item = this.detection;
        if (item == null) {
            return;
        }
        // Bounding box of the corner points, mapped to view coordinates
        int top, bottom, left, right;
        bottom = Integer.MIN_VALUE;
        top = Integer.MAX_VALUE;
        left = Integer.MAX_VALUE;
        right = Integer.MIN_VALUE;
        // Example: corners (10,20), (50,15), (60,70), (5,65) give left 5, right 60, top 15, bottom
        // 70.
        for(int j=0; j<item.cornerPoints.length; j++) {
            Point dp = item.cornerPoints[j];
            left = Math.min(left, dp.x);
            right = Math.max(right, dp.x);
            top = Math.min(top, dp.y);
            bottom = Math.max(bottom, dp.y);
        }
        Rect boundingBox = new Rect(left, top, right, bottom);
        RectF draw = new RectF(boundingBox);
        draw.left = translateX(draw.left);
        // Horizontal edges go through translateX, while vertical edges are only multiplied by
        // heightScaleFactor.
        draw.top = overlay.heightScaleFactor * draw.top;
        draw.right = translateX(draw.right);
        draw.bottom = overlay.heightScaleFactor * draw.bottom;
        canvas.drawRect(draw, boxPaint);
    }

    public void onFrame(int incre) {
    }
}
