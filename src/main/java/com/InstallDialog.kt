package com

import android.app.Dialog
import android.content.Context
import android.widget.RelativeLayout

/**
 * The dialog that offers the new app; it starts with an empty frame (ViewIds.layout) that the
 * offer's layout is inflated against.
 */
class InstallDialog(context: Context) : Dialog(context) {
    init {
        setContentView(RelativeLayout(context).apply { id = ViewIds.layout })
    }
}
