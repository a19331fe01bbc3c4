/*
 * Event that carries one Edition. The constructor checks it with Kotlin's Intrinsics, which throws
 * on null before the final field is set, so getSelectedEdition never returns null.
 */
package ru.belrolia.reader4.event;

import kotlin.jvm.internal.Intrinsics;

import ru.belrolia.reader5.data.language.Edition;

public final class DoChangeSelectedEditionItem extends BaseEvent {

    public static final int $stable = 0;

    private final Edition selectedEdition;

    public DoChangeSelectedEditionItem(Edition selectedEdition) {

        Intrinsics.checkNotNullParameter(selectedEdition, "selectedEdition");
        this.selectedEdition = selectedEdition;

    }

    public final Edition getSelectedEdition() {
        return selectedEdition;
    }

}
