package br.com.ralratro.mobitsplaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import app.camera.scanner.feature.scanning.CameraScannerOptions;
import com.ixvalio.camera_scanner.features.cameraScanner.CsCameraScannerActivity;

@RunWith(PlazaTestRunner.class)
@Config(shadows = ShadowPhoneCamera.class)
public class CameraScannerPluginTest {

    @Test
    public void aPictureTakenReachesDartAsJpegBytes() throws Exception {
        CameraScannerExample.Host.phoneWithCamera();
        CameraScannerExample.Host host = new CameraScannerExample.Host();
        host.createView();

        assertEquals("null", host.call("startCapture", null));
        assertEquals(1, host.callbacks("onCameraReady").size());
        assertEquals("true", host.call("hasFlash", null));
        assertEquals("true", host.call("toggleFlash", null));
        assertEquals("true", host.call("isFlashOn", null));
        assertEquals("false", host.call("toggleFlash", false));
        assertEquals("null", host.call("takePicture", null));
        List<String> pictures = host.callbacks("onPictureTaken");
        assertEquals(host.log.toString(), 1, pictures.size());
        assertTrue(pictures.get(0), pictures.get(0).matches("onPictureTaken: \\d+ bytes, JPEG [1-9]\\d*x[1-9]\\d*"));
        assertEquals("null", host.call("closeCamera", null));

        host.dispose();
        assertEquals("not implemented", host.call("stopCapture", null));
    }

    @Test
    public void callsThatThePluginCannotAnswer() throws Exception {
        CameraScannerExample.Host.phoneWithCamera();
        CameraScannerExample.Host host = new CameraScannerExample.Host();
        host.createView();
        assertEquals("not implemented", host.call("zoom", 2));

        // a view that the engine asks for once the app has gone to the background has no scanner behind it
        host.screen.pause().saveInstanceState(new android.os.Bundle()).stop();
        host.createView();
        assertEquals(host.log.toString(), 1, host.callbacks("onError: Can not perform this action after onSaveInstanceState").size());
        assertEquals("error MethodCall: CameraScanner not initialized", host.call("startCapture", null));
    }

    @Test
    public void withoutACameraDartHearsOfTheError() throws Exception {
        CameraScannerExample.Host host = new CameraScannerExample.Host();
        org.robolectric.Shadows.shadowOf(AppRun.app()).grantPermissions(android.Manifest.permission.CAMERA);
        host.createView();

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
        Intent intent = new Intent(AppRun.app(), CsCameraScannerActivity.class).putExtra("OPTIONS", options);

        CsCameraScannerActivity scanner = Robolectric.buildActivity(CsCameraScannerActivity.class, intent).setup().get();

        assertEquals(View.VISIBLE, scanner.fragment.getView().getVisibility());
        assertEquals(View.VISIBLE, scanner.fragment.cameraDoneButton.getVisibility());
        assertEquals("Pronto", scanner.fragment.cameraDoneButton.getText().toString());
        assertEquals(View.GONE, scanner.fragment.cameraTakeLayout.getVisibility());
    }
}
