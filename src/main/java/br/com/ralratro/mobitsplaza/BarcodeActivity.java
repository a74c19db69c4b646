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

import androidx.appcompat.app.AlertController;
import androidx.camera.view.PreviewView;

import app.core.LayoutIds;
import app.core.ResourceIds;
import app.core.ViewIds;
import app.model.NamedValue;

import b.b.k.i_2;
import b.b.k.l;
import b.e.b.v0;
import b.t.h_2;
import b.t.m;

import com.google.mlkit.vision.barcode.internal.BarcodeScannerImpl;

import d.h.a.c.j.n.u3;
import d.h.a.c.q.f_2;
import d.h.e.b.a.e.e_2;
import d.h.e.b.b.b_2;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public final class BarcodeActivity extends l {
    public ImageView cornerTopLeft;
    public ImageView cornerTopRight;
    public ImageView cornerBottomLeft;
    public ImageView cornerBottomRight;
    public b_2 scanner;
    public int barcodeFormat;
    public float periodeQuadroTop;
    public float periodeQuadroLeft;
    public float periodeQuadroRight;
    public float periodeQuadroBottom;
    public Future<b.e.c.d_2> cameraProviderFuture;
    public PreviewView previewView;
    public ImageView frame;

    public final void adjustLayoutForOrientation(int orientation) {
        int screenHeight = getResources().getDisplayMetrics().widthPixels;
        if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
            screenHeight = getResources().getDisplayMetrics().heightPixels;
        }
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

        RelativeLayout.LayoutParams layoutFundoTopParams = (RelativeLayout.LayoutParams) layoutFundoTop.getLayoutParams();
        layoutFundoTopParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutFundoTopParams.height = (getResources().getDisplayMetrics().heightPixels - borderSize) / 2;
        layoutFundoTop.setLayoutParams(layoutFundoTopParams);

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

    public final void showErrorAndExit(int message) {
        i_2.a_2 dialog = new i_2.a_2(this);
        // Sets the dialog message
        AlertController.b_2 params = dialog.a;
        params.h = params.a.getText(message);
        dialog.c(ResourceIds.ok,(dialogInterface, i) -> {
                    dialogInterface.dismiss();
                    finish();
                }
        );
        dialog.b();
    }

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
        adjustLayoutForOrientation(getResources().getConfiguration().orientation);
        barcodeFormat = getIntent().getIntExtra("BarcodeFormat", 0);

        String message = getIntent().getStringExtra("BarcodeMessage");
        if(message != null) {
            findViewById(ViewIds.ajudaView).setVisibility(View.VISIBLE);
            TextView mensagemTextView = findViewById(ViewIds.mensagemTextView);
            mensagemTextView.setText(message);
        }
        if (b.k.f.a_2.a(this, Manifest.permission.CAMERA) !=
                PackageManager.PERMISSION_GRANTED) {
            // Permission is not granted
            b.k.e.a_2.a(this,
                    new String[]{Manifest.permission.CAMERA},
                    2);
        }
        cameraProviderFuture = b.e.c.d_2.a(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (scanner != null) {
            scanner.b();
            scanner.j.k.set(true);
            m lifecycleRegistry = scanner.r;
            if (lifecycleRegistry.b_4 == h_2.b_2.CREATED) {
                lifecycleRegistry.b(h_2.b_2.DESTROYED);
                b_2.v.a("CameraXSource", "close");
                scanner.m_2.a();

                scanner.a(u3.EVENT_TYPE_CLOSE);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (scanner != null) {
            scanner.b();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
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

        boolean hasCameraAvailable = false;
        try {
            b.e.c.d_2 cameraProvider = cameraProviderFuture.get();
            if(cameraProvider != null) {
                v0 cameraSelector = v0.b;
                // Selecting from the available cameras fails when none matches
                try {
                    cameraSelector.b(cameraProvider.b_4.a_5.b());
                    hasCameraAvailable = true;
                } catch (IllegalArgumentException e) {
                    hasCameraAvailable = false;
                }
            }
        } catch (ExecutionException | InterruptedException e) {
            Log.w("BARCODE", "hasCameraAvailable: ", e);
        }

        if (hasCameraAvailable) {
            if (scanner == null) {

                int format = barcodeFormat;
                int[] formats = {};
                for (int additionalFormat : formats) {
                    format |= additionalFormat;
                }

                d.h.e.b.a.b_2 options = new d.h.e.b.a.b_2(format, null);
                d.f.a.n.f.b_2.b(options, "You must provide a valid BarcodeScannerOptions.");
                BarcodeScannerImpl barcodeScanner = d.h.e.a.c.i_2.b().a(e_2.class).a(options);

                Context appContext = getApplicationContext();
                d.h.e.b.b.c_2 callback = task -> task.a((f_2<List>) this::onBarcodesDetected);
                d.f.a.n.f.b_2.b(appContext, "Context must be non-null.");
                Context baseAppContext = appContext.getApplicationContext();
                Context context = baseAppContext != null ? baseAppContext : appContext;
                d.f.a.n.f.b_2.b(barcodeScanner, "The Detector must be non-null.");
                d.f.a.n.f.b_2.b(callback, "The DetectionTaskCallback  must be non-null.");
                d.h.e.b.b.d.a_2 detector = new d.h.e.b.b.d.a_2<>(barcodeScanner, callback);

                scanner = new b_2(new d.h.e.b.b.a_2(context, detector, 1, 480, 360), previewView);
            }
            scanner.a();
        } else {
            showErrorAndExit(ResourceIds.erro_camera_nao_disponivel);
        }
    }

    public void onBarcodesDetected(List<d.h.e.b.a.d.a_2> barcodes) {
        if(barcodes.size() > 0) {
            d.h.e.b.a.d.a_2 mlKitBarcode = barcodes.get(0);
            Rect box = null;
            if (mlKitBarcode != null) {
                box = mlKitBarcode.b;
            }
            Size previewSize = scanner.s;
            if (box != null && previewSize != null) {
                float bottom = previewSize.getWidth();
                float right = previewSize.getHeight();
                if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    bottom = previewSize.getHeight();
                    right = previewSize.getWidth();
                }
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
                if (periodeQuadroLeft >= frameViewLeft && periodeQuadroRight <= frameViewRight &&
                        periodeQuadroTop  >= frameViewTop && periodeQuadroBottom <= frameViewBottom) {
                    NamedValue barcode = new NamedValue(mlKitBarcode.a.a(), mlKitBarcode.a.c(), mlKitBarcode.a.d());
                    Intent intent = new Intent();
                    intent.putExtra("Barcode", barcode);
                    setResult(RESULT_CANCELED, intent);
                    finish();
                }

            }
        } else {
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
