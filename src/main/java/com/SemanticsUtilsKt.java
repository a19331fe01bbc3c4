/*
 * Extension-style helpers on SemanticsNodeWrapper. They build a semantics configuration merged
 * with those of wrapper ancestors, test for a node flag, request invalidation on the owning layout
 * node, and compute bounds. getMergedSemanticsConfig recurses upward through ancestors, and
 * getSemanticsBounds picks its source of bounds based on hasSemanticsNodeFlag.
 */
package com;

import kotlin.jvm.internal.Intrinsics;

import androidx.compose.ui.semantics.SemanticsConfigurationKt;

public final class SemanticsUtilsKt {
    /**
     * Looks up the nearest ancestor of the kind built from mask 8. If it is a SemanticsNodeWrapper
     * and this config does not clear semantics, the result is a copy of this config with the
     * ancestor's merged config merged in. Otherwise the node's own config object is returned, not
     * a copy. Recursion stops at the first wrapper with no such ancestor or with a clearing
     * config.
     */
    public static final SemanticsConfigurationCopy getMergedSemanticsConfig(SemanticsNodeWrapper semanticsNodeWrapper) {
        Intrinsics.checkNotNullParameter(semanticsNodeWrapper, "<this>");
        SemanticsTree.Node ancestor = SemanticsNodeHelper.findNearestAncestor(semanticsNodeWrapper, NodeKind.fromMask(8));
        if (!(ancestor instanceof SemanticsNodeWrapper)) {
            ancestor = null;
        }
        SemanticsNodeWrapper semanticsNodeWrapper2 = (SemanticsNodeWrapper) ancestor;
        // Working on a copy keeps mergeChild from altering the configuration stored on the node.
        if (semanticsNodeWrapper2 != null && !semanticsNodeWrapper.getSemanticsConfiguration().isClearingSemantics()) {
            SemanticsConfigurationCopy mergedConfig = semanticsNodeWrapper.getSemanticsConfiguration().copy();
            mergedConfig.mergeChild(getMergedSemanticsConfig(semanticsNodeWrapper2));
            return mergedConfig;
        }
        return semanticsNodeWrapper.getSemanticsConfiguration();
    }

    public static final boolean hasSemanticsNodeFlag(SemanticsNodeWrapper semanticsNodeWrapper) {
        Intrinsics.checkNotNullParameter(semanticsNodeWrapper, "<this>");
        // True when SemanticsConfigurationKt.ʻ gives a non-null result for this configuration and
        // the node-flag key.
        return SemanticsConfigurationKt.ʻ(semanticsNodeWrapper.getSemanticsConfiguration(), SemanticsProperties.INSTANCE.getNodeFlagKey()) != null;
    }

    public static final void invalidateSemantics(SemanticsNodeWrapper semanticsNodeWrapper) {
        Intrinsics.checkNotNullParameter(semanticsNodeWrapper, "<this>");
        SemanticsNodeHelper.requireLayoutNode(semanticsNodeWrapper).invalidateSemantics();
    }

    public static final FloatRect getSemanticsBounds(SemanticsNodeWrapper semanticsNodeWrapper) {
        Intrinsics.checkNotNullParameter(semanticsNodeWrapper, "<this>");
        // A detached node reports the zero rectangle instead of reading any coordinates.
        if (!semanticsNodeWrapper.getNode().isAttached()) {
            return FloatRect.Companion.getZero();
        }
        // Without the flag, the coordinator's bounds are converted into root coordinates. With the
        // flag, the coordinator's touch bounds are returned as they are.
        return !hasSemanticsNodeFlag(semanticsNodeWrapper) ? BoundsConverter.boundsInRoot(SemanticsNodeHelper.requireCoordinator(semanticsNodeWrapper, NodeKind.fromMask(8))) : SemanticsNodeHelper.requireCoordinator(semanticsNodeWrapper, NodeKind.fromMask(8)).getTouchBounds();
    }
}
