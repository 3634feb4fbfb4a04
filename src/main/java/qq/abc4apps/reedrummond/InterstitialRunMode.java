/*
 * Run-mode codes choosing when a pending action runs around an interstitial.
 */
package qq.abc4apps.reedrummond;

public final class InterstitialRunMode {
	public static final int RUN_IMMEDIATELY = 0;
	public static final int RUN_AFTER_REQUEST = 1;
	public static final int RUN_ON_DISPLAY = 2;
	public static final int RUN_ON_CLOSE = 3;
}
