// Stand-in for ML Kit camera's com.google.mlkit.vision.camera.DetectionTaskCallback (com.google.mlkit:camera, which no registry serves): receives the task of each frame's detection.
package com.google.mlkit.vision.camera;

import com.google.android.gms.tasks.Task;

public interface DetectionTaskCallback<ResultT> {

    void onDetectionTaskReceived(Task<ResultT> detectionTask);
}
