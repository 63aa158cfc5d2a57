// Stand-in for the ad network's banner loader: the ad service is not rebuilt, so no banner is
// ever loaded and the banner areas stay empty.
package com.mivorio.dev685316.app784441;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdBannerLoader {
    /** How many interstitials have ended; a real loader resumes its banners after each. */
    static int finishedInterstitials;

    private AdBannerLoader() {
    }

    public static void load(Activity activity, LinearLayout container) {
        loadBanner(activity, container, AdSettings.BannerPlacement.CONTENT);
    }

    public static void loadBanner(Activity activity, LinearLayout container, AdSettings.BannerPlacement placement) {
    }

    public static void onInterstitialFinished() {
        finishedInterstitials++;
    }
}
