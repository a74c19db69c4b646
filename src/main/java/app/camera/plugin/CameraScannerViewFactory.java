/*
 * Builds a CameraScannerHandler for each platform-view request from the shared channel and the
 * activity the plugin sets, ignoring the context, id and creation arguments.
 */
package app.camera.plugin;

import android.app.Activity;
import android.content.Context;

import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

public class CameraScannerViewFactory extends PlatformViewFactory {
    public final MethodChannel channel;
    public Activity activity;

    public CameraScannerViewFactory(MethodChannel channel) {
        super(StandardMessageCodec.INSTANCE);
        this.channel = channel;
    }

    @Override
    public PlatformView create(Context context, int id, Object o) {
        try {
            return new CameraScannerHandler(channel, activity);
        } catch (Exception e) {
            // Any exception leaving the handler constructor is reported to Dart as onError and
            // then rethrown to the platform-view machinery.
            channel.invokeMethod("onError", e.getMessage(), null);
            throw e;
        }
    }
}
