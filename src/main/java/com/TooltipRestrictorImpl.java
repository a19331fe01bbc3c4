/*
 * Implements DivTooltipRestrictor by delegating each of its three methods to tw0, passing this as
 * the first argument to the Div2View overload and to the shown-callback lookup.
 */
package com;

import android.view.View;

import com.yandex.div.core.DivTooltipRestrictor;
import com.yandex.div.core.view2.Div2View;
import com.yandex.div2.DivTooltip;

public final class TooltipRestrictorImpl implements DivTooltipRestrictor {

    @Override
    public final boolean canShowTooltip(View anchor, DivTooltip config) {
        return tw0.ʽ(anchor, config);
    }

    @Override
    public boolean canShowTooltip(Div2View divView, View anchor, DivTooltip config) {
        return tw0.ʻ(this, divView, anchor, config);
    }

    @Override
    public DivTooltipRestrictor.DivTooltipShownCallback getTooltipShownCallback() {
        return tw0.ʼ(this);
    }

}
