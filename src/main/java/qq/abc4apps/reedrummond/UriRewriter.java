package qq.abc4apps.reedrummond;

import android.net.Uri;

// The int that callers pass refers to strings the code hides; it is not read here.
public class UriRewriter {

	public static Uri fromPhoneNumber(String number, int key) {
		return Uri.fromParts("tel", number, null);
	}

	// Drops a "//" right after the scheme (mailto://a@b.c becomes mailto:a@b.c).
	public static Uri rewrite(Uri uri, int key) {
		String scheme = uri.getScheme();
		String url = uri.toString();
		if (scheme != null && url.startsWith(scheme + "://")) {
			// Adding 3 skips "://": mailto has length 6, so the rest starts at index 9.
			return Uri.parse(scheme + ":" + url.substring(scheme.length() + 3));
		}
		return uri;
	}

	public static Uri normalize(Uri uri) {
		// Lowercases the scheme only.
		return uri.normalizeScheme();
	}
}
