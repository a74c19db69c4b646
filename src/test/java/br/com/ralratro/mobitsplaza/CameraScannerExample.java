package br.com.ralratro.mobitsplaza;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;

import app.camera.plugin.CameraScannerHandler;
import app.camera.plugin.CameraScannerPlugin;
import com.google.android.gms.vision.barcode.ChimeraNativeBarcodeDetectorCreator;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;
import io.flutter.plugin.platform.PlatformViewRegistry;

/**
 * The camera-scanner plug-in in a Flutter app (README: mvn -q test -Dtest=CameraScannerExample 2>/dev/null): plays the
 * Flutter engine's part, attaches the plug-in, shows its view and sends it the calls that the Dart side sends, and
 * prints the replies and the plug-in's callbacks.
 */
@RunWith(PlazaTestRunner.class)
@Config(shadows = ShadowPhoneCamera.class)
public class CameraScannerExample {

    /**
     * Order matters: the barcode module and the phone's camera, flash and permission are set up
     * before the Host attaches the plug-in and creates the view.
     */
    @Test
    public void run() throws Exception {
        ChimeraNativeBarcodeDetectorCreator.install(); // Play services' barcode module
        Host.phoneWithCamera();
        Host host = new Host();
        host.createView();
        // The calls go in the order the Dart side would send them; isFlashOn is asked before and
        // after toggleFlash, so the log shows both states.
        for (String method : new String[] {"hasFlash", "isFlashOn", "startCapture", "startDetection", "toggleFlash", "isFlashOn",
                "takePicture", "stopDetection", "stopCapture", "closeCamera"}) {
            host.call(method, null);
            // The QR code is shown right after startDetection, so a detection callback can follow
            // it in the log.
            if (method.equals("startDetection")) host.cameraSees("RALRATRO-PLAZA-0042");
        }
        host.dispose();
        // Printed only after dispose, so the log also holds the callbacks that came late and the
        // dispose line.
        for (String line : host.log) System.out.println(line);
    }

    /** The Flutter engine around the plug-in: its messenger, its platform-view registry, the host activity and Dart's side. */
    static final class Host implements BinaryMessenger, PlatformViewRegistry {
        /**
         * Channel name to its handler, filled through setMessageHandler; call() looks up
         * "camera_scanner" here.
         */
        final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
        /**
         * View type id to its factory; for a repeated id the first registration is kept.
         */
        final Map<String, PlatformViewFactory> factories = new HashMap<>();
        /** What the Dart side got: the replies to its calls and the plug-in's callbacks, in order. */
        final List<String> log = new ArrayList<>();
        /**
         * setup() takes the activity through create, start and resume, so it is on screen before
         * the view is added.
         */
        final ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        final Activity activity = screen.get();
        final CameraScannerPlugin plugin = new CameraScannerPlugin();
        final FlutterPlugin.FlutterPluginBinding binding;
        PlatformView view;

        /** A phone whose back camera the user has let the app use. */
        static void phoneWithCamera() {
            Camera.CameraInfo back = new Camera.CameraInfo();
            back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
            back.orientation = 90;
            ShadowCamera.addCameraInfo(0, back);
            shadowOf(AppRun.app().getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA_FLASH, true);
            shadowOf(AppRun.app()).grantPermissions(android.Manifest.permission.CAMERA);
        }

        /** Attaches the plug-in as the engine does: to the engine, then to the activity. */
        Host() {
            // The Host serves as both the messenger and the view registry, so the channels and
            // factories the plug-in registers land in the maps above.
            binding = new FlutterPlugin.FlutterPluginBinding(activity.getApplicationContext(), this, this);
            plugin.onAttachedToEngine(binding);
            // The activity binding hands back the same host activity on every request.
            plugin.onAttachedToActivity(() -> activity);
        }

        /** Creates the view `CameraScannerView` through the registered factory and shows it, as Flutter's view layer does. */
        void createView() throws Exception {
            log.add("create view CameraScannerView");
            // Throws a NullPointerException if the plug-in registered no "CameraScannerView"
            // factory. The view id is 0 and there are no creation arguments.
            view = factories.get("CameraScannerView").create(activity, 0, null);
            activity.addContentView(view.getView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The app runs once the view is attached, so the view is in place before its surfaces
            // are created.
            AppRun.run(100);
            surfaces(view.getView());
            // After the surfaces exist, the app runs again so whatever waits for a surface can
            // start.
            AppRun.run(200);
        }

        /** The window's part: each surface of the shown view is created, as the window system does. */
        static void surfaces(android.view.View v) {
            // Depth-first over the whole tree; every SurfaceView found gets surfaceCreated from
            // each callback on its holder.
            if (v instanceof android.view.SurfaceView) {
                android.view.SurfaceHolder holder = ((android.view.SurfaceView) v).getHolder();
                // Under Robolectric no window creates the surface, so the callbacks registered on
                // the fake holder are called here by hand.
                for (android.view.SurfaceHolder.Callback c : shadowOf((android.view.SurfaceView) v).getFakeSurfaceHolder().getCallbacks()) c.surfaceCreated(holder);
            }
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) surfaces(((ViewGroup) v).getChildAt(i));
            }
        }

        /** Sends a call from Dart on the channel `camera_scanner`, logs its reply and returns it; then lets the app run. */
        String call(String method, Object arguments) throws Exception {
            // A one-element array, so the anonymous Result can set the reply. If the handler does
            // not reply before returning, the array stays null: the log shows "null" and the
            // method returns null.
            String[] answer = new String[1];
            MethodChannel.Result reply = new MethodChannel.Result() {
                @Override public void success(Object result) {
                    // String.valueOf turns a null result into "null" and Boolean true into "true",
                    // the strings the tests compare against.
                    answer[0] = String.valueOf(result);
                }

                @Override public void error(String code, String message, Object details) {
                    answer[0] = "error " + code + ": " + message;
                }

                @Override public void notImplemented() {
                    answer[0] = "not implemented";
                }
            };
            MethodChannel.MethodCallHandler handler = handlers.get("camera_scanner");
            // With no handler on the channel, for example after dispose, the reply is "not
            // implemented".
            if (handler == null) reply.notImplemented();
            else handler.onMethodCall(new MethodCall(method, arguments), reply);
            // The reply is logged before the app runs, so the callbacks a call triggers come after
            // it in the log.
            log.add(method + " -> " + answer[0]);
            AppRun.run(300);
            return answer[0];
        }

        /** The back camera's next frame shows a QR code of this text; the app runs on. */
        void cameraSees(String code) throws Exception {
            log.add("camera sees a QR code: " + code);
            // Requires the view to be a CameraScannerHandler whose camera has started.
            Camera camera = ((CameraScannerHandler) view).fragment.scanner.cameraSource.getCamera();
            ((ShadowPhoneCamera) Shadow.extract(camera)).sees(code);
            AppRun.run(300);
        }

        /** The callbacks that Dart got of one method, with their arguments as logged. */
        List<String> callbacks(String method) {
            List<String> out = new ArrayList<>();
            // Prefix match, so a method name may carry the start of its argument too ("onError:
            // Can not ..."). substring(26) drops "  camera_scanner callback ", which is 2 + 14 + 1
            // + 8 + 1 = 26 characters.
            for (String line : log) if (line.startsWith("  camera_scanner callback " + method)) out.add(line.substring(26));
            return out;
        }

        /** Disposes of the view and detaches the plug-in, as the engine does when the Flutter screen goes. */
        void dispose() throws Exception {
            log.add("dispose view, detach plug-in");
            // Torn down in the engine's order: view, then activity, then engine. The tests rely on
            // the channel's handler being gone afterwards.
            view.dispose();
            plugin.onDetachedFromActivity();
            plugin.onDetachedFromEngine(binding);
            AppRun.run(100);
        }

        /**
         * The plug-in's calls to Dart are only logged; the reply is never called.
         */
        @Override public void send(String channel, MethodCall call, MethodChannel.Result reply) {
            Object a = call.arguments;
            // Byte arrays are summarised by picture(); a call with null arguments logs only its
            // method name.
            log.add("  " + channel + " callback " + call.method + (a instanceof byte[] ? ": " + picture((byte[]) a) : a == null ? "" : ": " + a));
        }

        /** A picture's bytes as the Dart side would show them: their size and the image that they decode to. */
        static String picture(byte[] bytes) {
            android.graphics.BitmapFactory.Options o = new android.graphics.BitmapFactory.Options();
            // Only the bounds are read, so the image's width and height are found without decoding
            // its pixels.
            o.inJustDecodeBounds = true;
            android.graphics.BitmapFactory.decodeByteArray(bytes, 0, bytes.length, o);
            // A JPEG starts with the bytes FF D8. Example of the result: "48213 bytes, JPEG
            // 640x480".
            boolean jpeg = bytes.length > 2 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8;
            return bytes.length + " bytes, " + (jpeg ? "JPEG " : "") + o.outWidth + "x" + o.outHeight;
        }

        @Override public void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
            // A null handler unregisters the channel, so later calls on it get "not implemented".
            if (handler == null) handlers.remove(channel);
            else handlers.put(channel, handler);
        }

        @Override public boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory) {
            // A second factory under the same id is refused, and the first one stays.
            if (factories.containsKey(viewTypeId)) return false;
            factories.put(viewTypeId, factory);
            return true;
        }
    }
}
