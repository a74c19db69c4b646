// Stand-in for the Flutter embedding's io.flutter.plugin.common.StandardMessageCodec (io.flutter:flutter_embedding, which no registry serves): the default codec of platform view arguments.
package io.flutter.plugin.common;

/**
 * Unlike Flutter's codec, this stub implements no MessageCodec and encodes or decodes nothing.
 */
public class StandardMessageCodec {

    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();
}
