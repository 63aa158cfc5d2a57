/*
 * Store checks read the installer package that the package manager records for this app, fetched
 * afresh through MivorioApplication's static instance on each call, so they need the application's
 * onCreate to have run. The link helpers turn Play-style details?id= sublinks into other stores'
 * forms, and openLink tries one link with a single fallback.
 */
package com.mivorio.dev685316.app784441;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

/**
 * What this install of the app may do, read from the platform: whether it can set wallpapers,
 * and which store installed it, with that store's links.
 */
public final class LicenseChecker {
    private static final String AMAZON_INSTALLER = "com.amazon.venezia";
    private static final String PLAY_INSTALLER = "com.android.vending";
    private static final String DETAILS_PREFIX = "details?id=";

    private LicenseChecker() {
    }

    /** Wallpaper is off where the platform does not support setting one. */
    public static boolean isWallpaperDisabled() {
        Context context = MivorioApplication.getInstance();
        // M is API 23, the first release that can report wallpapers as unsupported; on older
        // releases this is always false.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && !WallpaperManager.getInstance(context).isWallpaperSupported();
    }

    private static String installer() {
        Context context = MivorioApplication.getInstance();
        // Null when no installer is recorded; both store checks then answer false.
        return context.getPackageManager().getInstallerPackageName(context.getPackageName());
    }

    public static boolean isAmazonBuild() {
        return AMAZON_INSTALLER.equals(installer());
    }

    /** Installed by a store that is neither Google Play nor Amazon's appstore. */
    public static boolean isAlternateStoreBuild() {
        String installer = installer();
        return installer != null && !installer.equals(PLAY_INSTALLER) && !installer.equals(AMAZON_INSTALLER);
    }

    /** The Amazon id for a Play sublink: details?id=P becomes android?p=P; "" when it has none. */
    public static String getAmazonAppId(String sublink) {
        // The length check rejects a bare prefix: details?id=com.x gives android?p=com.x, while
        // details?id= alone or developer?id=X gives "".
        if (sublink.startsWith(DETAILS_PREFIX) && sublink.length() > DETAILS_PREFIX.length()) {
            return "android?p=" + sublink.substring(DETAILS_PREFIX.length());
        }
        return "";
    }

    /** Other stores open an app's page from its market://details link; "" for other sublinks. */
    public static String getAlternateStoreLink(Context context, String sublink) {
        return sublink.startsWith(DETAILS_PREFIX) ? "market://" + sublink : "";
    }

    /** Views the link, or the fallback when no app takes the link. */
    public static void openLink(Context context, String link, String fallback) {
        try {
            view(context, link);
        } catch (ActivityNotFoundException e) {
            // Only the first attempt is guarded; if the fallback finds no activity either,
            // ActivityNotFoundException reaches the caller.
            view(context, fallback);
        }
    }

    private static void view(Context context, String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // NEW_TASK lets callers pass a context that is not an activity, such as the application.
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
