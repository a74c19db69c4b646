/*
 * Exercises the camera-scanner plug-in through CameraScannerExample.Host, which plays the Flutter
 * engine. Each test sets up a back camera (or leaves it out), attaches the plug-in and creates its
 * platform view. It then sends channel calls and checks both the replies and the callbacks the
 * plug-in sends to Dart. ShadowPhoneCamera takes the camera's place and lets a test put a QR code
 * in front of it. The last test opens the full-screen scanner activity directly, with an options
 * extra.
 */
package br.com.ralratro.mobitsplaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.View;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import app.camera.plugin.CameraScannerHandler;
import app.camera.scanner.feature.scanning.CameraScannerOptions;
import com.google.android.gms.vision.barcode.ChimeraNativeBarcodeDetectorCreator;
import com.ixvalio.camera_scanner.features.cameraScanner.CsCameraScannerActivity;
import com.ixvalio.camera_scanner.features.cameraScanner.CsCameraScannerFragment;

@RunWith(PlazaTestRunner.class)
@Config(shadows = ShadowPhoneCamera.class)
public class CameraScannerPluginTest {

    @Test
    public void aPictureTakenReachesDartAsJpegBytes() throws Exception {
        // Must come before Host is built, so the back camera, the flash feature and the CAMERA
        // permission are there when the view opens the camera.
        CameraScannerExample.Host.phoneWithCamera();
        CameraScannerExample.Host host = new CameraScannerExample.Host();
        host.createView();

        // startCapture replies null at once; the camera being ready arrives later as a single
        // onCameraReady callback.
        assertEquals("null", host.call("startCapture", null));
        assertEquals(1, host.callbacks("onCameraReady").size());
        assertEquals("true", host.call("hasFlash", null));
        // toggleFlash replies the new state: the first toggle turns the flash on and isFlashOn
        // confirms it, and the second toggle, sent with false, replies false.
        assertEquals("true", host.call("toggleFlash", null));
        assertEquals("true", host.call("isFlashOn", null));
        assertEquals("false", host.call("toggleFlash", false));
        // takePicture also replies null; the picture arrives as onPictureTaken, whose text from
        // Host.picture must show JPEG bytes with a nonzero width and height.
        assertEquals("null", host.call("takePicture", null));
        List<String> pictures = host.callbacks("onPictureTaken");
        assertEquals(host.log.toString(), 1, pictures.size());
        assertTrue(pictures.get(0), pictures.get(0).matches("onPictureTaken: \\d+ bytes, JPEG [1-9]\\d*x[1-9]\\d*"));
        assertEquals("null", host.call("closeCamera", null));

        host.dispose();
        // dispose detaches the plug-in, which removes the channel handler, so Host answers not
        // implemented.
        assertEquals("not implemented", host.call("stopCapture", null));
    }

    @Test
    public void aQrCodeInTheCameraReachesDartOnce() throws Exception {
        ChimeraNativeBarcodeDetectorCreator.install(); // Play services' barcode module
        CameraScannerExample.Host.phoneWithCamera();
        CameraScannerExample.Host host = new CameraScannerExample.Host();
        host.createView();
        host.call("startCapture", null);
        host.call("startDetection", null);

        host.cameraSees("RALRATRO-0042");
        // The detection reaches Dart as exactly one onBarcodeRead callback carrying format and
        // value.
        assertEquals(host.log.toString(), List.of("onBarcodeRead: {format=qrcode, value=RALRATRO-0042}"), host.callbacks("onBarcodeRead"));
        // its box on the overlay: in the middle of the frame turned upright (the back camera's 90 degrees)
        CsCameraScannerFragment fragment = ((CameraScannerHandler) host.view).fragment;
        // Turned upright, the frame's width and height swap, so the box centre should lie near
        // (height/2, width/2) within 4 pixels. For a 640x480 preview that means x near 240 and y
        // near 320.
        Rect box = fragment.getOverlay().graphics.iterator().next().detection.getBoundingBox();
        Camera.Size frame = fragment.scanner.cameraSource.getCamera().getParameters().getPreviewSize();
        assertEquals(frame.height / 2f, box.exactCenterX(), 4);
        assertEquals(frame.width / 2f, box.exactCenterY(), 4);

        host.call("startDetection", null); // Dart asks for the next code: the same one, still in view, is not sent again
        host.cameraSees("RALRATRO-0042");
        // After stopDetection a new code in view is ignored, so the count stays at one.
        host.call("stopDetection", null);
        host.cameraSees("RALRATRO-0043");
        assertEquals(host.log.toString(), 1, host.callbacks("onBarcodeRead").size());
    }

    @Test
    public void callsThatThePluginCannotAnswer() throws Exception {
        CameraScannerExample.Host.phoneWithCamera();
        CameraScannerExample.Host host = new CameraScannerExample.Host();
        host.createView();
        // A method the plug-in has no case for replies not implemented.
        assertEquals("not implemented", host.call("zoom", 2));

        // a view that the engine asks for once the app has gone to the background has no scanner behind it
        host.screen.pause().saveInstanceState(new android.os.Bundle()).stop();
        // Once the state is saved, the view's fragment cannot be added, and the plug-in reports
        // that exception's message as onError. Later calls then get a MethodCall error.
        host.createView();
        assertEquals(host.log.toString(), 1, host.callbacks("onError: Can not perform this action after onSaveInstanceState").size());
        assertEquals("error MethodCall: CameraScanner not initialized", host.call("startCapture", null));
    }

    @Test
    public void withoutACameraDartHearsOfTheError() throws Exception {
        // No camera info is registered here; only the permission is granted, so the camera source
        // fails to start.
        CameraScannerExample.Host host = new CameraScannerExample.Host();
        org.robolectric.Shadows.shadowOf(AppRun.app()).grantPermissions(android.Manifest.permission.CAMERA);
        host.createView();

        // startCapture still replies null; the failure arrives as onError, no onCameraReady
        // follows, and takePicture sends no picture.
        assertEquals("null", host.call("startCapture", null));
        assertTrue(host.log.toString(), host.callbacks("onError: Unable to start camera source").size() == 1);
        assertEquals(0, host.callbacks("onCameraReady").size());
        assertEquals("null", host.call("takePicture", null));
        assertEquals(0, host.callbacks("onPictureTaken").size());
    }

    @Test
    public void theFullScreenScannerOpensWithTheOptionsItsCallerHands() throws Exception {
        CameraScannerExample.Host.phoneWithCamera();
        CameraScannerOptions options = new CameraScannerOptions();
        options.showControls = true;
        options.showDoneButton = true;
        options.doneText = "Pronto";
        // The options reach the activity as the intent's OPTIONS extra.
        Intent intent = new Intent(AppRun.app(), CsCameraScannerActivity.class).putExtra("OPTIONS", options);

        CsCameraScannerActivity scanner = Robolectric.buildActivity(CsCameraScannerActivity.class, intent).setup().get();

        // With controls and the done button on, the done button shows the given text while the
        // take-picture layout is gone.
        assertEquals(View.VISIBLE, scanner.fragment.getView().getVisibility());
        assertEquals(View.VISIBLE, scanner.fragment.cameraDoneButton.getVisibility());
        assertEquals("Pronto", scanner.fragment.cameraDoneButton.getText().toString());
        assertEquals(View.GONE, scanner.fragment.cameraTakeLayout.getVisibility());
    }
}
