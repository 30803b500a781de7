package com.ixlerel.dev202276.app698747;

import android.os.Binder;

import java.lang.ref.WeakReference;

/**
 * The binder that AudioService and AudioCacheService return, so a bound page can reach the
 * service itself.
 */
public class ServiceBinder<T> extends Binder {
    /**
     * Weak, so holding the binder does not keep the service alive. get() may return null.
     */
    public final WeakReference<T> serviceRef;

    public ServiceBinder(T service) {
        this.serviceRef = new WeakReference<T>(service);
    }
}
