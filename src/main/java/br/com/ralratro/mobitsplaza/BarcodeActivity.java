/*
 * Scans barcodes with the back camera through ML Kit and CameraX. onCreate sizes a square target
 * frame and four dimming panels for the current orientation, reads the requested format and an
 * optional help message, and asks for camera permission. onResume checks for a back camera, builds
 * the CameraXSource once and starts it. Each detection reaches onBarcodesDetected, which maps the
 * first barcode's bounding box into preview-view pixels, moves four corner markers onto it, and
 * finishes with the barcode as a NamedValue once the box lies fully inside the frame. onPause
 * stops the scanner and onDestroy also closes it.
 */
package br.com.ralratro.mobitsplaza;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.util.Size;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.camera.view.PreviewView;

import app.core.LayoutIds;
import app.core.ResourceIds;
import app.core.ViewIds;
import app.model.NamedValue;

import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.CameraInfoUnavailableException;
import androidx.camera.core.CameraSelector;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.mlkit.vision.barcode.Barcode;
import com.google.mlkit.vision.barcode.BarcodeScanner;

import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.camera.CameraSourceConfig;
import com.google.mlkit.vision.camera.CameraXSource;
import com.google.mlkit.vision.camera.DetectionTaskCallback;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public final class BarcodeActivity extends AppCompatActivity {
    public ImageView cornerTopLeft;
    public ImageView cornerTopRight;
    public ImageView cornerBottomLeft;
    public ImageView cornerBottomRight;
    /**
     * Null until the first onResume that finds a back camera; after that the same instance is
     * restarted on each resume.
     */
    public CameraXSource scanner;
    /**
     * ML Kit barcode format bitmask taken from the "BarcodeFormat" extra, 0 when the extra is
     * absent.
     */
    public int barcodeFormat;
    /**
     * The last detected box scaled to previewView pixels; onBarcodesDetected writes these four
     * values, and the runnable it posts reads them to place the corner markers.
     */
    public float periodeQuadroTop;
    public float periodeQuadroLeft;
    public float periodeQuadroRight;
    public float periodeQuadroBottom;
    /**
     * Created in onCreate and resolved with a blocking get() in onResume.
     */
    public Future<ProcessCameraProvider> cameraProviderFuture;
    public PreviewView previewView;
    /**
     * Target square: a barcode is accepted only when its scaled box falls within this view's left,
     * top, right and bottom.
     */
    public ImageView frame;

    /**
     * Sizes the frame and the four panels around it from display metrics rather than measured view
     * sizes, so it works before the first layout pass.
     */
    public final void adjustLayoutForOrientation(int orientation) {
        // In portrait this uses widthPixels and in landscape heightPixels, normally the shorter
        // screen side in both cases.
        int screenHeight = getResources().getDisplayMetrics().widthPixels;
        if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
            screenHeight = getResources().getDisplayMetrics().heightPixels;
        }
        // Integer division happens before the multiplication: 1080 gives 216 * 4 = 864, and 1081
        // also gives 864.
        int borderSize = screenHeight / 5 * 4;
        RelativeLayout.LayoutParams scannerFrameLayout = (RelativeLayout.LayoutParams) frame.getLayoutParams();
        scannerFrameLayout.width = borderSize;
        scannerFrameLayout.height = borderSize;

        frame.setLayoutParams(scannerFrameLayout);
        frame.bringToFront();

        ImageView layoutFundoTop = findViewById(ViewIds.layoutFundoTop);
        ImageView layoutFundoRight = findViewById(ViewIds.layoutFundoRight);
        ImageView layoutFundoBottom = findViewById(ViewIds.layoutFundoBottom);
        ImageView layoutFundoLeft = findViewById(ViewIds.layoutFundoLeft);

        // The top and bottom panels each take half of the vertical space left by the frame, for
        // example (1920 - 864) / 2 = 528 pixels.
        RelativeLayout.LayoutParams layoutFundoTopParams = (RelativeLayout.LayoutParams) layoutFundoTop.getLayoutParams();
        layoutFundoTopParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutFundoTopParams.height = (getResources().getDisplayMetrics().heightPixels - borderSize) / 2;
        layoutFundoTop.setLayoutParams(layoutFundoTopParams);

        // The side panels take half of the horizontal leftover, for example (1080 - 864) / 2 =
        // 108, and match the frame's height, centred vertically.
        RelativeLayout.LayoutParams layoutFundoRightParams = (RelativeLayout.LayoutParams) layoutFundoRight.getLayoutParams();
        layoutFundoRightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutFundoRightParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutFundoRightParams.width = (getResources().getDisplayMetrics().widthPixels - borderSize) / 2;
        layoutFundoRightParams.height = borderSize;
        layoutFundoRight.setLayoutParams(layoutFundoRightParams);

        RelativeLayout.LayoutParams layoutFundoBottomParams = (RelativeLayout.LayoutParams) layoutFundoBottom.getLayoutParams();
        layoutFundoBottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutFundoBottomParams.height = (getResources().getDisplayMetrics().heightPixels - borderSize) / 2;
        layoutFundoBottom.setLayoutParams(layoutFundoBottomParams);

        RelativeLayout.LayoutParams layoutFundoLeftParams = (RelativeLayout.LayoutParams) layoutFundoLeft.getLayoutParams();
        layoutFundoLeftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutFundoLeftParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutFundoLeftParams.width = (getResources().getDisplayMetrics().widthPixels - borderSize) / 2;
        layoutFundoLeftParams.height = borderSize;
        layoutFundoLeft.setLayoutParams(layoutFundoLeftParams);
    }

    /**
     * Shows the given message resource; tapping OK dismisses the dialog and finishes the activity.
     */
    public final void showErrorAndExit(int message) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        // Sets the dialog message
        dialog.setMessage(message);
        dialog.setPositiveButton(ResourceIds.ok,(dialogInterface, i) -> {
                    dialogInterface.dismiss();
                    finish();
                }
        );
        dialog.show();
    }

    /**
     * Re-sizes the frame and panels for the new orientation, so the accept test in
     * onBarcodesDetected keeps using matching bounds.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        adjustLayoutForOrientation(newConfig.orientation);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.barcode_leitor);
        previewView = findViewById(ViewIds.preview);
        frame = findViewById(ViewIds.delimitador);
        cornerTopLeft = findViewById(ViewIds.pontoRectBracode1);
        cornerTopRight = findViewById(ViewIds.pontoRectBracode2);
        cornerBottomLeft = findViewById(ViewIds.pontoRectBracode3);
        cornerBottomRight = findViewById(ViewIds.pontoRectBracode4);
        // Lays out the overlay right away, using the orientation the activity starts in.
        adjustLayoutForOrientation(getResources().getConfiguration().orientation);
        barcodeFormat = getIntent().getIntExtra("BarcodeFormat", 0);

        // The help panel is shown only when a "BarcodeMessage" extra is provided; otherwise it
        // keeps its layout visibility.
        String message = getIntent().getStringExtra("BarcodeMessage");
        if(message != null) {
            findViewById(ViewIds.ajudaView).setVisibility(View.VISIBLE);
            TextView mensagemTextView = findViewById(ViewIds.mensagemTextView);
            mensagemTextView.setText(message);
        }
        // Request code 2 must match the case in onRequestPermissionsResult. When permission is
        // already granted, nothing is requested and onResume can start the camera directly.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) !=
                PackageManager.PERMISSION_GRANTED) {
            // Permission is not granted
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    2);
        }
        // The provider future is resolved later in onResume, where it is used to check for a back
        // camera.
        cameraProviderFuture = ProcessCameraProvider.getInstance(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stop then close releases the scanner for good; onPause only stops it so that onResume
        // can start it again.
        if (scanner != null) {
            scanner.stop();
            scanner.close();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (scanner != null) {
            scanner.stop();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Only an explicit denial exits with an error; an empty result array (a cancelled
            // request) leaves the activity open.
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length != 0
                        && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    showErrorAndExit(ResourceIds.sem_permissao_camera);
                }
                break;
            }

            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    @SuppressLint("MissingPermission") //Permissions are checked at onCreate and required to proceed
    public void onResume() {
        super.onResume();

        // Stays false if the provider cannot be obtained, if it is null or if camera info is
        // unavailable; each of these ends in the error dialog below.
        boolean hasCameraAvailable = false;
        try {
            // get() blocks the calling thread until the camera provider is ready or fails.
            ProcessCameraProvider cameraProvider = cameraProviderFuture.get();
            if(cameraProvider != null) {
                CameraSelector cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA;
                // Selecting from the available cameras fails when none matches
                try {
                    hasCameraAvailable = cameraProvider.hasCamera(cameraSelector);
                } catch (CameraInfoUnavailableException e) {
                    hasCameraAvailable = false;
                }
            }
        } catch (ExecutionException | InterruptedException e) {
            Log.w("BARCODE", "hasCameraAvailable: ", e);
        }

        if (hasCameraAvailable) {
            if (scanner == null) {

                // format starts as barcodeFormat and ORs in each entry of formats; with the array
                // empty, the mask equals the requested format.
                int format = barcodeFormat;
                int[] formats = {};
                for (int additionalFormat : formats) {
                    format |= additionalFormat;
                }

                BarcodeScannerOptions options = new BarcodeScannerOptions.Builder().setBarcodeFormats(format).build();
                BarcodeScanner barcodeScanner = BarcodeScanning.getClient(options);

                Context appContext = getApplicationContext();
                // Only successful detection tasks are forwarded, each with its list of barcodes;
                // failed tasks get no listener here.
                DetectionTaskCallback<List<Barcode>> callback = task -> task.addOnSuccessListener(this::onBarcodesDetected);

                // Requests a 480x360 preview from the back camera and renders it into previewView;
                // onBarcodesDetected reads the size actually granted through getPreviewSize.
                scanner = new CameraXSource(new CameraSourceConfig.Builder<>(appContext, barcodeScanner, callback).setFacing(CameraSourceConfig.CAMERA_FACING_BACK).setRequestedPreviewSize(480, 360).build(), previewView);
            }
            scanner.start();
        } else {
            showErrorAndExit(ResourceIds.erro_camera_nao_disponivel);
        }
    }

    /**
     * Receives the barcodes from each successful detection; an empty list hides the corner markers
     * instead.
     */
    public void onBarcodesDetected(List<Barcode> barcodes) {
        if(barcodes.size() > 0) {
            // Only the first barcode in the list is considered; nothing further happens without
            // both its bounding box and a preview size.
            Barcode mlKitBarcode = barcodes.get(0);
            Rect box = null;
            if (mlKitBarcode != null) {
                box = mlKitBarcode.getBoundingBox();
            }
            Size previewSize = scanner.getPreviewSize();
            if (box != null && previewSize != null) {
                // In portrait the preview width is used as the vertical extent and its height as
                // the horizontal one; landscape uses them unswapped.
                float bottom = previewSize.getWidth();
                float right = previewSize.getHeight();
                if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    bottom = previewSize.getHeight();
                    right = previewSize.getWidth();
                }
                // Example: a portrait 480x360 preview in a 1080x1440 view gives scaleFactorY =
                // 1440 / 480 = 3 and scaleFactorX = 1080 / 360 = 3, so a box left edge of 100 maps
                // to 300.
                float scaleFactorY = previewView.getHeight() / bottom;
                float scaleFactorX = previewView.getWidth() / right;

                periodeQuadroLeft = box.left * scaleFactorX;
                periodeQuadroTop = box.top * scaleFactorY;
                periodeQuadroRight = box.right * scaleFactorX;
                periodeQuadroBottom = box.bottom * scaleFactorY;
                int frameViewBottom = frame.getBottom();
                int frameViewTop = frame.getTop();
                int frameViewLeft = frame.getLeft();
                int frameViewRight = frame.getRight();

                // Markers are moved on the UI thread; each is null-checked, so a layout missing a
                // marker does not crash here.
                runOnUiThread(() -> {
                    if(cornerTopLeft != null) {
                        cornerTopLeft.setX(periodeQuadroLeft);
                        cornerTopLeft.setY(periodeQuadroTop);
                        cornerTopLeft.setVisibility(View.VISIBLE);
                        cornerTopLeft.bringToFront();
                    }
                    if(cornerTopRight != null) {
                        cornerTopRight.setX(periodeQuadroRight);
                        cornerTopRight.setY(periodeQuadroTop);
                        cornerTopRight.setVisibility(View.VISIBLE);
                        cornerTopRight.bringToFront();
                    }
                    if(cornerBottomLeft != null) {
                        cornerBottomLeft.setX(periodeQuadroLeft);
                        cornerBottomLeft.setY(periodeQuadroBottom);
                        cornerBottomLeft.setVisibility(View.VISIBLE);
                        cornerBottomLeft.bringToFront();
                    }
                    if(cornerBottomRight != null) {
                        cornerBottomRight.setX(periodeQuadroRight);
                        cornerBottomRight.setY(periodeQuadroBottom);
                        cornerBottomRight.setVisibility(View.VISIBLE);
                        cornerBottomRight.bringToFront();
                    }

                });
                // The whole box must lie inside the frame's bounds; a partly outside code keeps
                // its markers shown and scanning continues with the next detection.
                if (periodeQuadroLeft >= frameViewLeft && periodeQuadroRight <= frameViewRight &&
                        periodeQuadroTop  >= frameViewTop && periodeQuadroBottom <= frameViewBottom) {
                    // The raw value, display value and value type are packed into a NamedValue and
                    // returned under the "Barcode" extra.
                    NamedValue barcode = new NamedValue(mlKitBarcode.getRawValue(), mlKitBarcode.getDisplayValue(), mlKitBarcode.getValueType());
                    Intent intent = new Intent();
                    intent.putExtra("Barcode", barcode);
                    // The result code here is RESULT_CANCELED, the same as a back press, so a
                    // caller can tell a scan apart only by the presence of the Barcode extra.
                    setResult(RESULT_CANCELED, intent);
                    finish();
                }

            }
        } else {
            // With no barcodes in view, all four markers are hidden so that stale corners do not
            // remain on screen.
            runOnUiThread(() -> {
                if(cornerTopLeft != null) {
                    cornerTopLeft.setVisibility(View.GONE);
                }
                if(cornerTopRight != null) {
                    cornerTopRight.setVisibility(View.GONE);
                }
                if(cornerBottomLeft != null) {
                    cornerBottomLeft.setVisibility(View.GONE);
                }
                if(cornerBottomRight != null) {
                    cornerBottomRight.setVisibility(View.GONE);
                }
            });
        }
    }
}
