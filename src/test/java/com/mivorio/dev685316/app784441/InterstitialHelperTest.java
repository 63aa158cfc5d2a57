/*
 * Runs helpers through showAd and the close and failure callbacks, checking the order of shows and
 * follow-ups in one shared log and the count AdBannerLoader keeps of finished interstitials. The
 * last test drives InterstitialHelperBase's static audio fields through broadcasts.
 */
package com.mivorio.dev685316.app784441;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcelable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InterstitialHelperTest {
    private final StringBuilder log = new StringBuilder();
    /**
     * Follow-ups append to the same log as tryShow, so one string records how shows and follow-ups
     * interleave.
     */
    private final Runnable next = () -> log.append("next;");

    /** An ad that shows, or fails to show, as the test says: the app's own never has one. */
    private class ScriptedHelper extends InterstitialHelperBase {
        final int timing;
        final boolean shows;

        ScriptedHelper(int timing, boolean shows) {
            this.timing = timing;
            this.shows = shows;
        }

        /**
         * Every check passes, so each test reaches tryShow and only the timing code and the show
         * result vary.
         */
        @Override protected int getState() { return timing; }
        @Override protected boolean canShow() { return true; }
        @Override protected boolean isLoaded() { return true; }
        @Override protected boolean canShowFrom(Activity activity) { return true; }
        @Override protected void load() { }

        @Override
        protected boolean tryShow() {
            log.append("show;");
            return shows;
        }
    }

    @Before
    public void resetReports() {
        // The count is static and shared by all tests, so it is zeroed before each one.
        AdBannerLoader.finishedInterstitials = 0;
    }

    @Test
    public void appHelperHasNoAdSoFollowUpRunsOnce() {
        // The app's own helper shows nothing and returns false, yet still runs the follow-up once
        // and counts one finish.
        assertFalse(new InterstitialHelper().showAd(next));
        assertEquals("next;", log.toString());
        assertEquals(1, AdBannerLoader.finishedInterstitials);
    }

    @Test
    public void beforeAndAfterShowRunAroundTheAd() {
        ScriptedHelper before = new ScriptedHelper(ActionTiming.BEFORE_SHOW, true);
        assertTrue(before.showAd(next));
        before.onClosed();
        new ScriptedHelper(ActionTiming.AFTER_SHOW, true).showAd(next);
        // The log shows BEFORE_SHOW running the follow-up ahead of tryShow and AFTER_SHOW right
        // after it; three finishes are counted in all.
        assertEquals("next;show;show;next;", log.toString());
        assertEquals(3, AdBannerLoader.finishedInterstitials);
    }

    @Test
    public void failureTimingsWaitForTheAdsEnd() {
        ScriptedHelper onFailure = new ScriptedHelper(ActionTiming.ON_FAILURE, true);
        onFailure.showAd(next);
        onFailure.onClosed();
        // With ON_FAILURE, a close after a successful show runs nothing.
        assertEquals("show;", log.toString());
        onFailure.onFailed();
        onFailure.onFailed();
        // The first onFailed runs the follow-up and the second adds nothing, so it runs once.
        assertEquals("show;next;", log.toString());

        ScriptedHelper onClose = new ScriptedHelper(ActionTiming.ON_FAILURE_OR_CLOSE, true);
        onClose.showAd(next);
        onClose.onClosed();
        // ON_FAILURE_OR_CLOSE runs the follow-up on the close itself.
        assertEquals("show;next;show;next;", log.toString());
        assertEquals(4, AdBannerLoader.finishedInterstitials);
    }

    @Test
    public void failedShowRunsFollowUpWhateverTheTiming() {
        new ScriptedHelper(ActionTiming.ON_FAILURE, false).showAd(next);
        // tryShow returned false, so the follow-up runs at once, although ON_FAILURE would
        // otherwise wait for onFailed.
        assertEquals("show;next;", log.toString());
        assertEquals(1, AdBannerLoader.finishedInterstitials);
    }

    @Test
    public void receiverKeepsItemOfFirstPauseWhilePending() {
        Application app = RuntimeEnvironment.getApplication();
        // The flag and item are set directly; the receiver then sees each broadcast once the main
        // looper is idled.
        InterstitialHelperBase.audioPlaybackPending = true;
        InterstitialHelperBase.pendingAudioItem = null;
        app.sendBroadcast(new Intent("").putExtra("", "Playing"));
        shadowOf(Looper.getMainLooper()).idle();
        // A Playing state leaves the pending flag set.
        assertTrue(InterstitialHelperBase.audioPlaybackPending);

        // The given code reads the state and the item under one (hidden) extra name, so this
        // broadcast answers each read as the player's two extras would.
        final AudioItem item = new AudioItem();
        Intent paused = new Intent("") {
            @Override
            public String getStringExtra(String name) {
                return "Paused";
            }

            @Override
            @SuppressWarnings("unchecked")
            public <T extends Parcelable> T getParcelableExtra(String name) {
                return (T) item;
            }
        };
        app.sendBroadcast(paused);
        shadowOf(Looper.getMainLooper()).idle();
        // The first Paused while pending stores the broadcast's item and clears the flag.
        assertSame(item, InterstitialHelperBase.pendingAudioItem);
        assertFalse(InterstitialHelperBase.audioPlaybackPending);

        app.sendBroadcast(paused);
        shadowOf(Looper.getMainLooper()).idle();
        // The stored item is still that instance after another Paused arrives with the flag clear.
        assertSame(item, InterstitialHelperBase.pendingAudioItem);
    }
}
