// Stand-in for the ad network's interstitial: the ad service is not rebuilt, so no ad is ever
// loaded or shown, tryShow() fails, and InterstitialHelperBase runs the follow-up at once.
package com.mivorio.dev685316.app784441;

import android.app.Activity;

public class InterstitialHelper extends InterstitialHelperBase {
    @Override
    protected int getState() {
        return ActionTiming.AFTER_SHOW;
    }

    @Override
    protected boolean canShow() {
        return false;
    }

    @Override
    protected boolean isLoaded() {
        return false;
    }

    @Override
    protected boolean canShowFrom(Activity activity) {
        return false;
    }

    @Override
    protected boolean tryShow() {
        return false;
    }

    @Override
    protected void load() {
    }
}
