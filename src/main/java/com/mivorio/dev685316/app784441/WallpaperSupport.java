/*
 * The platform fallback for setting a wallpaper: hasFallbackHandler() asks the package manager,
 * through MivorioApplication's instance, whether any activity answers ACTION_SET_WALLPAPER, and
 * showFallback() starts that action. Check first, since starting an intent that nothing resolves
 * throws ActivityNotFoundException.
 */
package com.mivorio.dev685316.app784441;

import android.app.Activity;
import android.content.Intent;

/** The platform's own ways of setting a wallpaper, used where the app's route can't be taken. */
public final class WallpaperSupport {
    private WallpaperSupport() {
    }

    /**
     * Whether releases before Gingerbread also offer the photo through the "set as" chooser;
     * they set it through WallpaperManager instead.
     */
    public static boolean isChooserSupported() {
        return false;
    }

    /** Whether the platform has its own set-wallpaper screen. */
    public static boolean hasFallbackHandler() {
        return new Intent(Intent.ACTION_SET_WALLPAPER)
                .resolveActivity(MivorioApplication.getInstance().getPackageManager()) != null;
    }

    /** Opens the platform's set-wallpaper screen. */
    public static void showFallback(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
