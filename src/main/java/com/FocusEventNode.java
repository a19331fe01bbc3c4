/*
 * Keeps a tree of focus-event nodes in which each node holds the focus modifiers of itself and all
 * its descendants, and reports a merged focus state through its callback. Adding or removing
 * modifiers on a node repeats the same change on every ancestor by following parentNode. When the
 * modifier-local scope changes, onModifierLocalsUpdated moves the node under its new parent and
 * carries its whole modifier list across. refreshFocusState computes this node's state, invokes
 * the callback, then does the same for each ancestor in turn.
 */
package com;

import kotlin.jvm.internal.Intrinsics;

import androidx.compose.ui.focus.FocusEventModifierKt;
import androidx.compose.ui.focus.FocusModifier;
import androidx.compose.ui.focus.FocusStateImpl;

public final class FocusEventNode implements CompositionLocalConsumerModifierNode<FocusEventNode>, Any {
    public final Function1<FocusState, Unit> onFocusEvent;
    public final MutableVector<FocusEventNode> children;
    public final MutableVector<FocusModifier> focusModifiers;
    public FocusEventNode parentNode;

    public FocusEventNode(Function1<? super FocusState, Unit> onFocusEvent) {
        Intrinsics.checkNotNullParameter(onFocusEvent, "onFocusEvent");
        this.onFocusEvent = (Function1<FocusState, Unit>) onFocusEvent;
        // Both vectors start empty with room for 16 entries, and parentNode stays null until
        // onModifierLocalsUpdated finds a parent.
        this.children = new MutableVector<>(new FocusEventNode[16], 0);
        this.focusModifiers = new MutableVector<>(new FocusModifier[16], 0);
    }

    @Override
    public boolean any(Function1 predicate) {
        return ModifierHelpers.any(this, predicate);
    }

    @Override
    public Object fold(Object initial, FoldOperation operation) {
        return ModifierHelpers.fold(this, initial, operation);
    }

    @Override
    public FocusEventNode getValue() {
        return this;
    }

    @Override
    public ModifierLocal<FocusEventNode> getKey() {
        // This is the same key that onModifierLocalsUpdated reads, and getValue makes the node
        // itself the value under it.
        return FocusEventModifierKt.ʻ();
    }

    @Override
    public SemanticsTree then(SemanticsTree other) {
        return ModifierChains.then(this, other);
    }

    /**
     * Appends the modifier here and on every ancestor, so each ancestor's list also covers this
     * node's subtree.
     */
    public final void addChildFocusModifier(FocusModifier focusModifier) {
        Intrinsics.checkNotNullParameter(focusModifier, "focusModifier");
        this.focusModifiers.add(focusModifier);
        FocusEventNode focusEventNode = this.parentNode;
        if (focusEventNode != null) {
            focusEventNode.addChildFocusModifier(focusModifier);
        }
    }

    public final void addFocusModifiers(MutableVector<FocusModifier> mutableVector) {
        // Appends the whole batch after the current last entry, then repeats that on each
        // ancestor.
        this.focusModifiers.add(this.focusModifiers.getSize(), mutableVector);
        FocusEventNode focusEventNode = this.parentNode;
        if (focusEventNode != null) {
            focusEventNode.addFocusModifiers(mutableVector);
        }
    }

    public final void clearFocusState() {
        // Reports Inactive only when at least one modifier is held, and leaves the list and the
        // ancestors untouched.
        if (this.focusModifiers.isNotEmpty()) {
            this.onFocusEvent.invoke(FocusStateImpl.Inactive);
        }
    }

    @Override
    public void onModifierLocalsUpdated(ModifierScope scope) {
        Intrinsics.checkNotNullParameter(scope, "scope");
        FocusEventNode focusEventNode = scope.getCurrent(FocusEventModifierKt.ʻ());
        // Nothing moves when the parent is unchanged; otherwise the node leaves the old parent
        // before joining the new one.
        if (!Intrinsics.areEqual(focusEventNode, this.parentNode)) {
            FocusEventNode focusEventNode2 = this.parentNode;
            if (focusEventNode2 != null) {
                focusEventNode2.children.remove(this);
                // This strips this node's whole list, which includes its descendants' modifiers,
                // from the old parent and each of its ancestors.
                focusEventNode2.removeFocusModifiers(this.focusModifiers);
            }
            this.parentNode = focusEventNode;
            if (focusEventNode != null) {
                focusEventNode.children.add(this);
                // The new parent and its ancestors gain that same list, so the subtree's modifiers
                // now count toward the new chain.
                focusEventNode.addFocusModifiers(this.focusModifiers);
            }
        }
        this.parentNode = scope.getCurrent(FocusEventModifierKt.ʻ());
    }

    public final void refreshFocusState() {
        // An empty list gives Inactive, and a single modifier passes its own ˑ() value straight
        // through, so only two or more modifiers need the merge below.
        int size = this.focusModifiers.getSize();
        FocusStateImpl focusStateImpl;
        if (size != 0) {
            if (size != 1) {
                // A focused or capturing modifier decides the state; otherwise it is
                // Deactivated only when every modifier is deactivated.
                MutableVector<FocusModifier> mutableVector = this.focusModifiers;
                int size2 = mutableVector.getSize();
                FocusModifier activeModifier = null;
                Boolean bool = null;
                if (size2 > 0) {
                    Object[] content = mutableVector.getContent();
                    int i = 0;
                    do {
                        FocusModifier focusModifier = (FocusModifier) content[i];
                        FocusStateImpl focusState = focusModifier.ˑ();
                        // The last modifier in list order whose ˑ() gives Active, ActiveParent,
                        // Captured or DeactivatedParent becomes activeModifier; Inactive sets bool
                        // to FALSE, and Deactivated sets it to TRUE only while it is still unset.
                        switch (focusState) {
                            case Active:
                            case ActiveParent:
                            case Captured:
                            case DeactivatedParent:
                                bool = Boolean.FALSE;
                                activeModifier = focusModifier;
                                break;
                            case Deactivated:
                                if (bool == null) {
                                    bool = Boolean.TRUE;
                                }
                                break;
                            case Inactive:
                                bool = Boolean.FALSE;
                                break;
                            default:
                                break;
                        }
                        i++;
                    } while (i < size2);
                }
                // ˑ() is read again from activeModifier, and a null result falls back to the flag.
                // For example, [Deactivated, Deactivated] leaves bool TRUE and gives Deactivated,
                // while [Deactivated, Inactive] ends with FALSE and gives Inactive.
                if (activeModifier == null || (focusStateImpl = activeModifier.ˑ()) == null) {
                    if (Intrinsics.areEqual(bool, Boolean.TRUE)) {
                        focusStateImpl = FocusStateImpl.Deactivated;
                    } else {
                        focusStateImpl = FocusStateImpl.Inactive;
                    }
                }
            } else {
                focusStateImpl = ((FocusModifier) this.focusModifiers.getContent()[0]).ˑ();
            }
        } else {
            focusStateImpl = FocusStateImpl.Inactive;
        }
        // The callback sees this node's result first, then the recursion up the parent chain gives
        // each ancestor its own merged state.
        this.onFocusEvent.invoke(focusStateImpl);
        FocusEventNode focusEventNode = this.parentNode;
        if (focusEventNode != null) {
            focusEventNode.refreshFocusState();
        }
    }

    /**
     * Removes the modifier here and on every ancestor, mirroring addChildFocusModifier.
     */
    public final void removeFocusModifier(FocusModifier focusModifier) {
        Intrinsics.checkNotNullParameter(focusModifier, "focusModifier");
        this.focusModifiers.remove(focusModifier);
        FocusEventNode focusEventNode = this.parentNode;
        if (focusEventNode != null) {
            focusEventNode.removeFocusModifier(focusModifier);
        }
    }

    public final void removeFocusModifiers(MutableVector<FocusModifier> mutableVector) {
        // Removes each entry of the batch here and on every ancestor, undoing addFocusModifiers.
        this.focusModifiers.removeAll(mutableVector);
        FocusEventNode focusEventNode = this.parentNode;
        if (focusEventNode != null) {
            focusEventNode.removeFocusModifiers(mutableVector);
        }
    }
}
