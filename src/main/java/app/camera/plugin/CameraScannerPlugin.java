/*
 * Flutter plugin entry that opens the camera_scanner method channel, registers a view factory for
 * CameraScannerView and keeps that factory's activity current. The channel and factory are created
 * on engine attach, so the activity callbacks depend on them already existing. Detaching from the
 * engine clears the channel handler and drops the factory.
 */
package app.camera.plugin;

import android.content.Context;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformViewRegistry;

public class CameraScannerPlugin implements FlutterPlugin, ActivityAware {
    public MethodChannel channel;
    public CameraScannerViewFactory factory;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {
        Context context = flutterPluginBinding.getApplicationContext();
        BinaryMessenger binaryMessenger = flutterPluginBinding.getBinaryMessenger();
        PlatformViewRegistry registry = flutterPluginBinding.getPlatformViewRegistry();

        channel = new MethodChannel(binaryMessenger, "camera_scanner");
        factory = new CameraScannerViewFactory(channel);
        // The view factory is registered only if the view type is still free
        registry.registerViewFactory("CameraScannerView", factory);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        // Also drops the handler that any CameraScannerHandler installed on this channel.
        channel.setMethodCallHandler(null);
        factory.activity = null;
        factory = null;
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding activityPluginBinding) {
        ActivityPluginBinding activityBinding = activityPluginBinding;
        // Set again on reattach after a configuration change; the detach callbacks leave the old
        // activity in place.
        factory.activity = activityBinding.getActivity();
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        factory.activity = binding.getActivity();
    }

    @Override
    public void onDetachedFromActivity() {
    }
}
