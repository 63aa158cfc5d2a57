/*
 * Drives the photo viewer, Gallery146390_Content, under Robolectric, opened at position 2 through
 * the index_position extra. It checks what the pages show and how the captions menu item acts.
 * Each test gets a fresh activity from openPhotoTwo. The helpers page and captionsOn reach into
 * the adapter's fragmentRefs, so they work only for pages the pager currently holds.
 */
package com.mivorio.dev685316.app784441;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {
    /**
     * recreate() replaces the activity this controller returns, so always call controller.get()
     * again after it rather than keeping an earlier instance.
     */
    private ActivityController<Gallery146390_Content> controller;

    @Before
    public void openPhotoTwo() {
        // Any AsyncTask the screen starts then runs inline on the calling thread instead of on a
        // background executor, so its result is in place before the assertions.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery146390_Content.class)
                .putExtra("index_position", 2);
        controller = Robolectric.buildActivity(Gallery146390_Content.class, intent).setup();
        // Drains work the activity posted to the paused main looper during setup, so the pages
        // exist before the test reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * With the pager's default offscreen limit of one and item 2 current, the held pages are 1 to
     * 3; page 0 exists only after the test moves to it.
     */
    private View page(int position) {
        return controller.get().pagerAdapter.fragmentRefs.get(position).get().getView();
    }

    private int captionsOn(int position) {
        return page(position).findViewById(R.id.captionArea).getVisibility();
    }

    @Test
    public void showsTappedPhotoWithTitleAndCaptionAndUpToIndex() {
        Gallery146390_Content viewer = controller.get();
        // The extra's value 2 becomes the current item; with four photos, zero-based position 2 is
        // the third photo, photo3.jpg.
        assertEquals(2, viewer.viewPager.getCurrentItem());
        assertEquals(4, viewer.pagerAdapter.getCount());
        assertEquals("Blue", ((TextView) page(2).findViewById(R.id.title)).getText().toString());
        assertEquals("A blue placeholder photo", ((TextView) page(2).findViewById(R.id.caption)).getText().toString());
        // assertSame, not assertEquals: the page must show the very Drawable instance that
        // BitmapCache holds for that asset path.
        assertSame(BitmapCache.getInstance(viewer).getDrawable("Gallery146390/gallery_784441_685316_146390/photo3.jpg", null),
                ((ImageView) page(2).findViewById(R.id.photo)).getDrawable());

        // Up must be handled (true), start the index screen and finish the viewer.
        assertTrue(shadowOf(viewer).clickMenuItem(android.R.id.home));
        assertEquals(Gallery146390.class.getName(), shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void captionsToggleHidesHeldPagesAndSurvivesRecreation() {
        assertEquals(View.VISIBLE, captionsOn(2));
        // A single toggle must reach every held page, including page 3, which is offscreen.
        shadowOf(controller.get()).clickMenuItem(R.id.captions);
        assertEquals(View.GONE, captionsOn(2));
        assertEquals(View.GONE, captionsOn(3));

        // After recreation the new pages 1 and 2 still start hidden, so the captions setting
        // outlives the activity.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, captionsOn(2));
        assertEquals(View.GONE, captionsOn(1));
        // Passing false jumps without animation, so page 0 is created at once and must also start
        // hidden.
        controller.get().viewPager.setCurrentItem(0, false);
        assertEquals(View.GONE, captionsOn(0));

        shadowOf(controller.get()).clickMenuItem(R.id.captions);
        assertEquals(View.VISIBLE, captionsOn(0));
        assertEquals(View.VISIBLE, captionsOn(1));
    }
}
