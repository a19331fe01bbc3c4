/*
 * Static factories that return empty persistent map, set and list instances from the
 * immutable-collections library bundled with Compose runtime; callers grow them with methods that
 * return new collections.
 */
package com;

import androidx.compose.runtime.external.kotlinx.collections.immutable.ExtensionsKt;
import androidx.compose.runtime.external.kotlinx.collections.immutable.PersistentList;
import androidx.compose.runtime.external.kotlinx.collections.immutable.PersistentMap;
import androidx.compose.runtime.external.kotlinx.collections.immutable.PersistentSet;

public final class CollectionFactoriesKt {
   public static final <K,V> PersistentMap<K,V> createMap() {
      return ExtensionsKt.persistentMapOf();
   }

   public static final <E> PersistentSet<E> createSet() {
      return ExtensionsKt.persistentSetOf();
   }

   public static final <E> PersistentList<E> createList() {
      return ExtensionsKt.persistentListOf();
   }
}
