/*
 * Helpers that build and start intents for links.
 */
package qq.abc4apps.reedrummond;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class IntentUtils {

	// ActivityNotFoundException reaches the caller.
	public static void openUrl(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// A context that is not an activity has no task to start into, so the new-task flag is
		// required there.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	// False when no app takes the store link.
	public static boolean openStoreUri(Context context, Uri uri) {
		try {
			openUrl(context, uri.toString());
		} catch (ActivityNotFoundException e) {
			return false;
		}
		return true;
	}

	public static Intent createSchemeIntent(Uri uri, String scheme) {
		// Only smsto gets SENDTO, which opens a compose screen; every other scheme gets VIEW.
		String action = "smsto".equals(scheme) ? Intent.ACTION_SENDTO : Intent.ACTION_VIEW;
		return new Intent(action, uri);
	}
}
