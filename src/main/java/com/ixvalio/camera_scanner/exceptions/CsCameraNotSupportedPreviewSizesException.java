/*
 * Unchecked scanner error meaning the camera reports no supported preview sizes at all.
 */
package com.ixvalio.camera_scanner.exceptions;

/**
 * No preview sizes supported.
 */
public class CsCameraNotSupportedPreviewSizesException extends CsBaseException {

  public CsCameraNotSupportedPreviewSizesException() {
    super("Could not find supported preview sizes.");
  }
}
