package qq.abc4apps.reedrummond;

// The largest bitmap size the hardware canvas takes, recorded by MaxTextureSizeLinearLayout.
public class TextureLimits {
	/**
	 * Zero until a hardware-accelerated draw records them; shared by the whole app.
	 */
	public static int maxWidth;
	public static int maxHeight;
}
