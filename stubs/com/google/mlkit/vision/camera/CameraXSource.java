// Stand-in for ML Kit camera's com.google.mlkit.vision.camera.CameraXSource (com.google.mlkit:camera, which no registry serves): a plain camera source; there is no camera behind it, so it delivers no frames and has no preview size.
package com.google.mlkit.vision.camera;

import android.util.Size;

import androidx.camera.view.PreviewView;

public class CameraXSource {

    public final CameraSourceConfig config;
    public final PreviewView previewView;

    public CameraXSource(CameraSourceConfig config, PreviewView previewView) {
        this.config = config;
        this.previewView = previewView;
    }

    public void start() {
    }

    public void stop() {
    }

    public void close() {
    }

    public Size getPreviewSize() {
        return null;
    }
}
