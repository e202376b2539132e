// Stand-in for the Flutter engine's renderer, which PointerEventPacker only holds. Flutter's
// embedding is not served here, and a renderer is not rebuilt.
package io.flutter.embedding.engine.renderer;

public class FlutterRenderer {}
