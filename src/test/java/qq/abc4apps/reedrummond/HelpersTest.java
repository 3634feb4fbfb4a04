/*
 * Unit checks for the interstitial helpers, the audio-service receiver, the manifest's
 * image-loading module and the texture-measuring layout. ReadyInterstitial fakes an ad that is
 * always ready, so the base class's run-mode rules can be stepped through. InterstitialHelper
 * covers the path with no ad. Two tests write static fields, awaitingResume and TextureLimits, and
 * set them before checking, so the outcome does not depend on earlier tests.
 */
package qq.abc4apps.reedrummond;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.module.ManifestParser;

import java.lang.reflect.Field;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    // An interstitial whose ad is ready, to exercise the base's rules for a shown ad.
    static class ReadyInterstitial extends InterstitialHelperBase {
        final int mode;
        ReadyInterstitial(int mode) { this.mode = mode; }
        /**
         * The mode doubles as the state the base reads when deciding whether the action runs at
         * request, on display or on close.
         */
        @Override protected int getState() { return mode; }
        @Override protected boolean showAd(Activity activity) { return true; }
        @Override protected void loadAd() { }
        @Override protected boolean isClosed() { return false; }
        @Override protected boolean isReady() { return true; }
        @Override protected boolean isLoaded() { return true; }
    }

    @Test
    public void requestShowWithoutAdRunsActionAtOnceInEveryMode() {
        // InterstitialHelper never has an ad, so in every mode requestShow returns false and runs
        // the action exactly once, straight away.
        for (int mode : new int[] {InterstitialRunMode.RUN_IMMEDIATELY, InterstitialRunMode.RUN_AFTER_REQUEST,
                InterstitialRunMode.RUN_ON_DISPLAY, InterstitialRunMode.RUN_ON_CLOSE}) {
            AtomicInteger runs = new AtomicInteger();
            assertFalse(new InterstitialHelper(mode).requestShow(runs::incrementAndGet));
            assertEquals(1, runs.get());
        }
    }

    @Test
    public void requestShowWithReadyAdFollowsRunMode() {
        AtomicInteger runs = new AtomicInteger();
        // After-request: the ad is shown and the action runs during the request, taking the count
        // to 1.
        assertTrue(new ReadyInterstitial(InterstitialRunMode.RUN_AFTER_REQUEST).requestShow(runs::incrementAndGet));
        assertEquals(1, runs.get());

        ReadyInterstitial onClose = new ReadyInterstitial(InterstitialRunMode.RUN_ON_CLOSE);
        assertTrue(onClose.requestShow(runs::incrementAndGet));
        // On-close: neither the request nor the display callback runs the action; finishing does,
        // taking the count to 2.
        onClose.finishOnDisplayed();
        assertEquals(1, runs.get());
        onClose.finishWithState();
        assertEquals(2, runs.get());

        ReadyInterstitial onDisplay = new ReadyInterstitial(InterstitialRunMode.RUN_ON_DISPLAY);
        assertTrue(onDisplay.requestShow(runs::incrementAndGet));
        assertEquals(2, runs.get());
        // On-display: both callbacks run before the check, so the count of 3 proves one run in
        // all, not which callback made it.
        onDisplay.finishOnDisplayed();
        onDisplay.finishWithState();
        assertEquals(3, runs.get());
    }

    @Test
    public void pausedMessageEndsWaitForResume() {
        InterstitialHelperBase.AudioServiceReceiver receiver = new InterstitialHelperBase.AudioServiceReceiver();
        InterstitialHelperBase.awaitingResume = true;
        // An intent with a different action is ignored even though it carries the Paused state, so
        // the flag stays set; the matching action clears it.
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent("other").putExtra("", "Paused"));
        assertTrue(InterstitialHelperBase.awaitingResume);
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent("").putExtra("", "Paused"));
        assertFalse(InterstitialHelperBase.awaitingResume);
    }

    @Test
    public void manifestGlideModulePrefersArgb8888() throws Exception {
        GlideBuilder builder = new GlideBuilder(RuntimeEnvironment.getApplication());
        // Applies every module declared in the manifest to a fresh builder.
        for (GlideModule module : new ManifestParser(RuntimeEnvironment.getApplication()).parse()) {
            module.applyOptions(RuntimeEnvironment.getApplication(), builder);
        }
        // The chosen format is read from the builder's private field by reflection; if that field
        // is renamed, this throws NoSuchFieldException.
        Field decodeFormat = GlideBuilder.class.getDeclaredField("decodeFormat");
        decodeFormat.setAccessible(true);
        assertEquals(DecodeFormat.PREFER_ARGB_8888, decodeFormat.get(builder));
    }

    @Test
    public void hardwareDrawRecordsTextureLimitsAndDrawingStops() {
        // The statics are zeroed so the first check can show that a software canvas records
        // nothing.
        TextureLimits.maxWidth = 0;
        TextureLimits.maxHeight = 0;
        MaxTextureSizeLinearLayout layout = new MaxTextureSizeLinearLayout(RuntimeEnvironment.getApplication(), null);
        // A plain canvas is not hardware accelerated: the limits stay 0 and the layout stops
        // drawing.
        layout.onDraw(new Canvas());
        assertEquals(0, TextureLimits.maxWidth);
        assertTrue(layout.willNotDraw());

        // The layout is drawn again by a direct call, which willNotDraw does not block; the
        // hardware canvas's 4096 by 2048 limits are recorded.
        layout.onDraw(new Canvas() {
            @Override public boolean isHardwareAccelerated() { return true; }
            @Override public int getMaximumBitmapWidth() { return 4096; }
            @Override public int getMaximumBitmapHeight() { return 2048; }
        });
        assertEquals(4096, TextureLimits.maxWidth);
        assertEquals(2048, TextureLimits.maxHeight);
    }
}
