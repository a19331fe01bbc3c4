/*
 * Emits one Compose layout node that measures with SpacerMeasurePolicy and applies the given
 * modifier, with no child content. Inside nested replaceable groups it reads density, layout
 * direction and view configuration from composition locals, then creates or reuses the node. It
 * writes those values and the measure policy onto the node and then materializes the modifier.
 * Trace start and end events are emitted only while a trace is in progress.
 */
package com;

import kotlin.jvm.internal.Intrinsics;

import androidx.compose.foundation.layout.SpacerMeasurePolicy;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.Updater;
import androidx.compose.ui.layout.LayoutKt;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.platform.CompositionLocalsKt;
import androidx.compose.ui.unit.LayoutDirection;

public final class SpacerKt {
    public static final void Spacer(SemanticsTree modifier, Composer composer, int i) {
        Intrinsics.checkNotNullParameter(modifier, "modifier");
        composer.startReplaceableGroup(-72882467);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-72882467, i, -1, "androidx.compose.foundation.layout.Spacer (Spacer.kt:38)");
        }
        SpacerMeasurePolicy spacerMeasurePolicy = SpacerMeasurePolicy.INSTANCE;
        // Shifts i left by three and keeps bits 4 to 6 (mask 112); for example, i = 6 gives 48.
        int i2 = (i << 3) & 112;
        composer.startReplaceableGroup(-1323940314);
        Density density = composer.consume(CompositionLocalsKt.getLocalDensity());
        LayoutDirection layoutDirection = composer.consume(CompositionLocalsKt.getLocalLayoutDirection());
        ViewConfiguration viewConfiguration = composer.consume(CompositionLocalsKt.getLocalViewConfiguration());
        ComposeUiNode.Companion companion = ComposeUiNode.Companion;
        NoArgFunction<ComposeUiNode> constructor = companion.getConstructor();
        ThreeArgFunction<SkippableUpdater<ComposeUiNode>, Composer, Integer, TaskResult> materializerOf = LayoutKt.materializerOf(modifier);
        // This gives 6 for any i2: i2 | 384 sets only bits 4 to 8, the shift by nine moves them to
        // bits 13 to 17, and those lie outside mask 7168 (bits 10 to 12). So materializerOf below
        // receives (6 >> 3) & 112 = 0.
        int i3 = (((i2 | 384) << 9) & 7168) | 6;
        // Checks the applier type before any node work; any other applier goes to invalidApplier
        // first.
        if (!(composer.getApplier() instanceof UiNodeApplier)) {
            ComposablesKt.invalidApplier();
        }
        composer.startReusableNode();
        // New content creates the node through the ComposeUiNode constructor; on recomposition the
        // existing node is used instead.
        if (composer.getInserting()) {
            composer.createNode(constructor);
        } else {
            composer.useNode();
        }
        composer.disableReusing();
        Composer updaterComposer = Updater.ʻ(composer);
        Updater.ʽ(updaterComposer, spacerMeasurePolicy, companion.getSetMeasurePolicy());
        Updater.ʽ(updaterComposer, density, companion.getSetDensity());
        Updater.ʽ(updaterComposer, layoutDirection, companion.getSetLayoutDirection());
        Updater.ʽ(updaterComposer, viewConfiguration, companion.getSetViewConfiguration());
        composer.enableReusing();
        materializerOf.invoke(SkippableUpdater.ʻ(SkippableUpdater.ʼ(composer)), composer, (i3 >> 3) & 112);
        composer.startReplaceableGroup(2058660585);
        composer.startReplaceableGroup(1142320198);
        if (((i3 >> 9) & 14 & 11) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        }
        // The two inner groups, the node, group -1323940314 and finally group -72882467 are closed
        // in reverse order of their starts.
        composer.endReplaceableGroup();
        composer.endReplaceableGroup();
        composer.endNode();
        composer.endReplaceableGroup();
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        composer.endReplaceableGroup();
    }
}
