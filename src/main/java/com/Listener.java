/*
 * An observer of the semantics tree that also receives Event callbacks through onEvent.
 */
package com;

public interface Listener extends SemanticsTree.Observer {
    void onEvent(Event event);
}
