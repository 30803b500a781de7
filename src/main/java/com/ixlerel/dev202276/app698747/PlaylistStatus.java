package com.ixlerel.dev202276.app698747;

/**
 * The state of a page's playlist manager, stored by name in its preferences and sent with its
 * broadcasts.
 */
public enum PlaylistStatus {
    /**
     * Stored by name, so renaming or removing a constant breaks saved values.
     */
    UNKNOWN,
    LOADING,
    ERROR_LOADING,
    CANCELLED_LOADING,
    STALE,
    FRESH,
    NOT_FOUND,
    EXPANDING,
    ERROR_EXPANDING,
    CANCELLED_EXPANDING,
    EXPANDED,
    SAVING,
    SAVED,
    ERROR_SAVING
}
