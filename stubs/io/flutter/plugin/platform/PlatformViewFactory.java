// Stand-in for the Flutter embedding's io.flutter.plugin.platform.PlatformViewFactory (io.flutter:flutter_embedding, which no registry serves): creates the platform views of one view type.
package io.flutter.plugin.platform;

import android.content.Context;

import io.flutter.plugin.common.StandardMessageCodec;

public abstract class PlatformViewFactory {

    /**
     * Flutter's class hands this codec out through getCreateArgsCodec(); this stub keeps it with
     * no such getter.
     */
    private final StandardMessageCodec createArgsCodec;

    public PlatformViewFactory(StandardMessageCodec createArgsCodec) {
        this.createArgsCodec = createArgsCodec;
    }

    public abstract PlatformView create(Context context, int viewId, Object args);
}
