package app.camera.plugin;

import android.app.Activity;
import android.content.Context;

import f.b.c.a.h_2;
import f.b.c.a.n;
import f.b.c.e.e_2;
import f.b.c.e.f_2;

public class CameraScannerViewFactory extends f_2 {
    public final h_2 channel;
    public Activity activity;

    public CameraScannerViewFactory(h_2 channel) {
        super(n.a);
        this.channel = channel;
    }

    @Override
    public e_2 a(Context context, int id, Object o) {
        try {
            return new CameraScannerHandler(channel, activity);
        } catch (Exception e) {
            channel.a("onError", e.getMessage(), null);
            throw e;
        }
    }
}
