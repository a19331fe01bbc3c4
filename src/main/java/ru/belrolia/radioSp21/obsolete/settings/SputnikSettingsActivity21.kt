/*
 * Hosts one settings screen in the R.id.settings container, chosen from the integer that start
 * puts in the "req_code" extra. onCreate inflates the binding and installs the toolbar as action
 * bar. Only on a fresh launch does it let openSettingsFragment pick the fragment and the title.
 * Whenever the back stack changes, or the toolbar is reinstalled after a configuration change,
 * updateTitle derives the title from the type of the last fragment in the manager. The Up button
 * is routed to onBackPressed.
 */
package ru.belrolia.radioSp21.obsolete.settings

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.MenuItem
import androidx.fragment.app.Fragment
import com.FragmentSettingsAgreement
import com.FragmentSettingsCookie
import com.FragmentSettingsFeedback
import com.FragmentSettingsFont
import com.FragmentSettingsMain
import com.FragmentSettingsPrivacy
import com.FragmentSettingsRules
import com.SettingsActivityBinding
import com.applyTitleFont
import ru.belrolia.radioSp21.obsolete.settings.main.FragmentSettingsAbout
import ru.belrolia.radioSp21.settings.support.FragmentSettingsTechSupport
import ru.belrolia.radioSp21.views.AnimationOverriddenActivityBaseSp21
import ru.belrolia.reader.R

class SputnikSettingsActivity21 : AnimationOverriddenActivityBaseSp21() {
    /**
     * Assigned in onCreate; setupToolbar reads it, so nothing may call setupToolbar before
     * onCreate has inflated the layout.
     */
    lateinit var binding: SettingsActivityBinding

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Reinstalls the toolbar as action bar and refreshes the title after a configuration
        // change handled without recreating the activity.
        setupToolbar()
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = SettingsActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupToolbar()

        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            setDisplayShowTitleEnabled(true)
            setHomeButtonEnabled(true)
        }

        // On restore the fragment manager brings back the existing fragment, so it is not replaced
        // by a fresh instance.
        if (savedInstanceState == null) {
            openSettingsFragment()
        }

        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportFragmentManager.addOnBackStackChangedListener {
            updateTitle()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The Up arrow behaves exactly like the back button.
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    fun openSettingsFragment() {
        // Example: start(parent, R.id.fontChangeButton) ends in the FragmentSettingsFont branch,
        // while a launch without the extra reads 0 and shows FragmentSettingsMain. Any code not
        // listed reaches the else branch and throws.
        val titleRes: Int = when (requestCode) {
            0 -> {
                replaceFragment(R.id.settings, FragmentSettingsMain())
                2131886543
            }

            R.id.fontChangeButton -> {
                replaceFragment(R.id.settings, FragmentSettingsFont())
                2131886767
            }

            R.id.settingsAboutMenuButton -> {
                replaceFragment(R.id.settings, FragmentSettingsAbout())
                2131886737
            }

            R.id.settingsFeedbackButton -> {
                replaceFragment(R.id.settings, FragmentSettingsFeedback())
                2131886649
            }

            R.id.settingsAgreementMenuButton -> {
                replaceFragment(R.id.settings, FragmentSettingsAgreement())
                2131886739
            }

            R.id.settingsCookieButton -> {
                replaceFragment(R.id.settings, FragmentSettingsCookie())
                2131886418
            }

            R.id.settingsPrivacyButton -> {
                replaceFragment(R.id.settings, FragmentSettingsPrivacy())
                2131886760
            }

            R.id.settingsRulesMenuButton -> {
                replaceFragment(R.id.settings, FragmentSettingsRules())
                2131886155
            }

            // Both of these codes open the same tech support fragment.
            R.id.settingsFeedbackNativeButton,
            R.id.settingsSupportMenuButton -> {
                replaceFragment(R.id.settings, FragmentSettingsTechSupport())
                2131886746
            }

            else -> {
                throw Exception("fix it $requestCode !!!")
            }
        }
        // The replace is committed asynchronously and never added to the back stack, so the
        // listener from onCreate does not fire for it and the title is set here instead.
        setTitle(titleRes)
    }

    fun updateTitle() {
        // Guards currentFragment, whose last() throws on an empty list; a fragment of any type not
        // listed leaves the title unchanged.
        if (supportFragmentManager.fragments.isNotEmpty()) {
            val current = currentFragment
            if (current is FragmentSettingsTechSupport)
                setTitle(2131886746)
            else if (current is FragmentSettingsFont)
                setTitle(2131886769)
            else if (current is FragmentSettingsAgreement)
                setTitle(2131886739)
            else if (current is FragmentSettingsAbout)
                setTitle(2131886737)
            else if (current is FragmentSettingsMain)
                setTitle(2131886768)
            else if (current is FragmentSettingsPrivacy)
                setTitle(2131886760)
            else if (current is FragmentSettingsCookie)
                setTitle(2131886418)
            else if (current is FragmentSettingsFeedback)
                setTitle(2131886419)
        }
    }

    fun setupToolbar() {
        setSupportActionBar(binding.spCollapsingToolbar.spToolBar)
        updateTitle()
        // Collapses the app bar, animated, every time the toolbar is set up.
        binding.spCollapsingToolbar.spAppBar.setExpanded(false, true)
        val toolbar = binding.spCollapsingToolbar.spToolBar
        toolbar.applyTitleFont()
    }

    val requestCode: Int
        get() = intent.getIntExtra("req_code", 0)

    val currentFragment: Fragment
        get() = supportFragmentManager.fragments.last()

    companion object {
        // Starts the activity without expecting a result; requestCode only travels as the
        // "req_code" extra.
        fun start(parent: Activity, requestCode: Int) {
            Intent(parent, SputnikSettingsActivity21::class.java).apply {
                putExtra("req_code", requestCode)
            }.also {
                parent.startActivity(it)
            }
        }
    }
}
