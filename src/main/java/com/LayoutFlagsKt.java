/*
 * Bit helpers for packed alignment flags: masks 7, 24 and 32 pick out bits 0-2, bits 3-4 and bit
 * 5, and combineFlags ORs parts back together.
 */
package com;

import android.annotation.SuppressLint;

public final class LayoutFlagsKt {
  @SuppressLint("WrongConstant")
  public static final int combineFlags(
      int alignment, int horizontalMask, int extraFlagMask) {
    return alignment | horizontalMask | extraFlagMask;
  }

  @SuppressLint("WrongConstant")
  public static final int getAlignmentMask(int alignment) {
    return alignment & 7;
  }

  @SuppressLint("WrongConstant")
  public static final int getExtraFlagMask(int alignment) {
    return alignment & 32;
  }

  @SuppressLint("WrongConstant")
  public static final int getHorizontalMask(int alignment) {
    return alignment & 24;
  }

  /**
   * Zero extra parts make this return the alignment unchanged.
   */
  public static final int toFlags(int alignment) {
    return combineFlags(alignment, 0, 0);
  }
}
