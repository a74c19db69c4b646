// Stand-in for the Flutter embedding's io.flutter.plugin.common.MethodChannel (io.flutter:flutter_embedding, which no registry serves): a named channel that keeps its call handler; there is no Dart side, so calls towards Dart go nowhere and receive() plays Dart's part.
package io.flutter.plugin.common;

public class MethodChannel {

    public final BinaryMessenger messenger;
    public final String name;
    private MethodCallHandler handler;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        this.handler = handler;
    }

    public void invokeMethod(String method, Object arguments, Result callback) {
    }

    /** Delivers a call as if Dart had made it: to the handler, or not implemented without one. */
    public void receive(MethodCall call, Result result) {
        if (handler == null) {
            result.notImplemented();
            return;
        }
        handler.onMethodCall(call, result);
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
