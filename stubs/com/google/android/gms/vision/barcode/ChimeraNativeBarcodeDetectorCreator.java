// Stand-in for Google Play services' barcode engine, the vision module that BarcodeDetector loads through DynamiteModule
// (module com.google.android.gms.vision.dynamite.barcode, a part of the Play services app, absent here). DynamiteModule
// finds it among the modules that the app carries, by its descriptor (ModuleDescriptor, once install() has given it a
// version); the library then makes the engine's creator by this class name from the module's class loader, and asks it,
// as the interface INativeBarcodeDetectorCreator, for a detector (INativeBarcodeDetector) that reads the codes in a
// frame. This one hands the frame's pixels to ZXing (a camera frame's grey plane, or a bitmap's pixels) and gives what
// ZXing reads as the engine does: value, format, and the box of the points ZXing found, in the upright frame (what the
// app reads of a code).
package com.google.android.gms.vision.barcode;

import android.graphics.Bitmap;
import android.graphics.Point;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.dynamite.descriptors.com.google.android.gms.vision.dynamite.barcode.ModuleDescriptor;
import com.google.android.gms.internal.vision.zza;
import com.google.android.gms.internal.vision.zzf;
import com.google.android.gms.internal.vision.zzg;
import com.google.android.gms.internal.vision.zzi;
import com.google.android.gms.internal.vision.zzp;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public final class ChimeraNativeBarcodeDetectorCreator extends zza implements zzi {

    public ChimeraNativeBarcodeDetectorCreator() {
        super("com.google.android.gms.vision.barcode.internal.client.INativeBarcodeDetectorCreator");
    }

    /**
     * Puts the module among those the app carries, which DynamiteModule weighs beside Play services' own: on a phone,
     * Play services downloads the module on first use, which a phone here can't.
     */
    public static void install() {
        ModuleDescriptor.MODULE_VERSION = 1;
    }

    /** A detector of the formats that the options' bits name (none: all). */
    @Override
    public zzg zza(IObjectWrapper context, zzf options) {
        return new NativeDetector(options.zzbm);
    }

    private static final class NativeDetector extends zza implements zzg {

        private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);

        NativeDetector(int formats) {
            super("com.google.android.gms.vision.barcode.internal.client.INativeBarcodeDetector");
            List<BarcodeFormat> wanted = new ArrayList<>();
            for (BarcodeFormat f : BarcodeFormat.values()) {
                if (format(f) != 0 && (formats == 0 || (formats & format(f)) != 0)) wanted.add(f);
            }
            hints.put(DecodeHintType.POSSIBLE_FORMATS, wanted);
        }

        /** A camera frame: its grey plane is the first width x height bytes (NV21 and the like). */
        @Override
        public Barcode[] zza(IObjectWrapper image, zzp frame) {
            ByteBuffer data = ((ByteBuffer) ObjectWrapper.unwrap(image)).duplicate();
            byte[] grey = new byte[frame.width * frame.height];
            data.rewind();
            data.get(grey);
            return read(new PlanarYUVLuminanceSource(grey, frame.width, frame.height, 0, 0, frame.width, frame.height, false), frame);
        }

        @Override
        public Barcode[] zzb(IObjectWrapper image, zzp frame) {
            Bitmap bitmap = (Bitmap) ObjectWrapper.unwrap(image);
            int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
            bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
            return read(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels), frame);
        }

        @Override
        public void zzm() {
        }

        private Barcode[] read(LuminanceSource pixels, zzp frame) {
            Result[] results;
            try {
                BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(pixels));
                results = new GenericMultipleBarcodeReader(new MultiFormatReader()).decodeMultiple(image, hints);
            } catch (NotFoundException e) {
                return new Barcode[0];
            }
            Barcode[] codes = new Barcode[results.length];
            for (int i = 0; i < results.length; i++) {
                // Only format, rawValue and cornerPoints are set. displayValue, valueFormat and
                // the parsed fields keep their defaults, where the engine fills them in.
                codes[i] = new Barcode();
                codes[i].format = format(results[i].getBarcodeFormat());
                codes[i].rawValue = results[i].getText();
                codes[i].cornerPoints = corners(results[i].getResultPoints(), frame);
            }
            return codes;
        }
    }

    /** Vision's format of a ZXing format; 0 for those Vision doesn't read. */
    static int format(BarcodeFormat format) {
        switch (format) {
            case AZTEC: return Barcode.AZTEC;
            case CODABAR: return Barcode.CODABAR;
            case CODE_39: return Barcode.CODE_39;
            case CODE_93: return Barcode.CODE_93;
            case CODE_128: return Barcode.CODE_128;
            case DATA_MATRIX: return Barcode.DATA_MATRIX;
            case EAN_8: return Barcode.EAN_8;
            case EAN_13: return Barcode.EAN_13;
            case ITF: return Barcode.ITF;
            case PDF_417: return Barcode.PDF417;
            case QR_CODE: return Barcode.QR_CODE;
            case UPC_A: return Barcode.UPC_A;
            case UPC_E: return Barcode.UPC_E;
            default: return 0;
        }
    }

    /**
     * The box around ZXing's points (a QR code's finder patterns, a bar code's ends), clockwise from the top left, in
     * the frame turned upright: its rotation is the quarter turns clockwise that make it so.
     */
    static Point[] corners(ResultPoint[] points, zzp frame) {
        int left = Integer.MAX_VALUE, top = Integer.MAX_VALUE, right = Integer.MIN_VALUE, bottom = Integer.MIN_VALUE;
        for (ResultPoint p : points) {
            float x = p.getX(), y = p.getY();
            float[][] turned = {{x, y}, {frame.height - y, x}, {frame.width - x, frame.height - y}, {y, frame.width - x}};
            float[] u = turned[frame.rotation & 3];
            left = Math.min(left, (int) u[0]);
            right = Math.max(right, (int) u[0]);
            top = Math.min(top, (int) u[1]);
            bottom = Math.max(bottom, (int) u[1]);
        }
        return new Point[] {new Point(left, top), new Point(right, top), new Point(right, bottom), new Point(left, bottom)};
    }
}
