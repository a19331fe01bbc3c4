/*
 * Event that delivers one ReactionsBodyItem. Kotlin's Intrinsics check throws on a null argument
 * before the final field is assigned, so the getter never returns null.
 */
package ru.belrolia.reader4.event;

import kotlin.jvm.internal.Intrinsics;

import ru.belrolia.reader4.data.article.body.ReactionsBodyItem;

public final class IncomeReactionsResult extends BaseEvent {

    public static final int $stable = 8;

    private final ReactionsBodyItem reactionsBodyItem;

    public IncomeReactionsResult(ReactionsBodyItem reactionsBodyItem) {
        Intrinsics.checkNotNullParameter(reactionsBodyItem, "reactionsBodyItem");
        this.reactionsBodyItem = reactionsBodyItem;
    }

    public final ReactionsBodyItem getReactionsBodyItem() {
        return reactionsBodyItem;
    }

}
