/*
 * Unchecked scanner error meaning the camera reports no supported picture sizes at all.
 */
package com.ixvalio.camera_scanner.exceptions;

/**
 * No picture sizes supported.
 */
public class CsCameraNotSupportedPictureSizesException extends CsBaseException {

  public CsCameraNotSupportedPictureSizesException() {
    super("Could not find supported picture sizes.");
  }
}
