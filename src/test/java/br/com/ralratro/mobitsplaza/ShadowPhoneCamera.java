package br.com.ralratro.mobitsplaza;

import android.hardware.Camera;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import javax.imageio.ImageIO;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

/**
 * The phone's camera (android.hardware.Camera): Robolectric's, which also takes a picture when asked as Google Vision's
 * CameraSource asks (with a postview callback): a JPEG of the picture size that the app set; and preview frames, each in
 * a buffer that the app handed it.
 */
@Implements(Camera.class)
public class ShadowPhoneCamera extends ShadowCamera {

    @RealObject private Camera camera;
    /**
     * Buffers are kept in the order the app adds them, and a frame uses the oldest one.
     */
    private final LinkedBlockingDeque<byte[]> buffers = new LinkedBlockingDeque<>();

    @Implementation
    protected void addCallbackBuffer(byte[] buffer) {
        buffers.add(buffer);
    }

    /**
     * The next preview frame (NV21) shows a QR code of this text, drawn on a white page, in one of the app's buffers;
     * returns once the app has handed the buffer back, done with the frame.
     */
    void sees(String code) throws Exception {
        // This waits up to 5 s for a buffer. If none comes, frame is null and the fill below
        // throws.
        byte[] frame = buffers.poll(5, TimeUnit.SECONDS);
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The QR code is asked for at half the preview height on each side. A 640x480 preview
        // gives 240x240, placed at left 200 and top 120.
        BitMatrix qr = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, size.height / 2, size.height / 2);
        int left = (size.width - qr.getWidth()) / 2, top = (size.height - qr.getHeight()) / 2;
        // 128 leaves the NV21 chroma bytes neutral, and the loop then writes the luma plane over
        // the first width*height bytes.
        java.util.Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                boolean dark = x >= left && y >= top && x - left < qr.getWidth() && y - top < qr.getHeight() && qr.get(x - left, y - top);
                // Dark modules are 20 and the light page is 235, so the contrast stays high for
                // the detector.
                frame[y * size.width + x] = (byte) (dark ? 20 : 235);
            }
        }
        invokePreviewCallback(frame);
        // This polls up to 500 times at 10 ms, about 5 s, for the app to return this very buffer
        // (arrays compare by identity). After that it returns anyway.
        for (int i = 0; i < 500 && !buffers.contains(frame); i++) Thread.sleep(10);
    }

    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback postview,
            Camera.PictureCallback jpeg) {
        // The shutter fires before the JPEG, and the raw and postview callbacks get nothing.
        if (shutter != null) shutter.onShutter();
        if (jpeg != null) jpeg.onPictureTaken(picture(camera.getParameters().getPictureSize()), camera);
    }

    static byte[] picture(Camera.Size size) {
        // With no picture size set, the picture is 640x480.
        int width = size != null ? size.width : 640, height = size != null ? size.height : 480;
        BufferedImage scene = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            // The colours form a red-green gradient with blue fixed at 128, so the JPEG is not
            // flat. For example, x=320 of 640 gives red 127.
            for (int x = 0; x < width; x++) scene.setRGB(x, y, new Color(x * 255 / width, y * 255 / height, 128).getRGB());
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        try {
            ImageIO.write(scene, "jpg", jpeg);
        } catch (IOException e) {
            // The IOException is rethrown unchecked, so takePicture keeps the signature it
            // overrides.
            throw new IllegalStateException(e);
        }
        return jpeg.toByteArray();
    }
}
