package br.com.ralratro.mobitsplaza;

import android.hardware.Camera;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

/**
 * The phone's camera (android.hardware.Camera): Robolectric's, which also takes a picture when asked as Google Vision's
 * CameraSource asks (with a postview callback): a JPEG of the picture size that the app set.
 */
@Implements(Camera.class)
public class ShadowPhoneCamera extends ShadowCamera {

    @RealObject private Camera camera;

    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback postview,
            Camera.PictureCallback jpeg) {
        if (shutter != null) shutter.onShutter();
        if (jpeg != null) jpeg.onPictureTaken(picture(camera.getParameters().getPictureSize()), camera);
    }

    static byte[] picture(Camera.Size size) {
        int width = size != null ? size.width : 640, height = size != null ? size.height : 480;
        BufferedImage scene = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) scene.setRGB(x, y, new Color(x * 255 / width, y * 255 / height, 128).getRGB());
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        try {
            ImageIO.write(scene, "jpg", jpeg);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return jpeg.toByteArray();
    }
}
