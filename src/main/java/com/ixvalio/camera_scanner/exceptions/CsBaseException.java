package com.ixvalio.camera_scanner.exceptions;

/**
 * Base exception type for camera scanner.
 */
public abstract class CsBaseException extends RuntimeException {

  /**
   * Unchecked, so camera setup failures need no throws clause.
   */
  public CsBaseException() {
    super();
  }

  /**
   * The message is passed on unchanged; no cause is ever attached.
   */
  public CsBaseException(String detailMessage) {
    super(detailMessage);
  }
}
