package com

/**
 * A row of a settings list; its type is the view type the settings adapter shows it with.
 */
interface SettingsItem {
    val type: Int
}
