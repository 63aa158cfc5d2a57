// For the test host only: Robolectric 4.18.1's WallpaperManager shadow names this Android 16
// class, which the Android 15 jar lacks, so WallpaperManager can't load under Robolectric
// without it. No test or app code uses it.
package android.app.wallpaper;

/**
 * Declares nothing: the classes that refer to it need only its name to resolve.
 */
public final class WallpaperDescription {
}
