// Stand-in for the descriptor of Play services' barcode module (the engine is ChimeraNativeBarcodeDetectorCreator):
// DynamiteModule finds a module among the app's own by a descriptor class under this name, and reads its id and
// version; version 0 is no module.
package com.google.android.gms.dynamite.descriptors.com.google.android.gms.vision.dynamite.barcode;

public final class ModuleDescriptor {

    public static final String MODULE_ID = "com.google.android.gms.vision.dynamite.barcode";

    /** 0 until ChimeraNativeBarcodeDetectorCreator.install() puts the module in place. */
    public static int MODULE_VERSION;
}
