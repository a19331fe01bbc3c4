/*
 * Adapts a raw IBinder to YandexAdvIdInterface through YandexAdvIdInterfaceStub.asInterface,
 * packaged as a plain function object.
 */
package com.yandex.metrica.identifiers.impl

import android.os.IBinder

internal object AdvIdInterfaceConverter :
    Function1<IBinder, YandexAdvIdInterface> {

    override fun invoke(binder: IBinder): YandexAdvIdInterface {
        return YandexAdvIdInterfaceStub.asInterface(binder)
    }
}
