/*
 * Event that delivers the reactions of a comment as one ReactionsBodyItem. Kotlin's Intrinsics
 * check at construction throws on null, so the final field is always set.
 */
package ru.belrolia.reader4.event.comments;

import kotlin.jvm.internal.Intrinsics;

import ru.belrolia.reader4.data.article.body.ReactionsBodyItem;
import ru.belrolia.reader4.event.BaseEvent;

public final class IncomingCommentReactionsResult extends BaseEvent {

    public static final int $stable = 8;

    private final ReactionsBodyItem reactionsBodyItem;

    /**
     * A null argument throws here, before assignment.
     */
    public IncomingCommentReactionsResult(ReactionsBodyItem reactionsBodyItem) {
        Intrinsics.checkNotNullParameter(reactionsBodyItem, "reactionsBodyItem");
        this.reactionsBodyItem = reactionsBodyItem;
    }

    public final ReactionsBodyItem getReactionsBodyItem() {
        return reactionsBodyItem;
    }
}
