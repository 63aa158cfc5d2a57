/*
 * Runs a caller's follow-up action at one point in an interstitial ad's life, chosen by the
 * subclass through getState: before the show, after it, on a failure, or on failure or close.
 * showAd stores the action, and subclasses report later events through onFailed and onClosed,
 * which always notify AdBannerLoader.onInterstitialFinished. Static fields also hold a pending
 * audio item captured by a broadcast receiver.
 */
package com.mivorio.dev685316.app784441;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {
    boolean adsEnabled = true;
    private Runnable pendingAction;

    /**
     * Clearing the action before it runs means each action runs at most once, whatever callbacks
     * follow, and an action that calls showAd again keeps its own follow-up.
     */
    private void runPendingAction() {
        if (pendingAction != null) {
            Runnable action = pendingAction;
            pendingAction = null;
            action.run();
        }
    }

    public final boolean showAd(Runnable next) {
        // Replaces any earlier action that has not run yet.
        pendingAction = next;

        if (getState() == ActionTiming.BEFORE_SHOW) {
            runPendingAction();
            AdBannerLoader.onInterstitialFinished();
        }
        boolean result = tryShow();
        // A failed show runs the action at once whatever the timing; with BEFORE_SHOW the action
        // already ran and was cleared, so only the finished notice repeats.
        if (!result || getState() == ActionTiming.AFTER_SHOW) {
            runPendingAction();
            AdBannerLoader.onInterstitialFinished();
        }
        return result;
    }
    protected final void onFailed() {
        // After a successful show, an ON_FAILURE action runs only on failure; closing leaves it
        // pending until the next showAd replaces it.
        if (getState() == ActionTiming.ON_FAILURE || getState() == ActionTiming.ON_FAILURE_OR_CLOSE) {
            runPendingAction();
        }
        AdBannerLoader.onInterstitialFinished();
    }
    protected final void onClosed() {
        if (getState() == ActionTiming.ON_FAILURE_OR_CLOSE) {
            runPendingAction();
        }
        AdBannerLoader.onInterstitialFinished();
    }
    protected void onHidden() {
    }
    protected abstract int getState();
    protected abstract boolean canShow();
    protected abstract boolean isLoaded();
    protected abstract boolean canShowFrom(Activity activity);
    protected abstract boolean tryShow();
    protected abstract void load();

    static boolean audioPlaybackPending;
    static AudioItem pendingAudioItem;
    static AudioServiceReceiver audioReceiver;
    static Context appContext;

    public static class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "".equals(intent.getAction())) {
                AudioPlayer.State state = AudioPlayer.State.valueOf(intent.getStringExtra(""));
                switch (state) {
                    case Preparing:
                        break;
                    case Stopped:
                        break;
                    case Paused:
                        // Only the first Paused broadcast after the flag is set stores the item,
                        // because the flag is cleared at once.
                        if (audioPlaybackPending) {
                            InterstitialHelperBase.pendingAudioItem = (AudioItem) intent.getParcelableExtra("");
                            audioPlaybackPending = false;
                        }
                        break;
                    case Playing:
                        break;
                }
            }
        }
    }
}
