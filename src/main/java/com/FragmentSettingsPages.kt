/*
 * An open fragment shows a SourceView for a numeric source id. Each subclass fixes its id through
 * the base constructor, so the subclasses keep the no-argument constructor the fragment manager
 * needs to recreate them.
 */
package com

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * A settings page that shows one handshake source (ApiConfig.getSourceUrl).
 */
open class FragmentSettingsSource(private val source: Int) : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        SourceView(requireContext()).apply { setSource(source) }
}

class FragmentSettingsAgreement : FragmentSettingsSource(80)

class FragmentSettingsPrivacy : FragmentSettingsSource(90)

class FragmentSettingsCookie : FragmentSettingsSource(430)

class FragmentSettingsRules : FragmentSettingsSource(370)

class FragmentSettingsFeedback : FragmentSettingsSource(440)
