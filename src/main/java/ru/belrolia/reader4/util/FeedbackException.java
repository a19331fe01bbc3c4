/*
 * An unchecked exception whose only state is the given message.
 */
package ru.belrolia.reader4.util;

public class FeedbackException extends RuntimeException {
  public FeedbackException(String i) {
    super(i);
  }
}
