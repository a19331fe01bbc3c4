package ru.belrolia.reader5.util

import com.KoinHelper
import org.koin.android.ext.koin.androidContext
import ru.belrolia.di.getApplicationModule
import ru.belrolia.reader4.ReaderApp
import ru.belrolia.reader5.di.getApiPodcastModule
import ru.belrolia.reader5.di.getRetrofitModule
import ru.belrolia.riadata.core.di.modules.getCoreDataModule
import ru.belrolia.riadata.settings.di.modules.getUserPrefsModule

class KoinStarter {
	companion object {
		/**
		 * ReaderApp.getInstance() must already return the application, since it becomes the Koin
		 * Android context.
		 */
		fun doStartKoin() {
			KoinHelper.start {
				val app = ReaderApp.getInstance()
				androidContext(
					app
				)
				modules(
					listOf(
						getApplicationModule(),
						getRetrofitModule(),
						getApiPodcastModule(),
						getCoreDataModule(),
						getUserPrefsModule()
					)
				)
			}
		}
	}
}
