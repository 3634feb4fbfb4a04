// Stand-in for the ad network's interstitial, which never has an ad here; it keeps the run mode
// given to it, so InterstitialHelperBase's rules decide when the action runs.
package qq.abc4apps.reedrummond;

import android.app.Activity;

public class InterstitialHelper extends InterstitialHelperBase {

    private final int runMode;

    public InterstitialHelper(int runMode) {
        this.runMode = runMode;
    }

    @Override
    protected int getState() {
        return runMode;
    }

    @Override
    protected boolean showAd(Activity activity) {
        return false;
    }

    @Override
    protected void loadAd() {
    }

    @Override
    protected boolean isClosed() {
        return true;
    }

    @Override
    protected boolean isReady() {
        return false;
    }

    @Override
    protected boolean isLoaded() {
        return false;
    }
}
