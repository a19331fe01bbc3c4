/*
 * Collects ViewPropertyAnimatorCompat nodes, and start applies the shared duration, interpolator
 * and listener to each node before starting them all. The shared adapter counts end callbacks and
 * reports a single end to the outside listener once every node has ended, then clears started.
 * cancel stops each node. addNode and the setters are ignored while started.
 */
package com;

import android.view.View;
import android.view.animation.Interpolator;

import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.core.view.ViewPropertyAnimatorListenerAdapter;

import java.util.ArrayList;

/**
 * View-animation set. Runs a group of animator nodes with shared settings
 */
public class ViewAnimatorSet {
    public ViewPropertyAnimatorListener listener;
    public final ArrayList<ViewPropertyAnimatorCompat> nodes = new ArrayList<>();
    public boolean started;
    public Interpolator interpolator;
    /**
     * -1 means no shared duration, so each node keeps its own.
     */
    public long duration = -1;
    public final ViewPropertyAnimatorListenerAdapter animatorListener = new ViewPropertyAnimatorListenerAdapter() {
        // Counts ended nodes and is compared to nodes.size(). For example, three nodes need three
        // end callbacks before the set reports its end.
        public int endCount = 0;
        public boolean startHandled = false;

        @Override
        public void onAnimationEnd(View view) {
            endCount++;
            if (endCount == nodes.size()) {
                // The outside listener receives null as the view, because this end stands for the
                // whole set.
                if (listener != null)
                    listener.onAnimationEnd(null);
                reset();
            }
        }

        @Override
        public void onAnimationCancel(View view) {
            // Only the first cancel callback reaches the outside listener, even though each
            // cancelled node reports its own.
            if (startHandled) return;
            startHandled = true;
            if (listener != null)
                listener.onAnimationCancel(null);
        }

        // Resets both counters so the next run starts fresh, and clears started through
        // markStopped.
        public void reset() {
            this.endCount = 0;
            this.startHandled = false;
            markStopped();
        }

    };

    public void cancel() {
        if (!started) return;
        for (final ViewPropertyAnimatorCompat node : nodes) {
            node.cancel();
        }
        started = false;
    }

    public ViewAnimatorSet addNode(ViewPropertyAnimatorCompat node) {
        if (started) return this;
        nodes.add(node);
        return this;
    }

    /**
     * The second node's start delay equals the first node's duration, so it begins as the first
     * ends. For example, a 300 ms first node gives the second a 300 ms delay. The delay is read at
     * this call, so a shared duration applied later in start does not change it.
     */
    public ViewAnimatorSet addChainedNode(ViewPropertyAnimatorCompat node1, ViewPropertyAnimatorCompat node2) {
        nodes.add(node1);
        node2.setStartDelay(node1.getDuration());
        nodes.add(node2);
        return this;
    }

    public ViewAnimatorSet setDuration(long duration) {
        if (started) return this;
        this.duration = duration;
        return this;
    }

    public ViewAnimatorSet setInterpolator(Interpolator interpolator) {
        if (started) return this;
        this.interpolator = interpolator;
        return this;
    }

    public ViewAnimatorSet setListener(ViewPropertyAnimatorListener listener) {
        if (started) return this;
        this.listener = listener;
        return this;
    }

    public void start() {
        if (started) return;

        for (final ViewPropertyAnimatorCompat node : nodes) {
            if (duration >= 0) {
                node.setDuration(duration);
            }
            if (interpolator != null) {
                node.setInterpolator(interpolator);
            }
            // The shared adapter is attached only when an outside listener is set.
            if (listener != null) {
                node.setListener(animatorListener);
            }
            node.start();
        }
        // Set only after every node has started. From then on, addNode and the setters return
        // without changes until the set stops.
        started = true;
    }

    public void markStopped() {
        started = false;
    }

}
