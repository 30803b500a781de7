package com.ixlerel.dev202276.app698747;

import java.util.concurrent.atomic.AtomicInteger;

/** Unique request codes, so PendingIntents made for different purposes never replace each other. */
public class IdGenerator {
    /**
     * Starts at 1 and restarts in each new process.
     */
    private static final AtomicInteger next = new AtomicInteger(1);

    public static int nextId() {
        // getAndIncrement gives each thread a distinct value; past Integer.MAX_VALUE it wraps to
        // negative numbers.
        return next.getAndIncrement();
    }
}
