package com

import androidx.lifecycle.ViewModel

/**
 * The view model a screen hands to BaseRiaActivity.initPermissionChecker.
 */
abstract class AppSettingsHandlerViewModel : ViewModel()
