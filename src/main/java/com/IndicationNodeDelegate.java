/*
 * Adapts an IndicationInstance into a Compose DrawModifier: draw hands the content draw scope to
 * the instance's drawIndication, while foldIn, all and then use the default Modifier
 * implementations so the object acts as a single modifier element.
 */
package com;

import androidx.compose.foundation.IndicationInstance;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.draw.DrawModifier;
import androidx.compose.ui.graphics.drawscope.ContentDrawScope;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class IndicationNodeDelegate implements DrawModifier {
    public final IndicationInstance indication;

    public IndicationNodeDelegate(IndicationInstance indicationInstance) {
        Intrinsics.checkNotNullParameter(indicationInstance, "indicationInstance");
        this.indication = indicationInstance;
    }

    @Override
    public void draw(ContentDrawScope id) {
        // The "<this>" label names the scope as the receiver in the null-check message; a null
        // scope throws before drawIndication runs.
        Intrinsics.checkNotNullParameter(id, "<this>");
        indication.drawIndication(id);
    }

    @Override
    public Object foldIn(Object initial, Function2 operation) {
        return Modifier.Element.DefaultImpls.foldIn(this, initial, operation);
    }

    @Override
    public boolean all(Function1 predicate) {
        return Modifier.Element.DefaultImpls.all(this, predicate);
    }

    @Override
    public Modifier then(Modifier other) {
        return Modifier.DefaultImpls.then(this, other);
    }
}
