// Stand-in for the support library's ContextCompat, under the short name the code calls: hands on
// to the framework's Context.
package android.support.v4.content;

import android.content.Context;

public class c {

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
