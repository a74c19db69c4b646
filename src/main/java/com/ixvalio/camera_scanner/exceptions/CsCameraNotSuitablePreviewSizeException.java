/*
 * Unchecked scanner error meaning no suitable preview size could be chosen for display.
 */
package com.ixvalio.camera_scanner.exceptions;

/**
 * Preview size was not found.
 */
public class CsCameraNotSuitablePreviewSizeException extends CsBaseException {

  public CsCameraNotSuitablePreviewSizeException() {
    super("Could not find suitable preview size.");
  }

}
