/*
 * Platform view built for each CameraScannerView, owning a scanner fragment and answering
 * method-channel calls. The constructor installs itself as the channel's handler and adds the
 * fragment to the activity. If that fails, the fragment stays null, Dart receives onError, getView
 * shows a black frame and every call is answered with an error. Calls map to fragment operations
 * and are answered through replyResult; dispose removes and releases the fragment and unhooks the
 * channel.
 */
package app.camera.plugin;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.ixvalio.camera_scanner.features.cameraScanner.CsCameraScannerFragment;

import app.camera.scanner.feature.scanning.CameraScannerCallbacks;
import app.camera.scanner.feature.scanning.CameraScannerOptions;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

public class CameraScannerHandler implements PlatformView, MethodChannel.MethodCallHandler, CameraScannerCallbacks {

    public Activity activity;
    public CsCameraScannerFragment fragment;
    public final MethodChannel channel;

    public CameraScannerHandler(MethodChannel messenger, Activity activity) {
        channel = messenger;
        // The view factory passes this same channel object to every handler, so the most recently
        // built handler receives the calls.
        channel.setMethodCallHandler(this);
        this.activity = activity;
        try {
            initCamera();
        } catch (Exception e) {
            fragment = null;
            channel.invokeMethod("onError", e.getMessage(), null);
        }
    }

    // Returns the scanner fragment's view, or a black placeholder without a fragment
    public View getView() {
        if (fragment != null) return fragment.getView();
        FrameLayout preview = new FrameLayout(activity);
        preview.setBackgroundColor(Color.parseColor("#000000"));
        return preview;
    }

    // Removes and releases the scanner fragment and detaches the call handler
    public void dispose() {
        // commitNow removes the fragment synchronously, so the removal is complete before
        // releaseResources runs.
        if (activity != null && fragment != null && fragment.getView() != null) {
            activity.getFragmentManager().beginTransaction().remove(fragment).commitNow();
        }
        if (fragment != null) {
            fragment.releaseResources();
            fragment = null;
        }
        activity = null;
        // Clears the handler on the channel shared with the factory.
        channel.setMethodCallHandler(null);
    }

    public void onCameraReady(CsCameraScannerFragment cameraScannerFragment) {
    }

    public void onPictureTaken(CsCameraScannerFragment cameraScannerFragment, byte[] bArr) {
        // The camera is released before the image bytes are sent to Dart as onPictureTaken.
        fragment.releaseCamera();
        channel.invokeMethod("onPictureTaken", bArr, null);
    }

    public void onFlashStateChanged(CsCameraScannerFragment cameraScannerFragment, boolean z) {
    }

    public void stopCapture(CsCameraScannerFragment cameraScannerFragment) {
        cameraScannerFragment.releaseCamera();
    }

    public void onCameraClosed(CsCameraScannerFragment cameraScannerFragment) {
    }

    @Override
    public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        if (fragment == null) {
            result.error("MethodCall", "CameraScanner not initialized", null);
            return;
        }

        try {
            switch (methodCall.method) {
                case "startCapture":
                    fragment.startCamera();
                    replyResult(result, null);
                    break;
                case "stopCapture":
                    fragment.releaseCamera();
                    replyResult(result, null);
                    break;
                case "startDetection":
                    fragment.startBarcodeScanning();
                    replyResult(result, null);
                    break;
                case "stopDetection":
                    // stopDetection returns null, so the reply is success(null), like the other
                    // void operations.
                    replyResult(result, stopDetection());
                    break;
                case "takePicture":
                    fragment.takePicture();
                    replyResult(result, null);
                    break;
                case "hasFlash":
                    replyResult(result, fragment.hasFlash());
                    break;
                case "isFlashOn":
                    replyResult(result, fragment.isFlashOn());
                    break;
                case "toggleFlash":
                    Object arg = methodCall.arguments;
                    // Example: an argument of true calls turnFlashOn and replies with isFlashOn();
                    // a missing or non-Boolean argument toggles the flash and replies with the
                    // state toggleFlash returns.
                    Boolean mode = arg != null && arg instanceof Boolean ? (Boolean) arg : null;
                    boolean isFlashOn;
                    if (mode == null) {
                        isFlashOn = fragment.toggleFlash();
                    } else {
                        if (mode) {
                            fragment.turnFlashOn();
                        } else {
                            fragment.turnFlashOff();
                        }
                        isFlashOn = fragment.isFlashOn();
                    }
                    replyResult(result, isFlashOn);
                    break;
                case "closeCamera":
                    // Only acknowledges the call; the camera is left as it is.
                    replyResult(result, null);
                    break;
                default:
                    result.notImplemented();
            }
        } catch (Exception e) {
            // Exceptions from fragment calls go back as an error with code MethodCall, the
            // exception message, and the exception as details.
            result.error("MethodCall", e.getMessage(), e);
        }
    }

    public final void initCamera() {
        // Adds the fragment without a container under the tag CameraScanner; commitNow attaches it
        // synchronously before initialize runs.
        fragment = new CsCameraScannerFragment();

        activity.getFragmentManager()
                .beginTransaction()
                .add(fragment, "CameraScanner")
                .commitNow();

        // The options hide all of the fragment's own buttons, keep barcode mode always on and
        // start with the flash off, leaving control to Dart calls.
        CameraScannerOptions cameraScannerOptions = new CameraScannerOptions();
        cameraScannerOptions.showCaptureButton = false;
        cameraScannerOptions.showFlashButton = false;
        cameraScannerOptions.barcodeMode = CameraScannerOptions.BarcodeMode.ALWAYS_ON;
        cameraScannerOptions.flashMode = CameraScannerOptions.FlashMode.START_OFF;
        cameraScannerOptions.showCloseButton = false;

        fragment.initialize(this, cameraScannerOptions);
    }

    public final Void stopDetection() {
        fragment.stopBarcodeScanning();
        return null;
    }

    public final void replyResult(MethodChannel.Result result, Object res) {
        // Null results reply success(null); other values are sent unchanged.
        if (res != null && !(res instanceof Void)) {
            result.success(res);
        } else {
            result.success(null);
        }
    }

}
