package br.com.ralratro.mobitsplaza;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Point;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.util.Size;

import com.google.android.gms.internal.mlkit_vision_barcode.zzmf;
import com.google.mlkit.vision.barcode.Barcode;
import com.google.mlkit.vision.barcode.internal.zzk;
import com.google.mlkit.vision.camera.CameraXSource;

import java.util.Arrays;

import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

/** The phone's back camera, as the scanner screens find it, and what ML Kit's detector reads in its frames. */
final class PhoneCamera {

    private PhoneCamera() {
    }

    /** A phone with a back camera (as its camera service describes it) that the user has let the app use. */
    static void back() {
        // The camera service offers this single camera; it faces back, its sensor is turned 90
        // degrees, and its level is LIMITED with the backward-compatible capability only.
        CameraCharacteristics camera = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(camera).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowOf(camera).set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        shadowOf(camera).set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED);
        shadowOf(camera).set(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES,
                new int[] {CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_BACKWARD_COMPATIBLE});
        // outputs in the HAL's formats: 0x21 JPEG, 0x22 preview, 0x23 YUV
        shadowOf(camera).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(0x21, new Size(640, 480)).addOutputSize(0x22, new Size(640, 480)).addOutputSize(0x23, new Size(640, 480)).build());
        // The camera is registered as id "0" on the camera service of the app that AppRun starts.
        // The permission is granted up front, so the user has already let the app use the camera.
        shadowOf((CameraManager) AppRun.app().getSystemService(Context.CAMERA_SERVICE)).addCamera("0", camera);
        shadowOf(AppRun.app()).grantPermissions(android.Manifest.permission.CAMERA);
    }

    /** A code as the detector reads it: its value and kind, in the middle of a 480x360 frame unless a corner is given. */
    static Barcode code(int format, String raw, int valueType, int... corner) {
        // By default the 60-pixel square spans x 150..210 and y 210..270, centred on (180, 240). A
        // given corner is its top-left and only its first two values count. A single value throws.
        int x = corner.length > 0 ? corner[0] : 150, y = corner.length > 0 ? corner[1] : 210;
        // The corners go from top-left to top-right, bottom-right and bottom-left, with y growing
        // downwards.
        Point[] corners = {new Point(x, y), new Point(x + 60, y), new Point(x + 60, y + 60), new Point(x, y + 60)};
        // The raw text serves as both value strings and, in the platform charset, as the raw
        // bytes.
        return new Barcode(new zzk(new zzmf(format, raw, raw, raw.getBytes(), corners, valueType, null, null, null, null, null, null, null, null, null)));
    }

    /** The camera's next frame, in which the detector reads these codes; the app runs on. */
    static void sees(Barcode... codes) throws Exception {
        // A call with no codes hands on a frame in which nothing is read.
        CameraXSource.frame(Arrays.asList(codes));
        // The app gets 300 ms to handle the frame before the test looks.
        AppRun.run(300);
    }
}
