/*
 * Formats a long time value as year/month/day between FormatType's prefix and suffix; toString
 * gives name().
 */
package com;

public class DateFormatType extends FormatType {
  public DateFormatType(String str, int i, int i2, int i3, String str2, String[] strArr) {
    // Passes null as the seventh FormatType argument.
    this(str, i, i2, i3, str2, strArr, null);
  }
  public DateFormatType(String str, int i, int i2, int i3, String str2, String[] strArr, String str3) {
    super(str, i, i2, i3, str2, strArr, str3);
  }

  @Override
  public String toString() {
    return name();
  }

  @Override
  public String format(long now) {
    return getPrefix() + DateParts.year(now) + "/" + DateParts.month(now) + "/" + DateParts.day(now) + suffix;
  }
}
