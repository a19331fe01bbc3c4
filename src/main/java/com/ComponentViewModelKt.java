/*
 * Resolves a view model of the requested class for an Android component by looking up that
 * component's store owner and handing it to ViewModelResolver with the qualifier, owner provider,
 * class and extras producer.
 */
package com;

import kotlin.jvm.internal.Intrinsics;

import android.content.ComponentCallbacks;

public final class ComponentViewModelKt {
  public static final <T extends ViewModelBase> T viewModelOf(
      ComponentCallbacks componentCallbacks,
      ViewModelQualifier qualifier,
      KClassRef<T> clazz,
      ProviderLambda<StoreOwner> owner,
      ProviderLambda<? extends ViewModelExtras> extrasProducer) {
    // Only the receiver, class and owner are null-checked; qualifier and extrasProducer may be
    // null.
    Intrinsics.checkNotNullParameter(componentCallbacks, "<this>");
    Intrinsics.checkNotNullParameter(clazz, "clazz");
    Intrinsics.checkNotNullParameter(owner, "owner");
    return (T) ViewModelResolver.resolveViewModel(
        ComponentOwners.storeOwnerOf(componentCallbacks),
        qualifier,
        owner,
        clazz,
        null,
        extrasProducer,
        8,
        null);
  }
}
