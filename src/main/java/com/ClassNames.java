package com;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class ClassNames {
    public static final Map<KClassRef<?>, String> classNameCache = ClassNameResolver.INSTANCE.getCache();

    public static final String getClassName(KClassRef<?> $this$className) {
        Intrinsics.checkNotNullParameter($this$className, "<this>");
        // On a miss the name is resolved and stored, so later calls for the same KClassRef find
        // it.
        String name = classNameCache.get($this$className);
        if (name == null) {
            name = computeClassName($this$className);
        }

        return name;
    }

    /**
     * Always resolves and overwrites any existing cache entry.
     */
    public static final String computeClassName(KClassRef<?> $this$computeClassName) {
        Intrinsics.checkNotNullParameter($this$computeClassName, "<this>");
        String name = ClassNameResolver.INSTANCE.resolve($this$computeClassName);
        classNameCache.put($this$computeClassName, name);
        return name;
    }
}
