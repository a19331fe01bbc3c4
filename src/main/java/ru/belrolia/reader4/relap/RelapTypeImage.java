package ru.belrolia.reader4.relap;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a string that names the picture shape of recommendations: "standard", "wide",
 * "ultraWide", "square".
 */
@Retention(RetentionPolicy.SOURCE)
public @interface RelapTypeImage {
}
