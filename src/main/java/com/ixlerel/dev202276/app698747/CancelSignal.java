package com.ixlerel.dev202276.app698747;

/** A CacheTask that only carries the cancel request; the worker polls it. */
public class CancelSignal implements CacheTask {
    /**
     * Volatile so a cancel set on one thread is seen by the worker polling on another.
     */
    private volatile boolean cancelled;

    @Override
    public void cancel() {
        cancelled = true;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }
}
