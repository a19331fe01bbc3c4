/*
 * Base activity that, in onCreate, picks the night mode and locks orientation when rotation is
 * locked. It also paints the status bar from the subclass's statusBarColorId and registers a
 * notification-permission callback. The PermissionHelper is a Koin activity-scoped view model,
 * handed out through PermissionHelperProvider so callers reach the instance that holds that
 * callback. On each resume it sets light or dark system bar icons to match the stored dark-mode
 * flag. isResumedState tracks the window between onResume and onPause.
 */
package ria.ui.views.base

import androidx.core.content.ContextCompat
import android.content.res.AssetManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowInsetsController
import androidx.annotation.ColorRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import com.AppSettingsHandlerViewModel
import com.DarkModeHelper
import com.RotationSettings
import com.ScreenOrientationHelper
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.belrolia.riadata.core.di.external.PermissionHelperProvider
import ru.belrolia.riadata.core.di.internal.PermissionHelper
import ru.belrolia.riadata.core.permissionHelper.PermissionRequestCode
import ru.belrolia.riadata.core.permissionHelper.PermissionWarningType
import ru.belrolia.riadata.settings.di.modules.GlobalInjectionsKt.isDarkMode

abstract class BaseRiaActivity : AppCompatActivity(), PermissionHelperProvider {

    @get:ColorRes
    abstract val statusBarColorId: Int

    open fun darkModeFollowSystem(): Boolean = true

    /**
     * Only an explicit true from RotationSettings counts as locked, so a false or null result
     * allows rotation.
     */
    open fun isRotated() = RotationSettings.isRotationLocked() != true

    private lateinit var appSettingsHandlerViewModel: AppSettingsHandlerViewModel

    /**
     * This is readable by anyone but changed only in onPause and onResume.
     */
    var isResumedState: Boolean = false
        private set

    private val permissionHelperVM: PermissionHelper by viewModel()



    override fun permissionHelper(): PermissionHelper {
        return permissionHelperVM
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the subclass opts out of following the system, the stored isDarkMode value forces
        // night mode on or off.
        if (darkModeFollowSystem()) DarkModeHelper.followSystem(this@BaseRiaActivity)
        else AppCompatDelegate.setDefaultNightMode(
            if (isDarkMode()) AppCompatDelegate.MODE_NIGHT_YES else AppCompatDelegate.MODE_NIGHT_NO
        )
        if (!isRotated())
            ScreenOrientationHelper.lockOrientation(this)
        // ContextCompat.getColor throws here if the subclass's id is not a color resource.
        window.statusBarColor = ContextCompat.getColor(this, statusBarColorId)
        registerPushNotificationPermissionCallback()

    }

    fun initPermissionChecker(vm: AppSettingsHandlerViewModel) {}

    override fun onPause() {
        isResumedState = false
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        isResumedState = true

        // In light mode both light-appearance bits are set, so icons draw dark on light bars. In
        // dark mode 0 clears them.
        val flag = if (isDarkMode()) {
            0
        } else { //for dark icons
            WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS or
                WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS
        }

        // On API 30 and up, the mask limits the change to these two appearance bits.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.decorView.windowInsetsController!!
                .setSystemBarsAppearance(
                    flag,
                    WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                        or WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS
                )
        } else {
            // This overwrites the whole systemUiVisibility value. In dark mode it becomes 0,
            // clearing every flag.
            window.decorView.systemUiVisibility = if (!isDarkMode()) {
                View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else
                flag
        }
    }

    override fun showPermissionWarning(type: PermissionWarningType) {}

    private fun registerPushNotificationPermissionCallback() {
        // The helper decides whether a registration for POST_NOTIFICATIONS is actually made.
        permissionHelperVM.registerCallbackIfNeeded(
            this,
            PermissionRequestCode.POST_NOTIFICATIONS
        )
    }

    /**
     * This returns the assets of this activity's own Resources.
     */
    override fun getAssets(): AssetManager =
        resources.assets
}
