/*
 * Hosts a Compose screen inside a fragment. The fragment's view is a ComposeView created on the
 * fragment's context.
 */
package com

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import ru.belrolia.radioSp21.settings.font.`ComposableSingletons$FragmentSettingsDecorFontKt`

/**
 * The font size screen (SettingsDecorFont).
 */
class FragmentSettingsFont : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            // The content is the lambda-1 composable held by that singleton object.
            setContent(`ComposableSingletons$FragmentSettingsDecorFontKt`.`lambda-1`)
        }
}
