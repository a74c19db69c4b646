// Stand-in for the Flutter embedding's io.flutter.plugin.platform.PlatformView (io.flutter:flutter_embedding, which no registry serves): an Android view shown inside the Flutter UI.
package io.flutter.plugin.platform;

import android.view.View;

/**
 * Flutter's interface also has default attach, detach and input-connection hooks that this stub
 * leaves out.
 */
public interface PlatformView {

    View getView();

    void dispose();
}
