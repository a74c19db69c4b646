/*
 * Receives the camera scanner fragment's camera, capture and flash events; every call carries the
 * fragment that raised it, so one listener can tell several fragments apart.
 */
package app.camera.scanner.feature.scanning;

import com.ixvalio.camera_scanner.features.cameraScanner.CsCameraScannerFragment;

/**
 * Listener of the camera scanner fragment.
 */
public interface CameraScannerCallbacks {

  void onCameraReady(CsCameraScannerFragment cameraScannerFragment);

  void onPictureTaken(CsCameraScannerFragment cameraScannerFragment, byte[] data);

  void onFlashStateChanged(CsCameraScannerFragment cameraScannerFragment, boolean isOn);

  void stopCapture(CsCameraScannerFragment cameraScannerFragment);

  void onCameraClosed(CsCameraScannerFragment cameraScannerFragment);
}
