// Stand-in for the Flutter embedding's io.flutter.plugin.common.BinaryMessenger (io.flutter:flutter_embedding, which no registry serves): the engine's message pipe between the platform side and Dart, by channel name; there is no codec here, so a method call goes across as it is.
package io.flutter.plugin.common;

public interface BinaryMessenger {

    /** Sends a call on the named channel to the Dart side, which answers through reply (may be null). */
    void send(String channel, MethodCall call, MethodChannel.Result reply);

    /** Sets the handler of the calls that come from Dart on the named channel; null removes it. */
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);
}
