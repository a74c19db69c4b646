/*
 * Fills a view group with a camera preview surface and starts the camera once two conditions hold:
 * a start was requested and the surface exists. start sets startRequested and the surface callback
 * sets surfaceAvailable. Each of them, and every layout pass, calls startIfReady, so the camera
 * starts on whichever comes last. After starting, the overlay is sized to the preview for the
 * current orientation, and the controller's view is told that the camera started.
 */
package com.ixvalio.camera_scanner.helpers.camera;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.google.android.gms.common.images.Size;

import app.camera.scanner.feature.scanning.CameraScannerController;
import app.camera.scanner.helper.source.CameraSource;

import java.io.IOException;

/**
 * Shows the camera source's preview on a surface; its children (the overlay) cover it. The camera
 * starts once it was asked to and the surface exists.
 */
public class CsCameraSourcePreview extends ViewGroup {

  public static final String TAG = "CsCameraSourcePreview";

  public final SurfaceView surfaceView;
  /**
   * Cleared once the camera starts, so later layout passes do not start it again.
   */
  public boolean startRequested = false;
  public boolean surfaceAvailable = false;
  public boolean started = false;
  public CameraSource cameraSource;
  public CsGraphicOverlay<?> overlay;
  public CameraScannerController controller;

  public CsCameraSourcePreview(Context context, AttributeSet attrs) {
    super(context, attrs);

    surfaceView = new SurfaceView(context);
    surfaceView.getHolder().addCallback(new SurfaceCallback());
    addView(surfaceView);
  }

  public void start(CameraSource cameraSource, CsGraphicOverlay<?> overlay) throws IOException {
    if (cameraSource == null) {
      // A null source stops the current one; the field is then set to null and no start is
      // requested.
      stop();
    }

    this.cameraSource = cameraSource;
    this.overlay = overlay;

    if (cameraSource != null) {
      startRequested = true;
      startIfReady();
    }
  }

  public void stop() {
    if (cameraSource != null) {
      cameraSource.stop();
    }
    started = false;
  }

  /**
   * Drops the camera source and the overlay; their owner releases the camera.
   */
  public void release() {
    stop();
    startRequested = false;
    cameraSource = null;
    overlay = null;
  }

  public void startIfReady() throws IOException {
    if (!startRequested || !surfaceAvailable) {
      return;
    }

    // The layout and surface callers catch and log IOException and SecurityException from here,
    // while start lets them propagate to its own caller.
    cameraSource.start(surfaceView.getHolder());

    if (overlay != null) {
      Size size = cameraSource.getPreviewSize();
      int min = Math.min(size.getWidth(), size.getHeight());
      int max = Math.max(size.getWidth(), size.getHeight());
      // Example: a 1280 x 720 preview gives the overlay 720 x 1280 in portrait and 1280 x 720 in
      // landscape.
      if (isPortraitMode()) {
        // Preview frames come rotated by 90 degrees in portrait.
        overlay.setCameraInfo(min, max, cameraSource.getCameraFacing());
      } else {
        overlay.setCameraInfo(max, min, cameraSource.getCameraFacing());
      }
      overlay.clear();
    }

    startRequested = false;
    started = true;

    if (controller != null && controller.view != null) {
      controller.view.onCameraStart();
    }
  }

  public boolean isPortraitMode() {
    return getContext().getResources().getConfiguration().orientation
        == Configuration.ORIENTATION_PORTRAIT;
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    int width = right - left;
    int height = bottom - top;

    for (int i = 0; i < getChildCount(); ++i) {
      // Every child, the surface and any overlay, fills the whole view.
      getChildAt(i).layout(0, 0, width, height);
    }

    try {
      startIfReady();
    } catch (IOException | SecurityException e) {
      Log.e(TAG, "Could not start camera source.", e);
    }
  }

  public class SurfaceCallback implements SurfaceHolder.Callback {

    @Override
    public void surfaceCreated(SurfaceHolder surface) {
      surfaceAvailable = true;
      try {
        startIfReady();
      } catch (IOException | SecurityException e) {
        Log.e(TAG, "Could not start camera source.", e);
      }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surface) {
      // Only the flag is cleared; a later surfaceCreated starts the camera again only if a start
      // is still requested.
      surfaceAvailable = false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }
  }
}
