/*
 * Checks which store link Market243242.runIntent opens for each installer the package manager
 * reports, reading back the VIEW intent that Robolectric records as started. Tests that set no
 * installer expect the Play market link.
 */
package com.mivorio.dev685316.app784441;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MarketTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private String openedLink() {
        new Market243242().runIntent(app);
        // getNextStartedActivity() gives null when nothing was started, and view.getAction() then
        // throws.
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        return view.getDataString();
    }

    private void installedBy(String installer) {
        // Robolectric's package manager lets a test set the installer that LicenseChecker reads.
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), installer);
    }

    @Test
    public void playInstallOpensMarketLink() {
        assertEquals("market://details?id=com.mivorio.dev685316.app784441", openedLink());
    }

    @Test
    public void playInstallFallsBackToWebPageWhenNoStoreAppResolves() {
        String page = "http://play.google.com/store/apps/details?id=com.mivorio.dev685316.app784441";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only the web page resolves; with checkActivities on, starting the market link throws
        // ActivityNotFoundException, so the fallback page is what gets started.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), browser);
        shadowOf(app).checkActivities(true);
        assertEquals(page, openedLink());
    }

    @Test
    public void amazonInstallOpensAmazonLink() {
        installedBy("com.amazon.venezia");
        assertEquals("amzn://apps/android?p=com.mivorio.dev685316.app784441", openedLink());
    }

    @Test
    public void otherStoreInstallOpensItsMarketLink() {
        installedBy("org.example.store");
        assertEquals("market://details?id=com.mivorio.dev685316.app784441", openedLink());
        // A sublink without the details?id= prefix yields no alternate-store link.
        assertEquals("", LicenseChecker.getAlternateStoreLink(app, "dev?id=123"));
    }

    @Test
    public void amazonInstallShowsToastForSublinkWithoutAmazonId() {
        installedBy("com.amazon.venezia");
        // Two nested wrappers replace only the resources of the application context, so every
        // string read there returns a developer-page sublink with no details?id= part.
        Context developerPage = new ContextWrapper(app) {
            @Override
            public Context getApplicationContext() {
                return new ContextWrapper(app) {
                    @Override
                    public Resources getResources() {
                        Resources res = app.getResources();
                        return new Resources(app.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
                            @Override
                            public String getString(int id) {
                                return "developer?id=Mivorio";
                            }
                        };
                    }
                };
            }
        };
        new Market243242().runIntent(developerPage);
        // With no Amazon id to build, a toast is expected and no activity is started.
        assertEquals("Unable to open the store link", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
