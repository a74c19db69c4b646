// Stand-in for the Flutter embedding's io.flutter.plugin.platform.PlatformViewRegistry (io.flutter:flutter_embedding, which no registry serves): where view factories are registered by view type.
package io.flutter.plugin.platform;

public interface PlatformViewRegistry {

    boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory);
}
