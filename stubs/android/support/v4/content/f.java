// Stand-in for the support library's LocalBroadcastManager, under the short name the code uses:
// only the type of a field, whose members nothing calls.
package android.support.v4.content;

public class f {
}
