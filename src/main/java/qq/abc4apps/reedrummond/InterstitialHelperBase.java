/*
 * Holds one pending action around an interstitial ad and decides, by the subclass's run mode, when
 * it runs: at request time, when the ad is displayed or when it closes. requestShow stores the
 * action, and subclasses call the finish methods when the ad shows or closes. Each path runs the
 * action at most once and tells AdManager the interstitial is finished. A static receiver keeps
 * the audio item from a paused-state broadcast while awaitingResume is set.
 */
package qq.abc4apps.reedrummond;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public abstract class InterstitialHelperBase {
    
    /**
     * Cleared after running, so the action runs at most once even if both finish methods are
     * called.
     */
    private Runnable pendingAction;

    boolean isEnabled = true;

    protected abstract int getState();
    protected abstract boolean showAd(Activity activity);
    protected abstract void loadAd();
    protected abstract boolean isClosed();
    protected abstract boolean isReady();
    protected abstract boolean isLoaded();
    
    private void runPendingAction() {
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    /**
     * In on-close mode the action runs here; in on-display mode it runs here only if
     * finishOnDisplayed has not already run it.
     */
    protected final void finishWithState() {
        if (getState() == InterstitialRunMode.RUN_ON_CLOSE || getState() == InterstitialRunMode.RUN_ON_DISPLAY) {
            runPendingAction();
        }
        AdManager.onInterstitialFinished();
    }

    // Runs the pending action only in the on-display mode.
    protected final void finishOnDisplayed() {
        if (getState() == InterstitialRunMode.RUN_ON_DISPLAY) {
            runPendingAction();
        }
        AdManager.onInterstitialFinished();
    }

    /**
     * In immediate mode the action runs before readiness is checked. In other modes it runs now if
     * no ad is ready or the mode is after-request; otherwise it waits for a finish call. For
     * example, on-close mode with a ready ad returns true and leaves the action pending.
     */
    public final boolean requestShow(Runnable action) {
        pendingAction = action;
        if (getState() == InterstitialRunMode.RUN_IMMEDIATELY) {
            runPendingAction();
            AdManager.onInterstitialFinished();
        }
        boolean avail = isReady();
        // Outside the immediate mode, with no ready ad or in the after-request mode, the action
        // runs now and the caller learns whether an ad was available.
        if (getState() != InterstitialRunMode.RUN_IMMEDIATELY
                && (!avail || getState() == InterstitialRunMode.RUN_AFTER_REQUEST)) {
            runPendingAction();
            AdManager.onInterstitialFinished();
        }
        return avail;
    }
    
    public String getPlacementName() {
        return "developer_forgot_about_this_one";
    }

    // Audio Service references...
    static Context context;
    static LocalBroadcastManager broadcastManager;

    /**
     * Cleared once a paused message has supplied currentItem, so only the first such message is
     * kept.
     */
    static boolean awaitingResume = false;
    static AudioItem currentItem;

    static AudioServiceReceiver serviceReceiver;

    public static class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String key = "";
                if (key.equals(intent.getAction())) {
                    key = "";
                    String msgType = intent.getStringExtra(key);
                    switch (AudioPlayback.State.valueOf(msgType)) {
                        case Paused:
                            if (awaitingResume) {
                                key = "";
                                currentItem = intent.getParcelableExtra(key);
                                awaitingResume = false;
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }
}
