/*
 * Serves the collection widget's list rows. For each adapter intent the system binds, it returns a
 * new WidgetRemoteViewsFactory built from this service and that intent, whose data URI carries the
 * widget id.
 */
package ru.belrolia.widget.provider

import android.content.Intent
import android.widget.RemoteViewsService
import android.widget.RemoteViewsService.RemoteViewsFactory

import com.WidgetRemoteViewsFactory

import java.util.HashMap

class RiaWidgetService : RemoteViewsService() {
    override fun onGetViewFactory(intent: Intent): RemoteViewsFactory {
        return WidgetRemoteViewsFactory(this, intent)
    }

    private var factories = HashMap<Int, RemoteViewsFactory>()


    companion object {
        private var tag: String = RiaWidgetService::class.java.simpleName
    }
}
