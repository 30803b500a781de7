package com.ixlerel.dev202276.app698747;

/** How the pages play their tracks. */
public enum PlayerType {
    /**
     * Stored by name in preferences, so renaming it breaks saved values.
     */
    STREAM
}
