package app.camera.scanner.feature.scanning;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;

import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.ixvalio.camera_scanner.helpers.camera.CsCameraSourcePreview;
import com.ixvalio.camera_scanner.helpers.camera.CsGraphicOverlay;

import app.camera.overlay.BoxGraphic;
import app.camera.overlay.BoxGraphicFactory;
import app.camera.overlay.ScanListener;
import app.camera.scanner.helper.source.CameraSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Drives the camera of a scanner screen: permissions, the barcode detector feeding the overlay,
 * the camera source in the preview, barcode reading and the flash.
 */
public class CameraScannerController implements ScanListener {

  public static final String[] PERMISSIONS = { Manifest.permission.CAMERA };

  public CameraScannerView view;
  public CsCameraSourcePreview preview;
  public CsGraphicOverlay<BoxGraphic> overlay;
  public CameraSource cameraSource;
  public BarcodeDetector detector;

  // Barcode reading and flash state.
  public boolean barcodeEnabled = false;
  /**
   * Holds true only on a device with a flash, because setFlash stores false otherwise.
   * initializeCamera applies it to each new source, so a state set before the camera exists is
   * kept.
   */
  public boolean flashOn = false;

  // Values already handed to the view since barcode reading was started.
  public final Set<String> scannedValues = Collections.synchronizedSet(new HashSet<>());

  /**
   * Returns whether the camera permissions are granted; unless silent, asks the view to request
   * the missing ones.
   */
  public boolean checkPermissions(boolean silent) {
    Activity activity = view.getHostActivity();
    List<String> missing = new ArrayList<>();
    for (String permission : PERMISSIONS) {
      if (ContextCompat.checkSelfPermission(activity, permission)
          != PackageManager.PERMISSION_GRANTED) {
        missing.add(permission);
      }
    }

    if (missing.isEmpty()) {
      return true;
    }

    if (!silent) {
      view.requestCameraPermissions(missing.toArray(new String[0]));
    }
    return false;
  }

  /**
   * Creates the barcode detector, whose boxes go to the overlay, and the camera source feeding it.
   */
  public void initializeCamera() {
    Context context = view.getHostActivity().getApplicationContext();

    detector = new BarcodeDetector.Builder(context).build();
    // The factory receives this controller as its ScanListener along with the overlay.
    detector.setProcessor(new MultiProcessor.Builder<>(new BoxGraphicFactory(overlay, this)).build());

    // Not fatal: the camera source is still built and can be started.
    if (!detector.isOperational()) {
      // The detector's native parts are downloaded by Google Play services on first use.
      view.notifyError("Barcode detector dependencies are not yet available", null);
    }

    cameraSource = new CameraSource(context, detector);
    // No camera is open yet, so CameraSource keeps the mode and applies it when the camera starts.
    cameraSource.setFlashMode(flashOn ? Camera.Parameters.FLASH_MODE_TORCH
        : Camera.Parameters.FLASH_MODE_OFF);
  }

  public boolean isCameraInitialized() {
    return cameraSource != null;
  }

  public boolean isCameraStarted() {
    return preview != null && preview.started;
  }

  public Detector<Barcode> getDetector() {
    return detector;
  }

  /**
   * Starts the camera source in the preview; the view hears of it once the camera is running.
   */
  public void startCamera() {
    // Returns quietly after a failed start, which clears cameraSource, until initializeCamera runs
    // again.
    if (cameraSource == null || preview == null) {
      return;
    }

    int code = GoogleApiAvailability.getInstance()
        .isGooglePlayServicesAvailable(view.getHostActivity());
    // Only the view is told. The start is still tried.
    if (code != ConnectionResult.SUCCESS) {
      view.notifyGooglePlayServicesUpdateRequired();
    }

    try {
      preview.start(cameraSource, overlay);
    } catch (IOException | SecurityException e) {
      view.notifyError("Unable to start camera source", e);
      // Released and cleared, so isCameraInitialized turns false and a later startCamera returns
      // at once instead of reusing this source.
      cameraSource.release();
      cameraSource = null;
    }
  }

  public void stopCamera() {
    if (preview != null) {
      preview.stop();
    }
  }

  public void startBarcodeDetection() {
    barcodeEnabled = true;
    // Clearing lets values read in an earlier run be handed over again.
    scannedValues.clear();
    view.updateBarcodeState(true);
  }

  public void stopBarcodeDetection() {
    barcodeEnabled = false;
    view.updateBarcodeState(false);
  }

  /**
   * A barcode read while reading is on: each value is handed to the view once.
   */
  public void onBarcodeDetected(Barcode barcode) {
    if (!barcodeEnabled || !scannedValues.add(barcode.rawValue)) {
      return;
    }
    view.onBarcodeDetected(barcode);
  }

  public boolean hasFlash() {
    return view != null && view.getHostActivity() != null
        && view.getHostActivity().getPackageManager()
        .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
  }

  public boolean isFlashOn() {
    return flashOn;
  }

  public void turnFlashOn() {
    setFlash(true);
  }

  public void turnFlashOff() {
    setFlash(false);
  }

  public void setFlash(boolean on) {
    // A request for flash on a device without one stores false, and the icon then shows off.
    flashOn = on && hasFlash();
    if (cameraSource != null) {
      cameraSource.setFlashMode(flashOn ? Camera.Parameters.FLASH_MODE_TORCH
          : Camera.Parameters.FLASH_MODE_OFF);
    }
    view.updateFlashIcon(flashOn);
  }
}
