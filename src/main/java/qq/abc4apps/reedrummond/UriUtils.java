package qq.abc4apps.reedrummond;

import android.net.Uri;

public class UriUtils {

	private static final String ASSET_PREFIX = "file:///android_asset/";

	// An http or https link to the app store's web pages.
	public static boolean isStoreUri(Uri uri) {
		String scheme = uri.getScheme();
		// Exact host only: a null host or a subdomain gives false.
		return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
				&& "play.google.com".equalsIgnoreCase(uri.getHost());
	}

	// The decoded number of a tel: link, with or without "//" after the scheme.
	public static String getPhoneNumber(Uri uri) {
		String number = uri.getSchemeSpecificPart();
		return number.startsWith("//") ? number.substring(2) : number;
	}

	// The app's own bundled pages.
	public static boolean isInternalUri(Uri uri) {
		return uri.toString().startsWith(ASSET_PREFIX);
	}

	// The address as a person reads it: decoded, without a leading http:// or https://.
	public static String getDisplayUrl(Uri uri) {
		// Decoding comes first, and the prefix is dropped in either letter case, only at the
		// start.
		return Uri.decode(uri.toString()).replaceFirst("^(?i)https?://", "");
	}

	// A bundled page's display address without the asset prefix.
	public static String formatForDisplay(String url) {
		return url.startsWith(ASSET_PREFIX) ? url.substring(ASSET_PREFIX.length()) : url;
	}
}
