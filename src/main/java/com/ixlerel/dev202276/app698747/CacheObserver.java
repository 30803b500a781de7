package com.ixlerel.dev202276.app698747;

/** Watches the offline cache on behalf of a page bound to AudioCacheService. */
public interface CacheObserver {
}
