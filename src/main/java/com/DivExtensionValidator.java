/*
 * Null-argument guards for a div extension handler's bind and expression-check steps, written as
 * static functions that take the handler as their first parameter.
 */
package com;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;

import com.yandex.div.core.extension.DivExtensionHandler;
import com.yandex.div.core.view2.Div2View;
import com.yandex.div.json.expressions.ExpressionResolver;
import com.yandex.div2.DivBase;

public final class DivExtensionValidator {
    /**
     * Both methods only pass their arguments to Intrinsics.checkNotNullParameter and do nothing else. The receiver
     * $this is never passed.
     */
    public static final void bindViewExtension(DivExtensionHandler $this, Div2View divView, View view, DivBase div) {
        // checkNotNullParameter throws naming the parameter, so a null divView fails before view
        // or div are checked.
        Intrinsics.checkNotNullParameter(divView, "divView");
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(div, "div");
    }

    /**
     * No expression is evaluated here; with non-null arguments the call returns with no effect.
     */
    public static final void checkDivExpressions(DivExtensionHandler $this, DivBase div, ExpressionResolver expressionResolver) {
        Intrinsics.checkNotNullParameter(div, "div");
        Intrinsics.checkNotNullParameter(expressionResolver, "expressionResolver");
    }
}
