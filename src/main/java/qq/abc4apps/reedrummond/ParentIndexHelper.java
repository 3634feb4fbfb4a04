package qq.abc4apps.reedrummond;

import java.util.Arrays;

public class ParentIndexHelper {
	// The position of the activity's class name among its parent class names, -1 when absent.
	public static int getParentIndex(AndromoActivity activity) {
		// Uses the runtime class, so a subclass looks up its own name.
		return Arrays.asList(activity.getParentClassNamesArray()).indexOf(activity.getClass().getName());
	}
}
