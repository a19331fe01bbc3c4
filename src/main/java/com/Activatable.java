package com;

/**
 * An active flag paired with a CoroutineJob getter.
 */
public interface Activatable {

    boolean isActive();

    CoroutineJob getJob();
}
