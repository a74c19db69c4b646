/*
 * Unchecked scanner error meaning no suitable preview frame-rate range was found.
 */
package com.ixvalio.camera_scanner.exceptions;

/**
 * Fps was not found.
 */
public class CsCameraNotSuitableFpsException extends CsBaseException {

  public CsCameraNotSuitableFpsException() {
    super("Could not find suitable preview frames per second range.");
  }
}
