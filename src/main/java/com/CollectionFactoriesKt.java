package com;

/**
 * Each factory returns an empty persistent collection of its kind.
 */
public final class CollectionFactoriesKt {
   public static final <K,V> PersistentMapContract<K,V> createMap() {
      return PersistentMapImpl.Companion.emptyOf();
   }

   public static final <E> PersistentSetContract<E> createSet() {
      return PersistentSetFactory.emptySet();
   }

   public static final <E> PersistentListContract<E> createList() {
      return PersistentListImpl.Companion.emptyOf();
   }
}
