// Stand-in for the ad network's settings: only the banner placement the screens name.
package com.mivorio.dev685316.app784441;

public final class AdSettings {
    private AdSettings() {
    }

    public enum BannerPlacement {
        CONTENT
    }
}
