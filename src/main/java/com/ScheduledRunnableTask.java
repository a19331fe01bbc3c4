package com;

public final class ScheduledRunnableTask extends ot3 {
    public final Runnable runnable;

    /**
     * executeTime and eventLoop are passed unchanged to ot3.
     */
    public ScheduledRunnableTask(Runnable runnable, long executeTime, pt3 eventLoop) {
        super(executeTime, eventLoop);
        this.runnable = runnable;
    }

    @Override
    public void run() {
        // The finally block runs this.ـ.ʻ() even when the runnable throws. The exception still
        // propagates.
        try {
            this.runnable.run();
        } finally {
            this.ـ.ʻ();
        }
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append("Task[")
                .append(oh.ʻ(runnable))
                .append('@')
                .append(oh.ʼ(runnable))
                .append(", ")
                .append(this.י)
                .append(", ")
                .append(this.ـ)
                .append(']')
                .toString();
    }
}
