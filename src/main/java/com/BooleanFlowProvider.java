/*
 * Forwards getFlow to the static delegate, which starts as a DefaultFlowProvider and can be
 * swapped at any time.
 */
package com;

public final class BooleanFlowProvider implements FlowProvider {
    public static FlowProvider delegate = new DefaultFlowProvider();

    public static final BooleanFlowProvider INSTANCE = new BooleanFlowProvider();

    @Override
    public sn3<Boolean> getFlow() {
        return delegate.getFlow();
    }
}
