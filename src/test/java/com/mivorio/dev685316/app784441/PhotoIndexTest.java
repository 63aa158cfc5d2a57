/*
 * Starts the launcher screen, Gallery146390, and checks its thumbnail grid, the tap that opens
 * Gallery146390_Content, and that ImageLoadTask draws only into a view still tagged for its asset.
 * Background tasks run inline, so thumbnails are decoded into BitmapCache during setup.
 */
package com.mivorio.dev685316.app784441;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class PhotoIndexTest {
    private Gallery146390 index;
    private RecyclerView grid;

    @Before
    public void startFromLauncher() {
        // AsyncTask work runs on the calling thread instead of a pool, and idling the main looper
        // then delivers any posted results.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails early if the manifest's launcher activity is some other class.
        assertEquals(Gallery146390.class.getName(), launcher.getComponent().getClassName());
        index = Robolectric.buildActivity(Gallery146390.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        grid = (RecyclerView) index.findViewById(R.id.recycler);
    }

    @Test
    public void showsTitledGridOfThumbnailsWithoutUp() {
        assertEquals("Photo Gallery", index.getSupportActionBar().getTitle().toString());
        // Masks the display options to the home-as-up bit, which must be clear on this screen.
        assertEquals(0, index.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        assertEquals(4, grid.getAdapter().getItemCount());
        // All four items are laid out as children, so each can be checked directly.
        assertEquals(4, grid.getChildCount());
        for (int i = 0; i < 4; i++) {
            ImageView thumbnail = (ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail);
            assertNotNull(thumbnail.getDrawable());
            // Same instance as the cache entry for thumbN.jpg, numbered from 1; the null task is
            // never touched because the entry is there.
            assertSame(BitmapCache.getInstance(index).getDrawable(
                    "Gallery146390/gallery_784441_685316_146390/thumb" + (i + 1) + ".jpg", null),
                    thumbnail.getDrawable());
        }
    }

    @Test
    public void tapOpensViewerAtPosition() {
        grid.getChildAt(2).performClick();
        Intent started = shadowOf(index).getNextStartedActivity();
        assertEquals(Gallery146390_Content.class.getName(), started.getComponent().getClassName());
        // The third cell gives position 2, passed as the index_position extra.
        assertEquals(2, started.getIntExtra("index_position", -1));
        // Exactly one activity is started per tap.
        assertNull(shadowOf(index).getNextStartedActivity());
    }

    @Test
    public void gridDropsAdapterWhenDetached() {
        ((ViewGroup) grid.getParent()).removeView(grid);
        assertNull(grid.getAdapter());
    }

    @Test
    public void loaderShowsPhotoOnlyWhileViewStillWaitsForIt() {
        String red = "Gallery146390/gallery_784441_685316_146390/photo1.jpg";
        ImageView view = new ImageView(index);
        // The view waits for photo2 while the task loads photo1, so photo1 must be cached but not
        // drawn.
        view.setTag("Gallery146390/gallery_784441_685316_146390/photo2.jpg");
        new ImageLoadTask(view, red).execute();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(view.getDrawable());
        assertNotNull(BitmapCache.getInstance(index).getDrawable(red, null));

        // Once the tag names the loaded path, a second task draws the photo and clears the tag to
        // mark the view served.
        view.setTag(red);
        new ImageLoadTask(view, red).execute();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(view.getDrawable());
        assertNull(view.getTag());
    }
}
