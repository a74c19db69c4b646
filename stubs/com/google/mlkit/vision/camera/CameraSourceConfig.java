// Stand-in for ML Kit camera's com.google.mlkit.vision.camera.CameraSourceConfig (com.google.mlkit:camera, which no registry serves): the context, detector, callback, facing and preview size of a CameraXSource.
package com.google.mlkit.vision.camera;

import android.content.Context;

import com.google.mlkit.vision.common.internal.Detector;

public class CameraSourceConfig {

    public static final int CAMERA_FACING_FRONT = 0;
    public static final int CAMERA_FACING_BACK = 1;

    public final Context context;
    public final Detector<?> detector;
    public final DetectionTaskCallback<?> detectionTaskCallback;
    public final int facing;
    public final int requestedPreviewWidth;
    public final int requestedPreviewHeight;

    CameraSourceConfig(Builder<?> builder) {
        this.context = builder.context;
        this.detector = builder.detector;
        this.detectionTaskCallback = builder.callback;
        this.facing = builder.facing;
        this.requestedPreviewWidth = builder.width;
        this.requestedPreviewHeight = builder.height;
    }

    public static class Builder<ResultT> {
        final Context context;
        final Detector<ResultT> detector;
        final DetectionTaskCallback<ResultT> callback;
        int facing = CAMERA_FACING_BACK;
        int width;
        int height;

        public Builder(Context context, Detector<ResultT> detector, DetectionTaskCallback<ResultT> callback) {
            this.context = context;
            this.detector = detector;
            this.callback = callback;
        }

        public Builder<ResultT> setFacing(int facing) {
            this.facing = facing;
            return this;
        }

        public Builder<ResultT> setRequestedPreviewSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public CameraSourceConfig build() {
            return new CameraSourceConfig(this);
        }
    }
}
