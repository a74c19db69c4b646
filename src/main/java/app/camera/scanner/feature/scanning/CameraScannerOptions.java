package app.camera.scanner.feature.scanning;

import java.io.Serializable;

/**
 * Camera scanner options: which controls are shown and how barcode reading and flash start.
 */
public class CameraScannerOptions implements Serializable {

  /**
   * Barcode reading: on or off at start with a button to toggle it, or always on or off.
   */
  public enum BarcodeMode {
    START_ON, START_OFF, ALWAYS_ON, ALWAYS_OFF
  }

  /**
   * Flash: on or off at start with a button to toggle it, or always on or off.
   */
  public enum FlashMode {
    START_ON, START_OFF, ALWAYS_ON, ALWAYS_OFF
  }

  /**
   * Both modes default to START_OFF, the booleans to false and doneText to null. The class is
   * Serializable, so every field added must be serializable too.
   */
  public BarcodeMode barcodeMode = BarcodeMode.START_OFF;
  public FlashMode flashMode = FlashMode.START_OFF;
  public boolean autoStartCamera;
  public boolean showControls;
  public boolean showTakeLayout;
  public boolean showCaptureButton;
  public boolean showFlashButton;
  public boolean showCloseButton;
  public boolean showDoneButton;
  public String doneText;
}
