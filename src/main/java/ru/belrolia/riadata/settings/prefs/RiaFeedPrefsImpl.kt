package ru.belrolia.riadata.settings.prefs

import ru.belrolia.riadata.settings.di.internal.RiaFeedPrefs

/**
 * Has no values yet: RiaFeedPrefs declares none.
 */
class RiaFeedPrefsImpl : RiaFeedPrefs
