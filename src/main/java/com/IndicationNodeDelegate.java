package com;

import kotlin.jvm.internal.Intrinsics;

public final class IndicationNodeDelegate implements c31 {
    public final rs1 indication;

    public IndicationNodeDelegate(rs1 indicationInstance) {
        Intrinsics.checkNotNullParameter(indicationInstance, "indicationInstance");
        this.indication = indicationInstance;
    }

    /**
     * Rejects a null receiver before delegating to the wrapped indication.
     */
    @Override
    public void ᴵ(id id) {
        Intrinsics.checkNotNullParameter(id, "<this>");
        indication.ʻ(id);
    }

    @Override
    public Object ʻʽ(Object initial, xj1 operation) {
        return de2.ʼ(this, initial, operation);
    }

    @Override
    public boolean ʼʾ(jj1 predicate) {
        return de2.ʻ(this, predicate);
    }

    @Override
    public ce2 ٴٴ(ce2 other) {
        return be2.ʻ(this, other);
    }
}
