/*
 * Caches class names keyed by KClass. The Koin platform lookup runs only on a cache miss, and
 * computeClassName stores each result it finds.
 */
package com;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.KClass;

import org.koin.mp.KoinPlatformTools;

public final class ClassNames {
    /**
     * Created through KoinPlatformTools.safeHashMap and shared by every caller of this class.
     */
    public static final Map<KClass<?>, String> classNameCache = KoinPlatformTools.INSTANCE.safeHashMap();

    public static final String getClassName(KClass<?> $this$className) {
        Intrinsics.checkNotNullParameter($this$className, "<this>");
        // On a miss the name is resolved and stored, so later calls for the same KClass find
        // it.
        String name = classNameCache.get($this$className);
        // A null result from the cache means a miss.
        if (name == null) {
            name = computeClassName($this$className);
        }

        return name;
    }

    public static final String computeClassName(KClass<?> $this$computeClassName) {
        Intrinsics.checkNotNullParameter($this$computeClassName, "<this>");
        String name = KoinPlatformTools.INSTANCE.getClassName($this$computeClassName);
        // This always overwrites any earlier entry for the same KClass.
        classNameCache.put($this$computeClassName, name);
        return name;
    }
}
