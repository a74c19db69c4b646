/*
 * Unchecked scanner error meaning no suitable picture size could be chosen for capture.
 */
package com.ixvalio.camera_scanner.exceptions;

/**
 * Picture size was not found.
 */
public class CsCameraNotSuitablePictureSizeException extends CsBaseException {

  public CsCameraNotSuitablePictureSizeException() {
    super("Could not find suitable picture size.");
  }
}
