/*
 * Starts the global Koin dependency container once for the app. It binds the ReaderApp instance as
 * the Android context and registers the app, network, podcast API, core data, preferences and user
 * account modules.
 */
package ru.belrolia.reader5.util

import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import ru.belrolia.di.applicationModule
import ru.belrolia.reader4.ReaderApp
import ru.belrolia.reader5.di.apiPodcastModule
import ru.belrolia.reader5.di.retrofitModule
import ru.belrolia.riadata.core.di.modules.coreDataModule
import ru.belrolia.riadata.settings.di.modules.userAccountApiModule
import ru.belrolia.riadata.settings.di.modules.userAccountRepoModule
import ru.belrolia.riadata.settings.di.modules.userPrefsModule

class KoinStarter {
	companion object {
		fun doStartKoin() {
			// Koin allows a single global start; calling doStartKoin a second time makes startKoin
			// throw.
			startKoin {
				val app = ReaderApp.getInstance()
				androidContext(
					app
				)
				modules(
					listOf(
						applicationModule,
						retrofitModule,
						apiPodcastModule,
						coreDataModule,
						userPrefsModule,
						userAccountApiModule,
						userAccountRepoModule
					)
				)
			}
		}
	}
}
