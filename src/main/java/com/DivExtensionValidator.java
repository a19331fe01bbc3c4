package com;

import android.view.View;

import com.yandex.div.core.extension.DivExtensionHandler;
import com.yandex.div.core.view2.Div2View;
import com.yandex.div.json.expressions.ExpressionResolver;
import com.yandex.div2.DivBase;

public final class DivExtensionValidator {
    /**
     * Both methods only pass their arguments to Intrinsics.ˉ and do nothing else. The receiver
     * $this is never passed.
     */
    public static final void bindViewExtension(DivExtensionHandler $this, Div2View divView, View view, DivBase div) {
        Intrinsics.ˉ(divView, "divView");
        Intrinsics.ˉ(view, "view");
        Intrinsics.ˉ(div, "div");
    }

    public static final void checkDivExpressions(DivExtensionHandler $this, DivBase div, ExpressionResolver expressionResolver) {
        Intrinsics.ˉ(div, "div");
        Intrinsics.ˉ(expressionResolver, "expressionResolver");
    }
}
