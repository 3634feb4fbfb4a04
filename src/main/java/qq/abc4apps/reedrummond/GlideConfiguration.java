package qq.abc4apps.reedrummond;

import com.bumptech.glide.f_2;

public class GlideConfiguration implements com.bumptech.glide.d.a_2 {
	@Override
	public final void a(f_2 builder) {
		// Images decode as ARGB_8888 rather than a lower-quality format.
		builder.g = com.bumptech.glide.load.a_2.PREFER_ARGB_8888;
	}
}
