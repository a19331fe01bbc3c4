package ru.belrolia.riadata.settings.di.modules

import org.koin.dsl.module
import ru.belrolia.riadata.settings.di.internal.RiaBestPrefs
import ru.belrolia.riadata.settings.di.internal.RiaCorePrefs
import ru.belrolia.riadata.settings.di.internal.RiaFeedPrefs
import ru.belrolia.riadata.settings.di.internal.RiaRatingPrefs
import ru.belrolia.riadata.settings.prefs.RiaBestPrefsImpl
import ru.belrolia.riadata.settings.prefs.RiaCorePrefsImpl
import ru.belrolia.riadata.settings.prefs.RiaFeedPrefsImpl
import ru.belrolia.riadata.settings.prefs.RiaRatingPrefsImpl

/**
 * The settings objects, one each; they read and write the AppPrefsProvider's file, so coreDataModule
 * must be loaded with this one.
 */
val userPrefsModule = module {
    single<RiaCorePrefs> { RiaCorePrefsImpl(get()) }
    single<RiaFeedPrefs> { RiaFeedPrefsImpl() }
    single<RiaBestPrefs> { RiaBestPrefsImpl(get()) }
    single<RiaRatingPrefs> { RiaRatingPrefsImpl(get()) }
}
