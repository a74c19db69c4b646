// Stand-in for the Flutter embedding's io.flutter.plugin.common.MethodChannel (io.flutter:flutter_embedding, which no registry serves): a named channel on the engine's messenger: calls towards Dart go through the messenger, and its call handler answers the calls that come from Dart.
package io.flutter.plugin.common;

public class MethodChannel {

    public final BinaryMessenger messenger;
    public final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.setMessageHandler(name, handler);
    }

    public void invokeMethod(String method, Object arguments, Result callback) {
        messenger.send(name, new MethodCall(method, arguments), callback);
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }
}
