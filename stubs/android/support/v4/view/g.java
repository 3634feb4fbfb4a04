// Stand-in for the support library's MenuItemCompat, under the short name the code calls: hands on
// to the framework's MenuItem.
package android.support.v4.view;

import android.view.MenuItem;

public class g {

    // Expands the item's action view.
    public static boolean b(MenuItem item) {
        return item.expandActionView();
    }

    // Collapses the item's action view.
    public static boolean a(MenuItem item) {
        return item.collapseActionView();
    }
}
