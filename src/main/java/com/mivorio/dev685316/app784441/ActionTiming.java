/*
 * Int codes a helper's getState() returns to place its follow-up: before the show, after it, on
 * failure, or on failure or close.
 */
package com.mivorio.dev685316.app784441;

/** When InterstitialHelperBase runs the caller's follow-up action, as getState() returns it. */
public final class ActionTiming {
    public static final int BEFORE_SHOW = 0;
    public static final int AFTER_SHOW = 1;
    public static final int ON_FAILURE = 2;
    public static final int ON_FAILURE_OR_CLOSE = 3;

    private ActionTiming() {
    }
}
