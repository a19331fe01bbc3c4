/*
 * Inflates the main settings list, binds it and wires every row. Nine rows share one kind of click
 * handler that starts SputnikSettingsActivity21 with the clicked view's id. The edition row shows
 * the selected edition's label and opens EditionActivity. Three switches read and write core
 * preferences.
 */
package com

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import ru.belrolia.radioSp21.obsolete.settings.SputnikSettingsActivity21
import ru.belrolia.reader.R
import ru.belrolia.reader.activity.EditionActivity
import ru.belrolia.riadata.settings.di.modules.GlobalInjectionsKt

/**
 * The settings' main list. Each entry opens its screen in SputnikSettingsActivity21, whose request
 * code is the entry's view id; the edition entry opens the edition screen.
 */
class FragmentSettingsMain : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = SettingsBinding.bind(inflater.inflate(R.layout.fragment_settings_main, container, false))
        val prefs = GlobalInjectionsKt.corePrefs()
        // Each handler passes it.id, the clicked view's own id, so the rows are told apart only by
        // their layout ids.
        listOf(
            binding.fontChangeButton, binding.settingsAboutMenuButton, binding.settingsAgreementMenuButton,
            binding.settingsPrivacyButton, binding.settingsCookieButton, binding.settingsRulesMenuButton,
            binding.settingsFeedbackButton, binding.settingsFeedbackNativeButton, binding.settingsSupportMenuButton
        ).forEach { entry ->
            entry.setOnClickListener { SputnikSettingsActivity21.start(requireActivity(), it.id) }
        }
        // When no edition is selected, the label keeps the text the layout gives it.
        LocaleHelper.getSelectedEdition()?.let { binding.editionChangeLanguage.text = LocaleHelper.getEditionLabel(it) }
        binding.editionChangeButton.setOnClickListener {
            // isRebooting is put into the intent as true for EditionActivity to read.
            startActivity(Intent(requireContext(), EditionActivity::class.java).putExtra("isRebooting", true))
        }
        // Each switch gets its stored value before its listener is attached. Setting isChecked
        // therefore does not write the same preference straight back.
        binding.switchNotificationNewsMain.isChecked = prefs.isPushNotificationsEnabled
        binding.switchNotificationNewsMain.setOnCheckedChangeListener { _, checked -> prefs.isPushNotificationsEnabled = checked }
        binding.switchDarkTheme.isChecked = prefs.isDarkMode
        binding.switchDarkTheme.setOnCheckedChangeListener { _, checked -> prefs.isDarkMode = checked }
        binding.switchLoadingImage.isChecked = prefs.isLoadingImage
        binding.switchLoadingImage.setOnCheckedChangeListener { _, checked -> prefs.isLoadingImage = checked }
        return binding.rootView
    }
}
