/*
 * An unchecked exception that carries only its message string.
 */
package ru.belrolia.reader4.util;

public class BridgeException extends RuntimeException {
  public BridgeException(String i) {
    super(i);
  }
}
