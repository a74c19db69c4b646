// Stand-in for ML Kit camera's com.google.mlkit.vision.camera.CameraXSource (com.google.mlkit:camera, which no registry serves): a camera source that, once started, has the preview size it was asked for and hands its detection callback what the detector read in each frame; the frames and the reading are the device's part, given through frame().
package com.google.mlkit.vision.camera;

import android.util.Size;

import androidx.camera.view.PreviewView;

import com.google.android.gms.tasks.Tasks;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CameraXSource {

    private static final List<CameraXSource> started = new CopyOnWriteArrayList<>();

    public final CameraSourceConfig config;
    public final PreviewView previewView;
    private Size previewSize;

    public CameraXSource(CameraSourceConfig config, PreviewView previewView) {
        this.config = config;
        this.previewView = previewView;
    }

    public void start() {
        // This keeps the requested size as given, where ML Kit's source picks a size the camera
        // supports, which may differ.
        previewSize = new Size(config.requestedPreviewWidth, config.requestedPreviewHeight);
        if (!started.contains(this)) started.add(this);
    }

    public void stop() {
        started.remove(this);
    }

    public void close() {
        stop();
    }

    public Size getPreviewSize() {
        return previewSize;
    }

    /** The device's part: a frame in which the detector read these results, handed to each started source's callback. */
    @SuppressWarnings("unchecked")
    public static <ResultT> void frame(ResultT detected) {
        for (CameraXSource source : started) {
            ((DetectionTaskCallback<ResultT>) source.config.detectionTaskCallback).onDetectionTaskReceived(Tasks.forResult(detected));
        }
    }
}
