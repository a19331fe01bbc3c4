/*
 * Provides the tech support form's view model for a composition, an e-mail format check, and a
 * lookup from a context to its activity. The view model is kept across recompositions and is
 * rebuilt only when email or feedbackUrl changes.
 */
package com

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.util.Patterns
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import ru.belrolia.domain.feedback.DefaultSettingsTechSupportViewModel
import ru.belrolia.riadata.core.di.external.IssuerProvider
import ru.belrolia.riadata.core.di.internal.AppScopes

/**
 * The form's view model for this composition: its coroutine scope, keyboard and context.
 */
@Composable
fun createTechSupportViewModel(
    appScopes: AppScopes,
    issuerProvider: IssuerProvider,
    symbolsLeftTemplate: String,
    email: String,
    appId: String,
    userId: String,
    feedbackUrl: String,
    onResult: (Boolean) -> Unit,
): SettingsTechSupportViewModel {
    val scope = rememberCoroutineScope()
    val keyboard = LocalSoftwareKeyboardController.current
    val context = LocalContext.current
    // Only these two values are keys. A new onResult, userId or any other argument keeps the old
    // instance, which still holds the old value.
    return remember(email, feedbackUrl) {
        DefaultSettingsTechSupportViewModel(
            appScopes, issuerProvider, symbolsLeftTemplate, email, scope, keyboard, context,
            appId, userId, feedbackUrl, onResult
        )
    }
}

/**
 * matches() needs the whole string to fit Android's e-mail pattern, so an empty string or an
 * address surrounded by extra text fails.
 */
fun isValidEmail(email: String): Boolean = Patterns.EMAIL_ADDRESS.matcher(email).matches()

/**
 * The activity this context belongs to, looking through context wrappers, or null.
 */
fun Context.findActivity(): Activity? {
    var context: Context? = this
    // Unwraps baseContext until it reaches an Activity or a context that is not a wrapper. The
    // Activity test comes first because an Activity is itself a ContextWrapper.
    while (context is ContextWrapper) {
        if (context is Activity) return context
        context = context.baseContext
    }
    return null
}
