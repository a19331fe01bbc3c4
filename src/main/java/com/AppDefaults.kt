package com

/**
 * Defaults of the widget: the package its "run" button starts (this app).
 */
object AppDefaults {
    const val defaultPackage = "ru.belrolia.reader"
}
