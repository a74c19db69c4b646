package com.ixvalio.camera_scanner.helpers.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.gms.vision.CameraSource;

import java.util.HashSet;
import java.util.Set;

/**
 * View drawn over the camera preview: it draws its graphics, scaled from the camera preview's
 * coordinates to the view's.
 */
public class CsGraphicOverlay<T extends CsGraphicOverlay.Graphic> extends View {

  /**
   * Guards graphics and the preview info. add, remove, clear and setCameraInfo may be called off
   * the UI thread, which is why they use postInvalidate.
   */
  public final Object lock = new Object();
  /**
   * A set: adding the same graphic twice keeps one, and drawing order is not defined.
   */
  public final Set<T> graphics = new HashSet<>();
  public int previewWidth;
  public int previewHeight;
  public float widthScaleFactor = 1.0f;
  public float heightScaleFactor = 1.0f;
  public int facing = CameraSource.CAMERA_FACING_BACK;

  /**
   * Something drawn on the overlay, in camera preview coordinates.
   */
  public abstract static class Graphic {

    public CsGraphicOverlay<?> overlay;

    public Graphic(CsGraphicOverlay<?> overlay) {
      this.overlay = overlay;
    }

    public abstract void draw(Canvas canvas);

    /**
     * Maps a preview x coordinate to the view, mirrored for the front camera.
     */
    public float translateX(float x) {
      // Example: preview width 720 in a 1080 px view gives a factor of 1.5, so x = 100 maps to
      // 150. With the front camera it becomes 1080 - 150 = 930.
      float scaled = x * overlay.widthScaleFactor;
      if (overlay.facing == CameraSource.CAMERA_FACING_FRONT) {
        return overlay.getWidth() - scaled;
      }
      return scaled;
    }
  }

  public CsGraphicOverlay(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void clear() {
    synchronized (lock) {
      graphics.clear();
    }
    postInvalidate();
  }

  public void add(T graphic) {
    synchronized (lock) {
      graphics.add(graphic);
    }
    postInvalidate();
  }

  public void remove(T graphic) {
    synchronized (lock) {
      graphics.remove(graphic);
    }
    postInvalidate();
  }

  /**
   * Size and facing of the camera preview that the graphics' coordinates refer to.
   */
  public void setCameraInfo(int previewWidth, int previewHeight, int facing) {
    synchronized (lock) {
      this.previewWidth = previewWidth;
      this.previewHeight = previewHeight;
      this.facing = facing;
    }
    postInvalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    synchronized (lock) {
      // Recomputed on every draw. Until setCameraInfo gives a nonzero size, the factors stay 1.0.
      if (previewWidth != 0 && previewHeight != 0) {
        widthScaleFactor = (float) getWidth() / previewWidth;
        heightScaleFactor = (float) getHeight() / previewHeight;
      }

      for (T graphic : graphics) {
        // draw runs under the lock, so add and remove from other threads wait until drawing ends.
        graphic.draw(canvas);
      }
    }
  }
}
