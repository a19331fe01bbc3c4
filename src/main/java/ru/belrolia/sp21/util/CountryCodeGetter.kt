package ru.belrolia.sp21.util

import android.annotation.TargetApi
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.telephony.TelephonyManager
import com.CountryInfo
import java.util.Locale

/**
 * Country and language are read from the SIM, the network or the configuration locale. Any failure
 * gives null instead of an exception.
 */
object CountryCodeGetter {

    private val TAG = javaClass::getSimpleName.toString()

    /**
     * Determines a country code by Locale
     * @param configuration of app configuration
     * @return ISO 3166-1 alpha-2 country code
     */
    fun getCountryCode(configuration: Configuration): String? {
        try {
            // Configuration.locales exists only from API 24. Older versions fall back to the
            // deprecated single locale field.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                getLocaleApi24(configuration)?.country
            } else {
                getLocaleLegacy(configuration)?.country
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    /**
     * Determines a language code by Locale
     * @param configuration of app configuration
     * @return language code of the locale, or null when it is empty
     */
    fun getLanguageCode(configuration: Configuration): String? {
        try {
            val language = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                getLocaleApi24(configuration)?.language
            } else {
                getLocaleLegacy(configuration)?.language
            }
            // Callers get either null or a non-empty language code, never "".
            if (language == null || language.isEmpty()) {
                return null
            } else {
                return language
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Retrieves network country ISO.
     * @param applicationContext is the instance of Application
     * @return ISO 3166-1 alpha-2 country code
     */
    fun getNetworkCountry(applicationContext: Context): String? {
        try {
            // A missing telephony service fails the cast. That failure is caught and gives null.
            return (applicationContext.getSystemService(
                    Context.TELEPHONY_SERVICE) as TelephonyManager).networkCountryIso
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    /**
     * Retrieves sim card country ISO.
     * @param applicationContext is the instance of Application
     * @return ISO 3166-1 alpha-2 country code
     */
    fun getSimCountry(applicationContext: Context): String? {
        try {
            return (applicationContext.getSystemService(
                    Context.TELEPHONY_SERVICE) as TelephonyManager).simCountryIso
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    /**
     * Resolves the country code from SIM, network or locale, and the language code from locale.
     * @return null when neither code is known
     */
    fun getCountryInfo(context: Context): CountryInfo? {
        // Priority is SIM, then network, then locale. An empty string counts as unknown and moves
        // on to the next source.
        var countryIso = getSimCountry(context)

        if (countryIso == null || countryIso.isEmpty()) {
            countryIso = getNetworkCountry(context)
        }

        val resources = context.resources
        val configuration = resources.configuration

        if (countryIso == null || countryIso.isEmpty()) {
            countryIso = getCountryCode(configuration)
        }

        val langIso = getLanguageCode(configuration)

        // Null is returned only when both codes are missing. CountryInfo may still get one null or
        // empty value.
        if (countryIso == null || countryIso.isEmpty()) {
            if (langIso == null || langIso.isEmpty()) {
                return null
            }
        }

        return CountryInfo(countryIso, langIso)
    }

    @TargetApi(Build.VERSION_CODES.N)
    fun getLocaleApi24(configuration: Configuration): Locale? {
        // Index 0 is the user's top-priority locale.
        return configuration.locales.get(0)
    }

    @Suppress("DEPRECATION")
    fun getLocaleLegacy(configuration: Configuration): Locale? {
        return configuration.locale
    }
}
