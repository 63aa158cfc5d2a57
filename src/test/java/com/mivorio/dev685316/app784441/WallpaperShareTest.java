/*
 * Tests the wallpaper and share actions from the index screen (Gallery146390) and the photo
 * viewer, and tests the content provider that serves the bundled photos. Actions are reached
 * through the viewer's options menu or by building a view's context menu and selecting one group:
 * group 1 sets the wallpaper and group 3 shares. The tests check the intents started, the copy
 * written to public Pictures storage, the system wallpaper, toasts, and the bytes and metadata
 * read back through ContentResolver.
 */
package com.mivorio.dev685316.app784441;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class WallpaperShareTest {
    /**
     * Position 2 in both screens maps to this asset.
     */
    private static final String PHOTO_3 = "Gallery146390/gallery_784441_685316_146390/photo3.jpg";
    private Application app;
    private Gallery146390 index;

    @Before
    public void startIndex() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        app = RuntimeEnvironment.getApplication();
        index = Robolectric.buildActivity(Gallery146390.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Long-presses the view and picks the screen's context menu item of the given group. */
    private static void longPress(View view, MivorioActivity screen, int group) {
        // ContextMenuBuilder is a platform-internal class that Robolectric's Android jar provides;
        // createContextMenu fills it as a real long press would.
        ContextMenuBuilder menu = new ContextMenuBuilder(screen);
        view.createContextMenu(menu);
        // Every item in the group is selected, not only the first.
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getGroupId() == group) {
                screen.onContextItemSelected(menu.getItem(i));
            }
        }
    }

    private void longPressPhotoTwo(int group) {
        // Child 2 exists only because the looper was idled in startIndex, which lets the recycler
        // lay out its rows.
        longPress(((android.support.v7.widget.RecyclerView) index.findViewById(R.id.recycler)).getChildAt(2), index, group);
    }

    private byte[] asset(String path) throws Exception {
        try (InputStream in = app.getAssets().open(path)) {
            // Relies on available() giving the whole asset size; the assertion fails on a short
            // read instead of returning a partly filled array.
            byte[] bytes = new byte[in.available()];
            assertEquals(bytes.length, in.read(bytes));
            return bytes;
        }
    }

    private static Intent chosen(Intent chooser) {
        // Both actions wrap their intent in a chooser; this unwraps the intent the user would pick
        // from.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void wallpaperCopiesPhotoAndOffersSetAs() throws Exception {
        // A granted permission skips the rationale and request, so the copy happens at once.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        longPressPhotoTwo(1);
        File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Marios Wallpaper/wallpaper.jpg");
        assertArrayEquals(asset(PHOTO_3), Files.readAllBytes(copy.toPath()));
        Intent attach = chosen(shadowOf(index).getNextStartedActivity());
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The Set as intent carries a content URI, not a file path, so receiving apps read the
        // copy through a provider.
        assertEquals("content", attach.getData().getScheme());

        // When wallpaper.jpg already exists, a second press writes wallpaper1.jpg instead of
        // overwriting it.
        longPressPhotoTwo(1);
        assertTrue(new File(copy.getParentFile(), "wallpaper1.jpg").exists());
    }

    @Test
    public void viewerAsksForStoragePermissionFirst() {
        // A true rationale flag makes the viewer show its explanation dialog before it asks for
        // the permission.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        Gallery146390_Content viewer = Robolectric.buildActivity(Gallery146390_Content.class,
                new Intent(app, Gallery146390_Content.class).putExtra("index_position", 1)).setup().get();
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button leads to the real request, made with request code 2.
        assertEquals(2, shadowOf(viewer).getLastRequestedPermission().requestCode);
        // Pops whatever was started so far, so the null check below covers only the denied result.
        shadowOf(viewer).getNextStartedActivity();

        viewer.onRequestPermissionsResult(2, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(viewer).getNextStartedActivity());
    }

    @Test
    public void setsWallpaperDirectlyWhenNoAppTakesIt() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With activity checking on and no activity registered for the intent, starting it throws
        // ActivityNotFoundException; the screen must then set the wallpaper itself through
        // WallpaperManager.
        shadowOf(app).checkActivities(true);
        longPressPhotoTwo(1);
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // The success toast is expected only once the wallpaper-changed broadcast arrives, so the
        // test sends it and idles the looper to deliver it.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void viewerOffersNoWallpaperWherePlatformHasNone() {
        Gallery146390_Content viewer = Robolectric.buildActivity(Gallery146390_Content.class).setup().get();
        assertNotNull(shadowOf(viewer).getOptionsMenu().findItem(R.id.set_as_wallpaper));
        // The options menu is built during setup, so a second activity is needed to see the
        // unsupported case; only set_as_wallpaper drops out and captions stays.
        shadowOf(WallpaperManager.getInstance(app)).setIsWallpaperSupported(false);
        viewer = Robolectric.buildActivity(Gallery146390_Content.class).setup().get();
        assertNull(shadowOf(viewer).getOptionsMenu().findItem(R.id.set_as_wallpaper));
        assertNotNull(shadowOf(viewer).getOptionsMenu().findItem(R.id.captions));
    }

    @Test
    public void sharedPhotoIsReadThroughTheProvider() throws Exception {
        Gallery146390_Content viewer = Robolectric.buildActivity(Gallery146390_Content.class,
                new Intent(app, Gallery146390_Content.class).putExtra("index_position", 2)).setup().get();
        shadowOf(viewer).clickMenuItem(R.id.share);
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals("Share using", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chosen(chooser);
        assertEquals("image/jpeg", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI is the provider authority followed by the unchanged asset path, which the
        // provider maps back to the asset.
        assertEquals("content://com.mivorio.dev685316.app784441.provider.FileAssetProvider/" + PHOTO_3, uri.toString());

        // Group 3 from the index and from the viewer's photo must yield the same URI as the menu's
        // Share item.
        longPressPhotoTwo(3);
        assertEquals(uri, chosen(shadowOf(index).getNextStartedActivity()).getParcelableExtra(Intent.EXTRA_STREAM));
        longPress(viewer.pagerAdapter.fragmentRefs.get(2).get().getView().findViewById(R.id.photo), viewer, 3);
        assertEquals(uri, chosen(shadowOf(viewer).getNextStartedActivity()).getParcelableExtra(Intent.EXTRA_STREAM));

        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            // The buffer is sized from the asset, so one read must return the whole file for the
            // comparison to hold.
            byte[] bytes = new byte[asset(PHOTO_3).length];
            assertEquals(bytes.length, in.read(bytes));
            assertArrayEquals(asset(PHOTO_3), bytes);
        }
        try (Cursor row = app.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(row.moveToFirst());
            // The display name is the last path segment and the size is the asset's byte length.
            assertEquals("photo3.jpg", row.getString(row.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(asset(PHOTO_3).length, row.getLong(row.getColumnIndex(OpenableColumns.SIZE)));
            assertEquals("image/jpeg", app.getContentResolver().getType(uri));
        }
    }

    @Test
    public void providerReportsMissingAsset() {
        Uri missing = Uri.parse("content://com.mivorio.dev685316.app784441.provider.FileAssetProvider/none.jpg");
        try {
            app.getContentResolver().openInputStream(missing);
            // Reached only if opening a missing asset succeeds.
            fail();
        } catch (FileNotFoundException e) {
            assertEquals("Unable to open file " + missing, e.getMessage());
        }
    }
}
