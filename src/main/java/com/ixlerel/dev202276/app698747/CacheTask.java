package com.ixlerel.dev202276.app698747;

/** A long cache operation that another thread may cancel. */
public interface CacheTask {
    void cancel();

    /**
     * The worker polls this between steps and stops when it is true.
     */
    boolean isCancelled();
}
