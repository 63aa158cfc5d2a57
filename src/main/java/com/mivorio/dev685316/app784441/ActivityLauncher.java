/*
 * Every launch goes through one shared InterstitialHelper, with the activity start wrapped as the
 * follow-up action, so the helper decides when the start runs relative to its ad.
 */
package com.mivorio.dev685316.app784441;

import android.app.Activity;
import android.content.Intent;

/** Starts a screen through the app's interstitial helper, which picks when the start runs. */
public final class ActivityLauncher {
    private static InterstitialHelper interstitialHelper;

    private ActivityLauncher() {
    }

    public static void launch(final Activity activity, final Intent intent) {
        // Created on the first launch and reused by all later ones.
        if (interstitialHelper == null) {
            interstitialHelper = new InterstitialHelper();
        }
        interstitialHelper.showAd(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
    }
}
