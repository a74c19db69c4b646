/*
 * Two-way link between the scanner controller and its screen: the controller pulls its options,
 * preview, overlay and host activity from here, and pushes back camera start, detected barcodes,
 * barcode and flash state, permission requests and errors.
 */
package app.camera.scanner.feature.scanning;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.google.android.gms.vision.barcode.Barcode;
import com.ixvalio.camera_scanner.helpers.camera.CsCameraSourcePreview;
import com.ixvalio.camera_scanner.helpers.camera.CsGraphicOverlay;

import app.camera.overlay.BoxGraphic;

/**
 * The screen that the camera scanner controller drives.
 */
public interface CameraScannerView {

  CameraScannerOptions getOptions();

  CsCameraSourcePreview getPreviewView();

  CsGraphicOverlay<BoxGraphic> getOverlay();

  Activity getHostActivity();

  boolean isFlashAllowed();

  void onCameraStart();

  void onBarcodeDetected(Barcode barcode);

  void updateBarcodeState(boolean isOn);

  void updateFlashIcon(boolean isOn);

  /**
   * Receives only the permissions that are not granted yet.
   */
  void requestCameraPermissions(String[] permissions);

  void notifyGooglePlayServicesUpdateRequired();

  /**
   * The error is null when no exception caused the message, as with a detector that is not yet
   * operational.
   */
  void notifyError(String message, @Nullable Exception error);
}
