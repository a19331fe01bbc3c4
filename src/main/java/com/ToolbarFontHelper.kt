/*
 * Gives each direct TextView child of a Toolbar the title typeface and the scaled catalog title
 * style. Nested views are not visited, and any exception is swallowed.
 */
package com

import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import ru.belrolia.reader.R
import ru.belrolia.riadata.settings.di.modules.GlobalInjectionsKt

fun Toolbar.applyTitleFont() {
    try {
        for(i in 0 until childCount) {
            if (getChildAt(i) is TextView) {
                val tv = getChildAt(i) as TextView
                tv.typeface = TypefaceProvider.getInstance().titleTypeface
                GlobalInjectionsKt.applyScaledFont(tv, R.style.catalog_title_item_title)
            }
        }
    } catch (ex: Exception) {
        // Font errors are ignored
    }
}
