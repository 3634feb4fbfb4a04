/*
 * Base for the app's screens: each subclass supplies its layout and answers the questions the base
 * asks, and the base sets up the action bar, logs each time a screen is shown, and makes the home
 * button leave the screen. onCreate puts in the subclass's layout first. It then schedules
 * onDelayedAdLoad on the main thread. onDestroy removes that pending post, so the load does not
 * run once the screen is destroyed.
 */
package qq.abc4apps.reedrummond;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MenuItem;

public abstract class AndromoActivity extends Activity {

	private static final String TAG = "AndromoActivity";
	// How long after creation the delayed ad load runs.
	private static final long DELAYED_AD_LOAD_MILLIS = 1000;

	/**
	 * Bound to the main looper so the delayed load runs on the UI thread, where views may be
	 * touched.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable delayedAdLoad = new Runnable() {
		@Override
		public void run() {
			onDelayedAdLoad();
		}
	};

	protected abstract String getActivityTitleForAnalytics();
	protected abstract String getActivityTypeForAnalytics();
	protected abstract boolean getHandleCustomWindowColor();
	public abstract String[] getParentClassNamesArray();
	protected abstract boolean isDetailActivity();
	protected abstract boolean isParentReachable();
	protected abstract boolean isToolbarEnabled();
	protected abstract void setContentView();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView();
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			// A hidden bar wins: when the toolbar is off, up is not enabled even if a parent is
			// reachable.
			if (!isToolbarEnabled()) {
				actionBar.hide();
			} else if (isParentReachable()) {
				actionBar.setDisplayHomeAsUpEnabled(true);
			}
		}
		handler.postDelayed(delayedAdLoad, DELAYED_AD_LOAD_MILLIS);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Stands in for the analytics service: one line per screen shown.
		Log.i(TAG, "Screen shown: " + getActivityTypeForAnalytics() + " / " + getActivityTitleForAnalytics());
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(delayedAdLoad);
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	protected void setToolbarTitle(int resId) {
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setTitle(resId);
		}
	}

	/**
	 * Empty by default; this is the hook the one-second delayed post calls.
	 */
	public void onDelayedAdLoad() {
	}

	public static class ParentHelper {
		// Only the "material" style is used by this app; the style selects nothing.
		public boolean isReachable(AndromoActivity activity, String style) {
			return !activity.isTaskRoot();
		}
	}
}
