package com.ixvalio.camera_scanner.exceptions;

/**
 * Best valid size was not found.
 */
public class CsCameraNotSuitableBestValidSizeException extends CsBaseException {

  /**
   * Fixed message; the rejected sizes are not included.
   */
  public CsCameraNotSuitableBestValidSizeException() {
    super("Could not find suitable best valid size.");
  }
}
