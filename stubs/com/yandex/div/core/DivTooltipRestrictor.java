// Stand-in for DivKit's DivTooltipRestrictor (no registry serves DivKit).
package com.yandex.div.core;

import android.view.View;

import com.yandex.div.core.view2.Div2View;
import com.yandex.div2.DivTooltip;

public interface DivTooltipRestrictor {
    boolean canShowTooltip(View anchor, DivTooltip config);

    boolean canShowTooltip(Div2View divView, View anchor, DivTooltip config);

    DivTooltipShownCallback getTooltipShownCallback();

    interface DivTooltipShownCallback {
    }
}
