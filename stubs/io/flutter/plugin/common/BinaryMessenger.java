// Stand-in for the Flutter embedding's io.flutter.plugin.common.BinaryMessenger (io.flutter:flutter_embedding, which no registry serves): the engine's message pipe that channels are opened on.
package io.flutter.plugin.common;

public interface BinaryMessenger {
}
