/*
 * Runs a camera preview screen that takes pictures, switches the flash and reads barcodes. Camera
 * work is delegated to a CameraScannerController, and results go to a listener that is cast to
 * CameraScannerHandler, mostly through its channel's invokeMethod. The host calls initialize,
 * which wires the controller to this view, preview and overlay, stores listener and options,
 * applies the options to the buttons and initializes the camera when checkPermissions allows it.
 * Lifecycle callbacks stop the camera on pause or stop and use resumeCameraPending to restart it
 * on start or resume. A permission denial shows a dialog offering the app settings or closing, and
 * captured JPEG bytes are re-encoded upright before being handed on.
 */
package com.ixvalio.camera_scanner.features.cameraScanner;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.exifinterface.media.ExifInterface;

import com.ixvalio.camera_scanner.helpers.camera.CsCameraSourcePreview;
import com.ixvalio.camera_scanner.helpers.camera.CsGraphicOverlay;
import com.google.android.gms.vision.barcode.Barcode;

import app.camera.plugin.CameraScannerHandler;
import app.camera.scanner.ColorIds;
import app.camera.scanner.DrawableIds;
import app.camera.scanner.LayoutIds;
import app.camera.scanner.StringIds;
import app.camera.scanner.ViewIds;
import app.camera.scanner.feature.scanning.CameraScannerCallbacks;
import app.camera.scanner.feature.scanning.CameraScannerController;
import app.camera.scanner.feature.scanning.CameraScannerOptions;
import app.camera.scanner.feature.scanning.CameraScannerView;
import app.base.BaseFragment;
import app.camera.scanner.helper.source.CameraSource;
import app.camera.overlay.BoxGraphic;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Camera scanner fragment.
 */
public class CsCameraScannerFragment extends BaseFragment
    implements CameraScannerView, View.OnClickListener {
  public Button cameraTakeButton;
  public Button cameraDoneButton;
  public RelativeLayout cameraTakeLayout;
  public ImageView cameraFlashButton;
  public ImageView barcodeReaderButton;
  public CameraScannerCallbacks listener;
  public CameraScannerOptions options;
  /**
   * Set only by initialize; onStart and onResume return early until then, so the camera is not
   * touched before listener and options exist.
   */
  public boolean started = false;
  /**
   * Lets onCameraStart refresh controls and send onCameraReady only on its first call.
   */
  public boolean cameraStartPending = true;
  /**
   * Starts true; onPause and onStop OR in whether the camera was running, and onStart or onResume
   * clear it just before restarting the camera.
   */
  public boolean resumeCameraPending = true;
  /**
   * When true, updateControls keeps the flash and barcode flags read from the saved bundle instead
   * of deriving them from the option modes.
   */
  public boolean restoredFromState = false;
  public boolean isFlashOnOrAuto = false;
  public boolean isBarcodeOnOrAuto = false;

  // We'll handle the behaviour of the camera.
  public CameraScannerController scanner = new CameraScannerController();

  /**
   * Looks up the controls and routes all four buttons to onClick; the root view stays invisible
   * until initialize makes it visible.
   */
  @Override
  public void initViews(View mainView) {
    // Reference views.
    cameraTakeLayout = mainView.findViewById(ViewIds.layout_camera_take);
    cameraTakeButton = mainView.findViewById(ViewIds.button_camera_take);
    cameraDoneButton = mainView.findViewById(ViewIds.button_camera_done);
    cameraFlashButton = mainView.findViewById(ViewIds.cs_button_camera_flash);
    barcodeReaderButton = mainView.findViewById(ViewIds.cs_button_barcode_reader);

    // Handle buttons.
    cameraTakeButton.setOnClickListener(this);
    cameraDoneButton.setOnClickListener(this);
    cameraFlashButton.setOnClickListener(this);
    barcodeReaderButton.setOnClickListener(this);

    // View is invisible on start.
    mainView.setVisibility(View.INVISIBLE);
  }

  @Override
  public void onCameraStart() {
    // The flag is cleared before the work, so later camera starts skip both the control refresh
    // and the ready notification.
    if (cameraStartPending) {
      cameraStartPending = false;
      updateControls();
      this.notifyCameraReady();
    }
  }

  @Override public int getLayoutId() {
    return LayoutIds.cs_fragment_camera_scanner;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // A non-null bundle means the fragment is being recreated; the keys written in
    // onSaveInstanceState restore flash and barcode, and each defaults to false if absent.
    if (savedInstanceState != null) {
      restoredFromState = true;
      isFlashOnOrAuto = savedInstanceState.getBoolean("flash");
      isBarcodeOnOrAuto = savedInstanceState.getBoolean("barcode");
    }
  }

  @Override
  public void onPause() {
    super.onPause();

    // Close camera.
    resumeCameraPending = resumeCameraPending || scanner.isCameraStarted();
    // The line above records, before stopping, whether the camera was running, and the OR keeps an
    // earlier pending restart: pause sets true, and the following stop keeps true even though the
    // camera is already off.
    scanner.stopCamera();
  }

  @Override
  public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions,
      @NonNull int[] grantResults) {
    switch (requestCode) {
      case 205:
        // 205 is the code passed to requestPermissions in requestCameraPermissions; empty arrays,
        // or fewer results than permissions, count as denied.
        boolean granted = permissions.length > 0 && permissions.length <= grantResults.length;

        // Request granted?
        for (int i = 0; granted && i < permissions.length; i++) {
          // One denial fails the whole set, and the loop condition stops at the first one.
          if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
            granted = false;
          }
        }

        // Was accepted?
        if (granted) {
          // Initialize camera.
          scanner.initializeCamera();

          // Start camera source.
          startCamera();
        } else {
          final Activity activity = getActivity();

          // activity supplies the package name for the settings intent, and parent is the dialog
          // context; both come from getActivity.
          final Activity parent = getHostActivity();

          // Notify permissions were denied.
          String message = "Se você rejeitar as permissões, não poderá usar este serviço.";

          // The message embeds the app's display name inside a bracketed settings path.
          message += "\n\nPor favor, altere as permissões em [Configurações] > [Apps] > [";

          message += getString(StringIds.app_name);

          message += "] > [Permissões]";

          final String btnSettings = getString(StringIds.cs_button_settings);

          // Opens this app's system details settings page in a new task that keeps no history and
          // stays out of recents; nothing happens if no activity was attached when the result
          // arrived.
          DialogInterface.OnClickListener actionSettings = (dialog, id) -> {
            if (activity != null) {
              final Intent intent = new Intent();

              intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

              intent.addCategory(Intent.CATEGORY_DEFAULT);

              intent.setData(Uri.parse("package:" + activity.getPackageName()));

              intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
              intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

              activity.startActivity(intent);
            }
          };

          final String btnClose = getString(StringIds.cs_button_close);

          // Closing reports onCameraClosed through notifyDismissed, so the listener learns the
          // scanner cannot run.
          DialogInterface.OnClickListener actionClose = (dialog, id) -> {
            dialog.dismiss();

            notifyDismissed();
          };

          // Not cancelable, so the user must pick either settings or close.
          new AlertDialog.Builder(parent)
              .setCancelable(false)
              .setTitle("")
              .setMessage(message)
              .setPositiveButton(btnSettings, actionSettings)
              .setNegativeButton(btnClose, actionClose)
              .show();
        }
        break;
      default:
        break;
    }
  }

  @Override public void onResume() {
    super.onResume();

    if (!started) {
      return;
    }

    // Retries initialization if an earlier attempt did not happen; on success the restart is
    // marked pending so the block below starts the camera.
    if (!scanner.isCameraInitialized()) {
      boolean isAvailable = scanner.checkPermissions(true);

      if (isAvailable) {
        // Initialize camera.
        scanner.initializeCamera();

        resumeCameraPending = true;
      }
    }

    // Clearing the flag before startCamera stops onStart and onResume, which share this logic,
    // from starting the camera twice on one return to the foreground.
    if (scanner.isCameraInitialized() && resumeCameraPending) {
      resumeCameraPending = false;

      startCamera();
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    // Saves the controller's live flash and barcode state, not the option-derived flags, so
    // onCreate restores what the user last had.
    outState.putBoolean("flash", scanner.isFlashOn());
    outState.putBoolean("barcode", scanner.barcodeEnabled);

    super.onSaveInstanceState(outState);
  }

  @Override
  public void onStart() {
    super.onStart();

    if (!started) {
      return;
    }

    if (!scanner.isCameraInitialized()) {
      boolean isAvailable = scanner.checkPermissions(true);

      if (isAvailable) {
        // Initialize camera.
        scanner.initializeCamera();

        resumeCameraPending = true;
      }
    }

    if (scanner.isCameraInitialized() && resumeCameraPending) {
      resumeCameraPending = false;

      startCamera();
    }
  }

  @Override public void onStop() {
    // Close camera.
    resumeCameraPending = resumeCameraPending || scanner.isCameraStarted();
    // Same bookkeeping as onPause, done before super.onStop.
    scanner.stopCamera();

    super.onStop();
  }

  /**
   * Called from requestCameraPermissions, so the handler hears about this fragment before any
   * permission outcome.
   */
  public void notifyListenerAttached() {
    if (this.listener != null) {
      ((CameraScannerHandler) this.listener).onCameraReady(this);
    }
  }

  public void notifyCameraReady() {
    if (this.listener != null) {
      ((CameraScannerHandler) this.listener).channel.invokeMethod("onCameraReady", null, null);
    }
  }

  /**
   * The Done button ends capture through the handler's stopCapture.
   */
  public void notifyPictureRequested() {
    if (this.listener != null) {
      ((CameraScannerHandler) this.listener).stopCapture(this);
    }
  }

  /**
   * The flash and barcode buttons toggle based on the controller's current state, not on the
   * fragment's saved flags.
   */
  @Override
  public void onClick(View v) {
    if (v.equals(cameraDoneButton)) {
      notifyPictureRequested();
    } else if (v.equals(cameraTakeButton)) {
      takePicture();
    } else if (v.equals(cameraFlashButton)) {
      if (scanner.isFlashOn()) {
        turnFlashOff();
      } else {
        turnFlashOn();
      }
    } else if (v.equals(barcodeReaderButton)) {
      if (scanner.barcodeEnabled) {
        stopBarcodeScanning();
      } else {
        startBarcodeScanning();
      }
    }
  }

  @Override
  public void updateBarcodeState(boolean isOn) {
    // The barcode button is tinted primary when on and secondary when off.
    if (isOn) {
      barcodeReaderButton.setColorFilter(
          ContextCompat.getColor(getActivity(), ColorIds.primary)
      );
    } else {
      barcodeReaderButton.setColorFilter(
          ContextCompat.getColor(getActivity(), ColorIds.secondary)
      );
    }

    if (this.listener != null) {
      ((CameraScannerHandler) this.listener).onFlashStateChanged(this, isOn);
    }

    // Start detector if needed.
    if (scanner.isFlashOn()) {
      try {
        scanner.cameraSource.setDetector(scanner.getDetector());
      } catch (Exception e) {
        // Ignored;
      }
    }
  }

  @Override
  public void updateFlashIcon(boolean isOn) {
    // The flash icon and tint change together, then onToggleFlash carries the boolean to the
    // channel.
    if (isOn) {
      cameraFlashButton.setImageResource(DrawableIds.cs_flash_on);
      cameraFlashButton.setColorFilter(
          ContextCompat.getColor(getActivity(), ColorIds.primary)
      );
    } else {
      cameraFlashButton.setImageResource(DrawableIds.cs_flash_off);
      cameraFlashButton.setColorFilter(
          ContextCompat.getColor(getActivity(), ColorIds.secondary)
      );
    }

    if (this.listener != null) {
      ((CameraScannerHandler) this.listener).channel.invokeMethod("onToggleFlash", isOn, null);
    }
  }

  /**
   * Does nothing without a listener, not even decoding.
   */
  public void handlePicture(byte[] data) {
    // Notify if listener is attached.
    if (this.listener != null) {
      // Decode size and orientation.
      try {
        // Read exif info from data and determine if rotation is needed.
        InputStream stream = new ByteArrayInputStream(data);
        // Only the orientation tag is read; a missing tag defaults to normal, which leaves the
        // bitmap unrotated.
        ExifInterface exif = new ExifInterface(stream);
        int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
            ExifInterface.ORIENTATION_NORMAL);
        stream.close();

        // Keep going?
        Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
        Bitmap output;
        // Rotations of 90, 180 and 270 produce a rotated copy and recycle the decoded original;
        // any other value, including mirrored ones, keeps the decoded bitmap as it is.
        switch (exifOrientation) {
          case ExifInterface.ORIENTATION_ROTATE_90:
            output = rotateBitmap(bmp, 90);
            bmp.recycle();
            break;
          case ExifInterface.ORIENTATION_ROTATE_180:
            output = rotateBitmap(bmp, 180);
            bmp.recycle();
            break;
          case ExifInterface.ORIENTATION_ROTATE_270:
            output = rotateBitmap(bmp, 270);
            bmp.recycle();
            break;
          default:
            output = bmp;
            break;
        }

        // Store image with no rotation metadata.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Re-encodes at JPEG quality 80 without the original EXIF, so receivers see pixels that
        // are already upright; for example, ROTATE_90 on a 4000x3000 frame yields 3000x4000.
        output.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        output.recycle();
        byte[] byteArray = baos.toByteArray();
        baos.close();

        // Notify picture was taken.
        ((CameraScannerHandler) this.listener).onPictureTaken(this, byteArray);
      } catch (IOException e) {
        // Any IOException inside the try sends the original unrotated bytes instead, so the
        // listener still receives a picture.
        e.printStackTrace();

        // Notify picture was taken.
        ((CameraScannerHandler) this.listener).onPictureTaken(this, data);
      }
    }
  }

  public void notifyDismissed() {
    if (this.listener != null) {
      ((CameraScannerHandler) this.listener).onCameraClosed(this);
    }
  }

  /**
   * Binds the listener and options, then starts the camera if possible.
   */
  public void initialize(CameraScannerCallbacks listener,
      CameraScannerOptions options) {
    // Reference objects.
    scanner.view = this;
    // Preview and overlay are found in the fragment's view, so both stay null if it is called
    // before the view exists; the preview also gets a back reference to the controller.
    scanner.preview = getPreviewView();

    if (scanner.preview != null) {
      scanner.preview.controller = scanner;
    }

    scanner.overlay = getOverlay();

    // Store parameters.
    this.listener = listener;
    // Options must be non-null, since updateControls reads them right away.
    this.options = options;

    // We're ready.
    this.started = true;

    // Refresh UI.
    updateControls();

    // Initialize camera.
    if (!scanner.isCameraInitialized() && getView() != null) {
      // If checkPermissions(false) returns true, the camera is initialized and, with
      // autoStartCamera, started now; otherwise onStart, onResume or the permission result handle
      // it.
      boolean isInitialized = scanner.checkPermissions(false);

      if (isInitialized) {
        scanner.initializeCamera();

        if (this.options.autoStartCamera) {
          startCamera();
        }
      }
    }

    // Do not show Views until everything is ready to shown.
    if (getView() != null) {
      // View is visible on initialize.
      getView().setVisibility(View.VISIBLE);
    }
  }

  /**
   * Runs from initialize and again from the first onCameraStart, applying the options to every
   * control each time.
   */
  public void updateControls() {
    // Handle buttons state.
    boolean show = options.showControls;

    // Default visibility.
    final int defaultVisibility = show ? View.VISIBLE : View.GONE;

    // Done text.
    cameraDoneButton.setText(options.doneText);

    // Show take layout.
    if (options.showTakeLayout) {
      // The take layout shows only when both showTakeLayout and showControls are set.
      cameraTakeLayout.setVisibility(defaultVisibility);
    } else {
      cameraTakeLayout.setVisibility(View.GONE);
    }

    // Show done button?
    if (options.showControls && options.showDoneButton) {
      cameraDoneButton.setVisibility(defaultVisibility);
    } else {
      cameraDoneButton.setVisibility(View.GONE);
    }

    // Barcode button mode.
    switch (options.barcodeMode.ordinal()) {
      case 0:
      case 1:
        barcodeReaderButton.setVisibility(defaultVisibility);
        break;
      case 2:
      case 3:
        barcodeReaderButton.setVisibility(View.GONE);
        break;
    }

    // Start barcode detection if needed.
    if (!restoredFromState) {
      // Unless the state was restored, detection starts only for START_ON or ALWAYS_ON.
      isBarcodeOnOrAuto = options.barcodeMode == CameraScannerOptions.BarcodeMode.START_ON
          || options.barcodeMode == CameraScannerOptions.BarcodeMode.ALWAYS_ON;
    }

    if (scanner != null) {
      if (isBarcodeOnOrAuto) {
        startBarcodeScanning();
      } else {
        stopBarcodeScanning();
      }
    }

    // Flash button only if flash hardware is available.
    if (scanner == null || scanner.hasFlash()) {
      // Relies on FlashMode declaration order: ordinals 0 and 1 show the button and 2 and 3 hide
      // it, while 1 and 3 also switch the flash off.
      switch (options.flashMode.ordinal()) {
        case 0:
          cameraFlashButton.setVisibility(defaultVisibility);
          break;
        case 1:
          cameraFlashButton.setVisibility(defaultVisibility);

          // Turn flash off.
          if (scanner != null) {
            turnFlashOff();
          }
          break;
        case 2:
          cameraFlashButton.setVisibility(View.GONE);
          break;
        case 3:
          cameraFlashButton.setVisibility(View.GONE);

          // Turn flash off.
          if (scanner != null) {
            turnFlashOff();
          }
          break;
      }
    } else {
      cameraFlashButton.setVisibility(View.GONE);
    }

    // Start with Flash on?
    if (!restoredFromState) {
      // Unless the state was restored, the flash starts on only for START_ON or ALWAYS_ON.
      isFlashOnOrAuto = options.flashMode == CameraScannerOptions.FlashMode.START_ON
          || options.flashMode == CameraScannerOptions.FlashMode.ALWAYS_ON;
    }

    if (scanner != null) {
      if (isFlashOnOrAuto) {
        // The Handler binds to the calling thread's looper, and the switch-on runs 500 ms later,
        // after this method and any turnFlashOff above.
        final Handler handler = new Handler();

        // Turn on flash.
        handler.postDelayed(() -> turnFlashOn(), 500);
      } else {
        turnFlashOff();
      }
    }
  }

  /**
   * onCameraReady goes out first; an empty list only initializes the camera without starting it,
   * otherwise the request uses code 205.
   */
  @Override
  public void requestCameraPermissions(String[] permissions) {
    // Notify ready.
    notifyListenerAttached();

    // Nothing to request?
    if (permissions.length == 0) {
      scanner.initializeCamera();
    } else {
      // Request all permissions.
      requestPermissions(permissions, 205);
    }
  }

  @Override
  public void notifyGooglePlayServicesUpdateRequired() {
    if (this.listener != null) {
      ((CameraScannerHandler) this.listener).channel
          .invokeMethod("onGooglePlayServicesUpdateRequired", null, null);
    }
  }

  @Override
  public void notifyError(String message, @Nullable Exception error) {
    if (this.listener != null) {
      // With an exception, the text becomes message, then ": ", then the exception message, for
      // example "Open failed: busy".
      if (error != null) {
        ((CameraScannerHandler) this.listener).channel
            .invokeMethod("onError", message + ": " + error.getMessage(), null);
      } else {
        ((CameraScannerHandler) this.listener).channel
            .invokeMethod("onError", message, null);
      }
    }
  }

  /**
   * Rotate a bitmap based on exif information.
   */
  public static Bitmap rotateBitmap(Bitmap bitmap, float rotationAngleDegree) {
    Matrix matrix = new Matrix();
    matrix.postRotate(rotationAngleDegree);
    // Filtering smooths the resampling; the input bitmap is left for the caller to recycle, as
    // handlePicture does.
    Bitmap rotatedBitmap = Bitmap
        .createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    return rotatedBitmap;
  }

  @Override
  public void onBarcodeDetected(Barcode barcode) {
    if (this.listener != null) {
      // Stop further detection.
      ((CameraScannerHandler) this.listener).stopDetection();

      HashMap<String, String> barcodeMap = new HashMap<>();

      // Known formats map to short lowercase names, and any other format value reports unknown.
      switch (barcode.format) {
        case Barcode.CODE_128:
          barcodeMap.put("format", "code128");
          break;
        case Barcode.CODE_39:
          barcodeMap.put("format", "code39");
          break;
        case Barcode.CODE_93:
          barcodeMap.put("format", "code93");
          break;
        case Barcode.CODABAR:
          barcodeMap.put("format", "codabar");
          break;
        case Barcode.DATA_MATRIX:
          barcodeMap.put("format", "dataMatrix");
          break;
        case Barcode.EAN_13:
          barcodeMap.put("format", "ean13");
          break;
        case Barcode.EAN_8:
          barcodeMap.put("format", "ean8");
          break;
        case Barcode.ITF:
          barcodeMap.put("format", "itf");
          break;
        case Barcode.QR_CODE:
          barcodeMap.put("format", "qrcode");
          break;
        case Barcode.UPC_A:
          barcodeMap.put("format", "upcA");
          break;
        case Barcode.UPC_E:
          barcodeMap.put("format", "upcE");
          break;
        case Barcode.PDF417:
          barcodeMap.put("format", "pdf417");
          break;
        case Barcode.AZTEC:
          barcodeMap.put("format", "aztec");
          break;
        default:
          barcodeMap.put("format", "unknown");
          break;
      }

      // The raw value is passed through unchanged alongside the format key.
      barcodeMap.put("value", barcode.rawValue);

      ((CameraScannerHandler) this.listener).channel
          .invokeMethod("onBarcodeRead", barcodeMap, null);
    }
  }

  public boolean hasFlash() {
    return scanner.hasFlash();
  }

  public boolean isFlashOn() {
    return scanner.isFlashOn();
  }

  @Override
  public CameraScannerOptions getOptions() {
    return options;
  }

  @Override
  public CsCameraSourcePreview getPreviewView() {
    // Null until the fragment's view exists; initialize stores whatever this returns.
    if (getView() == null) {
      return null;
    }

    return getView().findViewById(ViewIds.framelayout_preview);
  }

  @Override
  public CsGraphicOverlay<BoxGraphic> getOverlay() {
    if (getView() == null) {
      return null;
    }

    return getView().findViewById(ViewIds.framelayout_overlay);
  }

  @Override
  public Activity getHostActivity() {
    return getActivity();
  }

  public void startCamera() {
    scanner.startCamera();
  }

  public void releaseCamera() {
    scanner.stopCamera();
  }

  public void releaseResources() {
    // Release reference to listener.
    listener = null;

    // Stop and release camera source.
    CameraSource cameraSource = scanner.cameraSource;
    // Stops and then releases the source, then clears the controller's field; each part is guarded
    // by a null check, so a second call skips what was already released.
    if (cameraSource != null) {
      cameraSource.stop();
      scanner.cameraSource.release();
      scanner.cameraSource = null;
    }

    // Release references to views.
    CsGraphicOverlay<BoxGraphic> overlay = scanner.overlay;
    if (overlay != null) {
      overlay.clear();
      scanner.overlay = null;
    }

    CsCameraSourcePreview preview = scanner.preview;
    if (preview != null) {
      preview.release();
      scanner.preview = null;
    }
  }

  public void takePicture() {
    // Disable buttons while the picture is taken.
    cameraTakeButton.setEnabled(false);
    // Both buttons stay disabled until the picture is processed or the capture is abandoned.
    cameraDoneButton.setEnabled(false);

    CameraSource.ShutterCallback shutterCallback = () -> {
      // Not used.
    };

    // Processing and re-enabling are posted to a Handler on the thread that delivers the picture
    // callback.
    CameraSource.PictureCallback pictureCallback = data -> new Handler().post(() -> {
      // Process picture.
      handlePicture(data);

      // Re-enable buttons.
      cameraTakeButton.setEnabled(true);
      cameraDoneButton.setEnabled(true);
    });

    // Starts preview if needed.
    if (!scanner.isCameraStarted()) {
      // If the camera is not running, a start is tried first; if it still is not started, the
      // buttons come back at once and no picture or callback follows.
      startCamera();
    }

    // Take picture if possible.
    if (scanner.isCameraStarted()) {
      scanner.cameraSource.takePicture(shutterCallback, pictureCallback);
    } else {
      // Re-enable buttons.
      cameraTakeButton.setEnabled(true);
      cameraDoneButton.setEnabled(true);
    }
  }

  public void startBarcodeScanning() {
    scanner.startBarcodeDetection();
  }

  public void stopBarcodeScanning() {
    scanner.stopBarcodeDetection();
  }

  public boolean toggleFlash() {
    // Is flash on?
    final boolean isFlashOn = scanner.isFlashOn();

    // Turn off or on.
    if (isFlashOn) {
      turnFlashOff();
    } else {
      turnFlashOn();
    }

    // Returns the state expected after toggling, computed from the value read before the switch
    // rather than read again.
    return !isFlashOn;
  }

  public void turnFlashOff() {
    scanner.turnFlashOff();
  }

  public void turnFlashOn() {
    scanner.turnFlashOn();
  }

  @Override
  public boolean isFlashAllowed() {
    // True for every flash mode except ALWAYS_OFF.
    return options.flashMode != CameraScannerOptions.FlashMode.ALWAYS_OFF;
  }
}
