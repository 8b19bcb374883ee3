/*
 * Starts AndroidLauncher under Robolectric and checks the view layout and the rewarded-ad flow as
 * the game drives it. AndroidGraphics' GL check is replaced by ShadowAndroidGraphics, and the
 * libGDX backend package is instrumented so that the shadow applies. Calls the game makes go
 * through onRenderThread: the call runs on a named single-thread executor, and then the main
 * looper is idled so that everything handed to the UI thread runs. Because the GL thread renders
 * no frames here, renderFrame runs the launcher's posted runnables on that executor.
 * RecordingScreen logs each callback together with its thread's name, so the tests can assert both
 * which callbacks ran and which thread ran them.
 */
package com.elmemex.greenheat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.utils.Array;
import com.elmemex.greenheat.Saquan;
import com.elmemex.greenheat.ads.AdvCallerScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The launcher as Robolectric starts it, and the game's ads through it. A thread of the test plays
 * the render thread the game calls from; the Android UI thread is Robolectric's main looper.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = {"com.badlogic.gdx.backends.android"})
public class AndroidLauncherTest {
    private static final String RENDER_THREAD = "render";
    // The thread gets a fixed name so RecordingScreen's log can show that callbacks came back on
    // this thread and not on the UI thread.
    private final ExecutorService renderThread = Executors.newSingleThreadExecutor(r -> new Thread(r, RENDER_THREAD));
    private AndroidLauncher launcher;
    private Saquan game;

    @Before
    public void start() {
        // setup() takes the activity through create, start and resume, so the game listener and
        // Gdx globals are set before any test runs.
        launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        game = (Saquan) launcher.getApplicationListener();
    }

    @After
    public void stopRenderThread() {
        // shutdownNow stops the executor's thread so that it does not outlive the test.
        renderThread.shutdownNow();
    }

    @Test
    public void launcherStartsWithGameViewInItsLayout() {
        RelativeLayout layout = launcher.getLayout();
        // The layout is the content view's only root, and the libGDX view sits at index 0, under
        // anything added later.
        assertSame(layout, ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0));
        assertSame(((AndroidGraphics) Gdx.graphics).getView(), layout.getChildAt(0));
        assertSame(launcher, Gdx.app);
    }

    @Test
    public void initAdvPutsBannerIntoLayoutAndLoadsRewardedAd() throws Exception {
        onRenderThread(() -> game.adsShower.initAdv());

        RelativeLayout layout = launcher.getLayout();
        // The game view is at index 0, so the banner added by initAdv is the second child.
        assertEquals(2, layout.getChildCount());
        assertTrue(layout.getChildAt(1) instanceof MaxAdView);
        int[] rules = ((RelativeLayout.LayoutParams) layout.getChildAt(1).getLayoutParams()).getRules();
        // getRules is indexed by the rule verb, and RelativeLayout.TRUE there means the banner is
        // pinned to the top of the layout.
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_TOP]);
        assertTrue(MaxRewardedAd.getInstance("YOUR_REWARDED_AD_UNIT_ID", launcher).isReady());
    }

    @Test
    public void showVideoRewardEndsInOnRewardedOnThatScreenOnRenderThread() throws Exception {
        onRenderThread(() -> game.adsShower.initAdv());
        RecordingScreen screen = new RecordingScreen();

        onRenderThread(() -> game.adsShower.showVideoReward(screen));
        // showVideoReward alone records nothing, because the result is posted to the render thread
        // and runs only when a frame runs it.
        assertEquals("the answer waits for the next frame", "", screen.calls);
        onRenderThread(this::renderFrame);

        // Exactly one callback is logged, and it ran on the render thread.
        assertEquals("onRewarded on " + RENDER_THREAD + ";", screen.calls);
    }

    @Test
    public void aFailedReloadAfterTheShownAdIsNotReportedAsAFailedAd() throws Exception {
        onRenderThread(() -> game.adsShower.initAdv());
        RecordingScreen screen = new RecordingScreen();
        // The ad reload after the shown ad will now fail; the log must still hold only onRewarded,
        // with no onRewardedVideoAdFailedToLoad.
        MaxRewardedAd.getInstance("YOUR_REWARDED_AD_UNIT_ID", launcher).failNextLoad();

        onRenderThread(() -> game.adsShower.showVideoReward(screen));
        onRenderThread(this::renderFrame);

        assertEquals("onRewarded on " + RENDER_THREAD + ";", screen.calls);
    }

    /**
     * Runs the call as the game does, then what it handed to the Android UI thread.
     */
    private void onRenderThread(Runnable call) throws Exception {
        // get() blocks until the call finishes and rethrows its failure, so the looper is idled
        // only after everything the call posted is queued.
        renderThread.submit(call).get();
        // Idling runs every runnable posted to the main looper, which is how work handed to the
        // Android UI thread completes.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * What a frame of AndroidGraphics does with the runnables posted to the render thread (the GL
     * thread gets no surface under Robolectric, so it renders no frame itself).
     */
    private void renderFrame() {
        // The runnables are copied and the list cleared before running them, so anything they post
        // goes to the next frame and the list is not changed while it is iterated.
        Array<Runnable> posted = new Array<>(launcher.getRunnables());
        launcher.getRunnables().clear();
        for (Runnable runnable : posted) {
            runnable.run();
        }
    }

    private static class RecordingScreen implements AdvCallerScreen {
        /**
         * volatile, because the render thread writes the log and the test thread reads it; the +=
         * is not atomic, but calls are serialized through the single executor.
         */
        volatile String calls = "";

        private void record(String call) {
            calls += call + " on " + Thread.currentThread().getName() + ";";
        }

        @Override
        public boolean isUserWaitingForAdv() {
            // Always false, so this screen never reports a user waiting for an ad.
            return false;
        }

        @Override
        public void showLoadingMsg() {
            record("showLoadingMsg");
        }

        @Override
        public void onRewarded() {
            record("onRewarded");
        }

        @Override
        public void androidOnRewardedVideoAdLoaded(boolean loaded) {
            record("androidOnRewardedVideoAdLoaded");
        }

        @Override
        public void androidOnRewardedVideoAdClosed() {
            record("androidOnRewardedVideoAdClosed");
        }

        @Override
        public void iosRewardBasedVideoAdDidOpen() {
            record("iosRewardBasedVideoAdDidOpen");
        }

        @Override
        public void iosRewardBasedVideoAdDidClose(boolean rewardSuccess) {
            record("iosRewardBasedVideoAdDidClose");
        }

        @Override
        public void onRewardedVideoAdFailedToLoad() {
            record("onRewardedVideoAdFailedToLoad");
        }
    }
}
