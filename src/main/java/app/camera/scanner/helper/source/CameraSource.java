package app.camera.scanner.helper.source;

import android.Manifest;
import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import androidx.annotation.RequiresPermission;

import com.google.android.gms.common.images.Size;
import com.google.android.gms.vision.Detector;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;

/**
 * The back camera feeding a detector, over Google Vision's CameraSource, with the flash mode and
 * the picture taking that the scanner needs.
 */
public class CameraSource {

  /**
   * Called when the picture is about to be taken.
   */
  public interface ShutterCallback {
    void onShutter();
  }

  /**
   * Receives the JPEG data of the picture taken.
   */
  public interface PictureCallback {
    void onPictureTaken(byte[] data);
  }

  public final Context context;
  public Detector<?> detector;
  public com.google.android.gms.vision.CameraSource source;
  public SurfaceHolder surfaceHolder;
  public String flashMode = Camera.Parameters.FLASH_MODE_OFF;

  public CameraSource(Context context, Detector<?> detector) {
    this.context = context;
    this.detector = detector;
    this.source = createSource(detector);
  }

  public com.google.android.gms.vision.CameraSource createSource(Detector<?> detector) {
    return new com.google.android.gms.vision.CameraSource.Builder(context, detector)
        .setFacing(com.google.android.gms.vision.CameraSource.CAMERA_FACING_BACK)
        .setRequestedPreviewSize(1600, 1024)
        .setRequestedFps(15.0f)
        .setAutoFocusEnabled(true)
        .build();
  }

  /**
   * Opens the camera and starts sending its preview to the holder and its frames to the detector.
   */
  @RequiresPermission(Manifest.permission.CAMERA)
  public CameraSource start(SurfaceHolder holder) throws IOException {
    source.start(holder);
    // Stored only after a successful start. setDetector restarts the camera on this holder.
    surfaceHolder = holder;
    // Flash can be set only once the camera is open, so a mode chosen earlier is applied here.
    applyFlashMode();
    return this;
  }

  public void stop() {
    source.stop();
    surfaceHolder = null;
  }

  /**
   * Stops the camera and releases the detector.
   */
  public void release() {
    source.release();
    surfaceHolder = null;
  }

  public Size getPreviewSize() {
    return source.getPreviewSize();
  }

  public int getCameraFacing() {
    return source.getCameraFacing();
  }

  /**
   * Feeds the frames to another detector, restarting the camera if it is running.
   */
  @RequiresPermission(Manifest.permission.CAMERA)
  public void setDetector(Detector<?> detector) throws IOException {
    // A null or unchanged detector leaves the camera running untouched.
    if (detector == null || detector == this.detector) {
      return;
    }
    SurfaceHolder holder = surfaceHolder;
    // stop clears surfaceHolder, which is why the holder was saved first.
    stop();
    this.detector = detector;
    source = createSource(detector);
    if (holder != null) {
      start(holder);
    }
  }

  public void takePicture(ShutterCallback shutter, PictureCallback jpeg) {
    // A null callback is passed on as null.
    source.takePicture(shutter == null ? null : shutter::onShutter,
        jpeg == null ? null : jpeg::onPictureTaken);
  }

  /**
   * Sets the flash mode, now if the camera is open and supports it, else when it opens.
   */
  public boolean setFlashMode(String mode) {
    flashMode = mode;
    return applyFlashMode();
  }

  public boolean applyFlashMode() {
    Camera camera = getCamera();
    if (camera == null) {
      return false;
    }
    Camera.Parameters parameters = camera.getParameters();
    List<String> supported = parameters.getSupportedFlashModes();
    // Returns false when the camera is closed or lacks the mode. flashMode still holds the request
    // and is tried again on the next start.
    if (supported == null || !supported.contains(flashMode)) {
      return false;
    }
    parameters.setFlashMode(flashMode);
    camera.setParameters(parameters);
    return true;
  }

  /**
   * The camera that Vision's CameraSource has open (null when closed): it keeps it in a private
   * field, the only one of type Camera.
   */
  public Camera getCamera() {
    // The first field of type Camera is taken. If none exists or reading fails, null is returned
    // and flash changes are skipped.
    for (Field field : com.google.android.gms.vision.CameraSource.class.getDeclaredFields()) {
      if (field.getType() == Camera.class) {
        try {
          field.setAccessible(true);
          return (Camera) field.get(source);
        } catch (IllegalAccessException e) {
          return null;
        }
      }
    }
    return null;
  }
}
