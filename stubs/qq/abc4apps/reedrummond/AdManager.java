// Stand-in for the ad service, which is not rebuilt: it serves no ad, so the ad container is hidden.
package qq.abc4apps.reedrummond;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

public class AdManager {

    public static void loadContentAd(Activity activity, LinearLayout container, AdPlacement.Type type, boolean detail) {
        container.setVisibility(View.GONE);
    }

    // Nothing waits for an interstitial here, so there is nothing to resume.
    public static void onInterstitialFinished() {
    }
}
