package com

/**
 * ISO 3166-1 country code and language code of the device; either may be unknown.
 */
data class CountryInfo(val countryCode: String?, val languageCode: String?)
