package ru.belrolia.riadata.settings.consts

/**
 * The font size steps of the text-size setting; the stored setting is the step's ordinal and
 * each step multiplies the base text sizes by its scale.
 */
enum class RiaFontSize(val scale: Float) {
    SMALL(0.85f),
    NORMAL(1f),
    LARGE(1.15f),
    HUGE(1.3f);

    companion object {
        /**
         * Out-of-range settings clamp to the nearest step.
         */
        fun of(setting: Int): RiaFontSize = values()[setting.coerceIn(0, values().size - 1)]
    }
}
