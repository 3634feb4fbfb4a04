/*
 * Ad placement kinds; CONTENT is passed when a content ad loads.
 */
package qq.abc4apps.reedrummond;

public class AdPlacement {
	public enum Type {
		CONTENT
	}
}
