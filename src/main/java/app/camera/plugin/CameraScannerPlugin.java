package app.camera.plugin;

import android.content.Context;

import f.b.c.a.h_2;
import f.b.c.e.g_2;

public class CameraScannerPlugin implements f.b.b.b.i.a_2, f.b.b.b.i.c.a_2 {
    public h_2 channel;
    public CameraScannerViewFactory factory;

    @Override
    public void a(f.b.b.b.i.a_2.b_2 flutterPluginBinding) {
        Context context = flutterPluginBinding.a;
        f.b.c.a.b_2 binaryMessenger = flutterPluginBinding.b;
        g_2 registry = flutterPluginBinding.c;

        channel = new h_2(binaryMessenger, "camera_scanner");
        factory = new CameraScannerViewFactory(channel);
        // The view factory is registered only if the view type is still free
        if (!registry.a.containsKey("CameraScannerView")) {
            registry.a.put("CameraScannerView", factory);
        }
    }

    @Override
    public void b(f.b.b.b.i.a_2.b_2 binding) {
        channel.a(null);
        factory.activity = null;
        factory = null;
    }

    @Override
    public void a(f.b.b.b.i.c.c_2 activityPluginBinding) {
        f.b.b.b.c_2.c_3 activityBinding = (f.b.b.b.c_2.c_3) activityPluginBinding;
        factory.activity = activityBinding.a;
    }

    @Override
    public void a() {
    }

    @Override
    public void b(f.b.b.b.i.c.c_2 binding) {
    }

    @Override
    public void b() {
    }
}
