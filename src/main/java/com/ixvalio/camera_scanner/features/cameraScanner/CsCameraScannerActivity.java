/*
 * Full-screen portrait activity that hosts the scanner fragment and hands it a listener and
 * options. onAttachFragment keeps the fragment reference, and initViews then uses it to call
 * initialize with the static pendingListener and the serialized OPTIONS extra. The static listener
 * is cleared in onDestroy, and the activity finishes itself whenever it is paused.
 */
package com.ixvalio.camera_scanner.features.cameraScanner;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import app.camera.scanner.LayoutIds;
import app.camera.scanner.feature.scanning.CameraScannerCallbacks;
import app.camera.scanner.feature.scanning.CameraScannerOptions;
import app.base.BaseActivity;

/**
 * Camera scanner full screen activity.
 */
public class CsCameraScannerActivity extends BaseActivity {

  /**
   * Static so a listener can reach the next instance without going through the intent; each
   * onDestroy clears it.
   */
  public static CameraScannerCallbacks pendingListener;
  public CsCameraScannerFragment fragment;

  @Override
  public void initViews(Bundle savedInstanceState) {
    // Notify listener fragment if needed.
    if (getIntent() != null) {
      // Relies on fragment having been set by onAttachFragment, otherwise this dereferences null;
      // a missing OPTIONS extra passes null options.
      fragment.initialize(pendingListener,
          (CameraScannerOptions) getIntent().getSerializableExtra("OPTIONS"));
    }
  }

  @Override
  public void onAttachFragment(Fragment fragment) {
    super.onAttachFragment(fragment);

    if (fragment instanceof CsCameraScannerFragment) {
      // Reference fragment.
      this.fragment = (CsCameraScannerFragment) fragment;
    }
  }

  @SuppressLint("SourceLockedOrientationActivity")
  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Hide all system UI.
    getWindow().getDecorView().setSystemUiVisibility(
        getWindow().getDecorView().getSystemUiVisibility()
            ^ View.SYSTEM_UI_FLAG_LOW_PROFILE ^ View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            ^ View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION ^ View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            ^ View.SYSTEM_UI_FLAG_FULLSCREEN ^ View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

    // Portrait orientation.
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
  }

  @Override public void onDestroy() {
    super.onDestroy();

    pendingListener = null;
  }

  @Override public void onPause() {
    super.onPause();

    // Pausing ends the activity, so the scanner is never resumed from the background.
    finish();
  }

  @Override
  public int getLayoutId() {
    return LayoutIds.cs_activity_camera_scanner;
  }
}
