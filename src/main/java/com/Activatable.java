package com;

import kotlinx.coroutines.Job;

/**
 * An active flag paired with a Job getter.
 */
public interface Activatable {

    boolean isActive();

    Job getJob();
}
