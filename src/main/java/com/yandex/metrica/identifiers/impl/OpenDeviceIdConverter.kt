/*
 * Adapts a bound service's IBinder to OpenDeviceIdentifierService as a one-argument function.
 */
package com.yandex.metrica.identifiers.impl

import android.os.IBinder

internal object OpenDeviceIdConverter :
    Function1<IBinder, OpenDeviceIdentifierService> {

    override fun invoke(binder: IBinder): OpenDeviceIdentifierService {
        return binder.run {
            // A local object registered under this descriptor is used directly; otherwise a proxy
            // wraps the binder.
            queryLocalInterface("com.uodis.opendevice.aidl.OpenDeviceIdentifierService") as? OpenDeviceIdentifierService
                ?: OpenDeviceIdentifierServiceProxy(binder)
        }
    }
}
