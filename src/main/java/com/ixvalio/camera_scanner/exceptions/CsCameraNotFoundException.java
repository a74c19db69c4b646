/*
 * Unchecked scanner error, raised when the requested camera cannot be found.
 */
package com.ixvalio.camera_scanner.exceptions;

/**
 * Camera was not found.
 */
public class CsCameraNotFoundException extends CsBaseException {

  public CsCameraNotFoundException() {
    super("Could not find requested camera.");
  }
}
