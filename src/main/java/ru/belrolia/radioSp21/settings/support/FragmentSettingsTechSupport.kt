/*
 * Hosts the tech support screen as a ComposeView returned from a Fragment. It takes the user view
 * model, app scopes and issuer provider from Koin. From them it builds a tech support view model
 * using the current profile email, a fixed package string, the stored user id and a configured
 * source URL. That view model is then handed to SettingsTechSupport under MaterialTheme.
 */
package ru.belrolia.radioSp21.settings.support

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import com.ApiConfig
import com.createTechSupportViewModel
import org.koin.android.ext.android.get
import ru.belrolia.reader4.ApiEngineHelper
import ru.belrolia.reader4.ReaderApp
import ru.belrolia.riadata.core.di.external.IssuerProvider
import ru.belrolia.riadata.core.di.internal.AppScopes
import ru.belrolia.riadata.settings.di.internal.UserViewModel

class FragmentSettingsTechSupport : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            // The composition is torn down as soon as the view detaches from its window.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnDetachedFromWindow)
            val userVM: UserViewModel = get()
            setContent {
                // Each new profile value recomposes this block, which rebuilds vm with the current
                // email. A null profile or user gives an empty email.
                val profile by userVM.profileStateFlow.collectAsState()
                val scopes: AppScopes = get()
                val issuerProvider: IssuerProvider = get()
                // The !! on getSourceUrl throws NullPointerException if no URL is configured.
                val vm = createTechSupportViewModel(
                    scopes,
                    issuerProvider,
                    "%d / %d",
                    profile?.user?.email ?: "",
                    "ru.belrolia.reader",
                    ApiEngineHelper.getInstance().getUserId(ReaderApp.getInstance()),
                    ApiConfig.getSourceUrl(110)!!,
                    {
                        // The message text is resolved from the ComposeView's context each time
                        // the callback fires.
                        userVM.showMessage(context.getString(2131886748))
                    })
                MaterialTheme {
                    SettingsTechSupport(vm)
                }
            }
        }
    }
}
