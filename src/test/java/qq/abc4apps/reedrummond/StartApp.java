/*
 * Builds the launcher's screen once and prints its title, loaded address, up state and ad
 * container. It then feeds each requested link to the screen's WebViewClient. Each result is
 * classified from the intent started, any toast, the return value and the loaded address.
 */
package qq.abc4apps.reedrummond;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The README's start command: runs Facebook65150 in Robolectric as the launcher would, prints the
 * screen, then taps each link of -Dlinks (spaces between) and prints what the screen did.
 * -Dpage=/x.html adds the NAVIGATION_PAGE extra; -DnoApps=true leaves no app to open links.
 * Left out of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The page extra is added only when the property is set; otherwise the screen opens on its
        // start page.
        if (System.getProperty("page") != null) {
            launch.putExtra("qq.abc4apps.reedrummond.NAVIGATION_PAGE", System.getProperty("page"));
        }
        Facebook65150 screen = Robolectric.buildActivity(Facebook65150.class, launch).setup().get();
        ActionBar actionBar = screen.getActionBar();
        System.out.println("title: " + actionBar.getTitle());
        System.out.println("loads: " + shadowOf(screen.webView).getLastLoadedUrl());
        System.out.println("up shown: " + ((actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0));
        boolean adShown = screen.findViewById(R.id.contentAdLayout).getVisibility() == View.VISIBLE;
        System.out.println("ad container: " + (adShown ? "shown" : "hidden (no ad served)"));

        // Boolean.getBoolean is true only for the text true, in any case; when it is true, an
        // intent that no app resolves throws, and the screen shows that as a toast.
        shadowOf(app).checkActivities(Boolean.getBoolean("noApps"));
        // Trimming first keeps leading spaces from giving an empty first token; with no links, the
        // split still yields one empty token, which the next line skips.
        for (String link : System.getProperty("links", "").trim().split("\\s+")) {
            if (link.isEmpty()) continue;
            // Cleared for each link so a toast from an earlier link is not reported again.
            ShadowToast.reset();
            // Read before the tap so a load the tap causes shows as a change.
            String before = shadowOf(screen.webView).getLastLoadedUrl();
            boolean handled = shadowOf(screen.webView).getWebViewClient().shouldOverrideUrlLoading(screen.webView, link);
            Intent started = shadowOf(app).getNextStartedActivity();
            String loaded = shadowOf(screen.webView).getLastLoadedUrl();
            String outcome;
            // Checked in order: a started intent, then a toast, then an unhandled link that the
            // WebView loads itself, then a handled link that changed the page, such as a
            // blank-page replay; anything else did nothing visible.
            if (started != null) {
                outcome = "started " + started.getAction() + " " + started.getDataString()
                        + (started.getType() != null ? " " + started.getType() : "");
            } else if (ShadowToast.getTextOfLatestToast() != null) {
                outcome = "toast: " + ShadowToast.getTextOfLatestToast();
            } else if (!handled) {
                outcome = "loaded in place";
            } else if (loaded != null && !loaded.equals(before)) {
                outcome = "loaded " + loaded;
            } else {
                outcome = "swallowed";
            }
            System.out.println(link + " -> " + outcome);
        }
    }
}
