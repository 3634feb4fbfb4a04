/*
 * Drives the Facebook65150 screen under Robolectric and checks what it does on launch, on restore,
 * while loading, on back and up, on errors and browser prompts, for the ad container, and for each
 * kind of link and download. Each test builds a fresh activity. It then takes the WebViewClient,
 * WebChromeClient or DownloadListener installed on the shadow WebView and calls it directly, as a
 * page would. Started intents are read from the application's shadow. Each read removes the intent
 * it returns, so every read sees the next intent not yet checked.
 */
package qq.abc4apps.reedrummond;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.webkit.WebViewClient;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Facebook65150Test {

    /**
     * The address the screen is expected to load when neither saved state nor a page extra is
     * given.
     */
    private static final String START_PAGE = "https://m.facebook.com/";
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * setup() runs create, start and resume, so the first page load has been issued when this
     * returns.
     */
    private Facebook65150 start() {
        return Robolectric.buildActivity(Facebook65150.class).setup().get();
    }

    private String loaded(Facebook65150 activity) {
        return shadowOf(activity.webView).getLastLoadedUrl();
    }

    private WebViewClient client(Facebook65150 activity) {
        return shadowOf(activity.webView).getWebViewClient();
    }

    /**
     * Simulates following a link: true means the screen dealt with it itself, false lets the
     * WebView load it in place.
     */
    private boolean tap(Facebook65150 activity, String url) {
        return client(activity).shouldOverrideUrlLoading(activity.webView, url);
    }

    /**
     * Removes the next started intent; when nothing was started this fails with a
     * NullPointerException rather than an assertion message.
     */
    private void assertStarted(String action, String data) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(action, intent.getAction());
        assertEquals(data, intent.getDataString());
    }

    /**
     * Both halves of the key press are sent, so the check holds whether the screen acts on back at
     * down or at up.
     */
    private void pressBack(Facebook65150 activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void launcherStartsScreenWithTitleAndStartPage() {
        // The manifest's launcher entry must resolve to this screen, or the launch intent would
        // start a different one.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(Facebook65150.class.getName(), launch.getComponent().getClassName());
        Facebook65150 activity = Robolectric.buildActivity(Facebook65150.class, launch).setup().get();
        assertEquals("Facebook", activity.getActionBar().getTitle());
        assertEquals(START_PAGE, loaded(activity));
        assertEquals(0, activity.parentIndex);
    }

    @Test
    public void navigationPageExtraLoadsBundledPage() {
        // The navigation extra is a path under the screen's own asset folder, so it is joined to
        // the bundled-pages prefix and replaces the start page.
        Intent intent = new Intent(app, Facebook65150.class)
                .putExtra("qq.abc4apps.reedrummond.NAVIGATION_PAGE", "/about.html");
        Facebook65150 activity = Robolectric.buildActivity(Facebook65150.class, intent).setup().get();
        assertEquals("file:///android_asset/Facebook65150/about.html", loaded(activity));
    }

    @Test
    public void savedStateRestoresHistoryInsteadOfStartPage() {
        ActivityController<Facebook65150> first = Robolectric.buildActivity(Facebook65150.class).setup();
        // A history entry is pushed so the saved state holds a page other than the start page.
        shadowOf(first.get().webView).pushEntryToHistory("https://m.facebook.com/page");
        Bundle state = new Bundle();
        first.saveInstanceState(state);
        // Passing the bundle to setup hands it to onCreate, which must restore that history
        // instead of loading the start page.
        Facebook65150 restored = Robolectric.buildActivity(Facebook65150.class).setup(state).get();
        assertEquals("https://m.facebook.com/page", loaded(restored));
    }

    @Test
    public void spinnerFollowsPageLoadAndRefreshReloadsCurrentPage() {
        Facebook65150 activity = start();
        // The refresh item's expanded action view acts as the loading indicator, expanded from
        // page start until page finish.
        client(activity).onPageStarted(activity.webView, "https://m.facebook.com/page", null);
        assertTrue(activity.refreshMenuItem.isActionViewExpanded());
        client(activity).onPageFinished(activity.webView, "https://m.facebook.com/page");
        assertFalse(activity.refreshMenuItem.isActionViewExpanded());
        // Refresh loads the address the last page events named, which differs from the start page,
        // so the check shows that the click reloaded it.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.refresh));
        assertEquals("https://m.facebook.com/page", loaded(activity));
    }

    @Test
    public void backWalksHistoryThenLeaves() {
        Facebook65150 activity = start();
        // With history available, back calls goBack once and keeps the screen; once history is
        // empty, the same key finishes it.
        shadowOf(activity.webView).setCanGoBack(true);
        pressBack(activity);
        assertEquals(1, shadowOf(activity.webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        shadowOf(activity.webView).setCanGoBack(false);
        pressBack(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backAfterRenderProcessGoneLeavesScreen() {
        Facebook65150 activity = start();
        // Returning true reports the crash as handled; the screen drops its WebView, so back must
        // finish the screen without touching the WebView.
        assertTrue(client(activity).onRenderProcessGone(activity.webView, null));
        assertNull(activity.webView);
        pressBack(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void mainPageErrorBlanksPageAndRetryReloads() {
        Facebook65150 activity = start();
        // Marks the start page as the page being loaded, so later errors can be compared against
        // it.
        client(activity).onPageStarted(activity.webView, START_PAGE, null);
        // An error for another address, such as an image, counts as a sub-resource failure: no
        // dialog appears and the page stays.
        client(activity).onReceivedError(activity.webView, -2, "failed", "https://cdn.example.com/a.png");
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(START_PAGE, loaded(activity));

        // An error for the page itself blanks the view and shows the offline dialog, whose
        // positive button retries.
        client(activity).onReceivedError(activity.webView, -2, "failed", START_PAGE);
        assertEquals("about:blank", loaded(activity));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView title = dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle);
        assertEquals("No Internet connection", title.getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets work queued by the click run before the reload is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(START_PAGE, loaded(activity));
    }

    @Test
    public void locationPromptIsDeniedAndQuotaDoubled() {
        Facebook65150 activity = start();
        Boolean[] allowed = new Boolean[1];
        // The prompt callback records the decision; false means location is refused for the page's
        // origin.
        shadowOf(activity.webView).getWebChromeClient().onGeolocationPermissionsShowPrompt(
                "https://m.facebook.com", (origin, allow, retain) -> allowed[0] = allow);
        assertEquals(Boolean.FALSE, allowed[0]);

        long[] quota = new long[1];
        // With a current quota of 0 and an estimated size of 5,000,000 bytes, the expected new
        // quota is 10,000,000, twice the estimate.
        shadowOf(activity.webView).getWebChromeClient().onExceededDatabaseQuota(
                START_PAGE, "db", 0, 5_000_000, 0, newQuota -> quota[0] = newQuota);
        assertEquals(10_000_000, quota[0]);
    }

    @Test
    public void upShowsOnlyWhenParentIsReachable() {
        // A fresh activity is its task's root, so no parent is reachable and the up flag stays
        // clear.
        assertEquals(0, start().getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);

        ActivityController<Facebook65150> controller = Robolectric.buildActivity(Facebook65150.class);
        // Clearing task-root status before setup makes onCreate see a reachable parent and enable
        // up.
        shadowOf(controller.get()).setIsTaskRoot(false);
        Facebook65150 activity = controller.setup().get();
        assertTrue((activity.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // Up finishes the screen rather than starting a parent.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void contentAdContainerHiddenAtStartAndDelayedLoad() {
        Facebook65150 activity = start();
        View container = activity.findViewById(R.id.contentAdLayout);
        assertEquals(View.GONE, container.getVisibility());
        // The container is forced visible so the delayed load, posted one second after creation,
        // can be seen hiding it again once two seconds pass.
        container.setVisibility(View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, container.getVisibility());
    }

    @Test
    public void specialLinksOpenOtherAppsAndOrdinaryLinksLoadInPlace() {
        Facebook65150 activity = start();
        // Store web links, phone, message, mail, map and other app schemes each start an intent
        // and return true; tel and mailto lose the "//" after their scheme, and smsto uses SENDTO.
        assertTrue(tap(activity, "https://play.google.com/store/apps/details?id=qq"));
        assertStarted(Intent.ACTION_VIEW, "https://play.google.com/store/apps/details?id=qq");
        assertTrue(tap(activity, "tel://555-0100"));
        // Phone links open the dialer with DIAL rather than placing a call.
        assertStarted(Intent.ACTION_DIAL, "tel:555-0100");
        assertTrue(tap(activity, "sms:555-0100"));
        assertStarted(Intent.ACTION_VIEW, "sms:555-0100");
        assertTrue(tap(activity, "smsto:555-0100"));
        assertStarted(Intent.ACTION_SENDTO, "smsto:555-0100");
        assertTrue(tap(activity, "mailto://a@b.c"));
        assertStarted(Intent.ACTION_VIEW, "mailto:a@b.c");
        assertTrue(tap(activity, "geo:0,0?q=x"));
        assertStarted(Intent.ACTION_VIEW, "geo:0,0?q=x");
        assertTrue(tap(activity, "market:details?id=qq"));
        assertStarted(Intent.ACTION_VIEW, "market:details?id=qq");
        assertTrue(tap(activity, "vnd.youtube:abc"));
        assertStarted(Intent.ACTION_VIEW, "vnd.youtube:abc");
        // An ordinary web link returns false and starts nothing, so the WebView loads it itself.
        assertFalse(tap(activity, "https://example.com/"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void linkWithNoAppShowsToast() {
        Facebook65150 activity = start();
        // With activity checks on, an intent that no app resolves throws
        // ActivityNotFoundException, and the screen turns that into a toast.
        shadowOf(app).checkActivities(true);
        assertTrue(tap(activity, "mailto:a@b.c"));
        assertEquals("No email app is set up.", ShadowToast.getTextOfLatestToast());
        assertTrue(tap(activity, "https://play.google.com/store/apps/details?id=qq"));
        // The store failure names the link without its scheme, in the same form as the display
        // address.
        assertEquals("Failed to open play.google.com/store/apps/details?id=qq", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutBlankReplaysLastLink() {
        Facebook65150 activity = start();
        tap(activity, "tel:555-0100");
        // Discards the dial intent so the next read sees only the intent the blank-page link
        // causes.
        shadowOf(app).getNextStartedActivity();
        // The blank-page link replays the last tapped link: a special link starts its intent
        // again, and an ordinary one is loaded in place.
        assertTrue(tap(activity, "about:blank"));
        assertStarted(Intent.ACTION_DIAL, "tel:555-0100");

        tap(activity, "https://example.com/a");
        assertTrue(tap(activity, "about:blank"));
        assertEquals("https://example.com/a", loaded(activity));
    }

    @Test
    public void emptyLinkIsSwallowed() {
        Facebook65150 activity = start();
        // An empty link is reported as handled, starts nothing and leaves the current page loaded.
        assertTrue(tap(activity, ""));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(START_PAGE, loaded(activity));
    }

    @Test
    public void downloadGoesToAppByTypeElseOpensAsLink() {
        Facebook65150 activity = start();
        String url = "https://example.com/a.pdf";
        // Without activity checks, the first intent carries both the address and the MIME type.
        shadowOf(activity.webView).getDownloadListener().onDownloadStart(url, "agent", "", "application/pdf", 10);
        Intent byType = shadowOf(app).getNextStartedActivity();
        assertEquals(url, byType.getDataString());
        assertEquals("application/pdf", byType.getType());

        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Main");
        // The added filter matches https VIEW intents that have no type, so the typed intent fails
        // to resolve and the screen falls back to the address alone.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, filter);
        shadowOf(app).checkActivities(true);
        shadowOf(activity.webView).getDownloadListener().onDownloadStart(url, "agent", "", "application/pdf", 10);
        Intent asLink = shadowOf(app).getNextStartedActivity();
        // The joined string matches only if the type is null, so the fallback intent carries the
        // address without a type.
        assertEquals(url + " " + null, asLink.getDataString() + " " + asLink.getType());
    }
}
