/*
 * An open subclass of PaintDelegateRoot that adds no members of its own.
 */
package com;

public class PaintDelegateBase extends PaintDelegateRoot {
}
