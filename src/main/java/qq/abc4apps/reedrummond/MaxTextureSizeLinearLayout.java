/*
 * On its first draw, if the canvas is hardware-accelerated, this layout stores the canvas's
 * largest allowed bitmap width and height in TextureLimits.
 */
package qq.abc4apps.reedrummond;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MaxTextureSizeLinearLayout extends LinearLayout {
	
	public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setWillNotDraw(false);
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			if (canvas.isHardwareAccelerated()) {
		        TextureLimits.maxWidth = canvas.getMaximumBitmapWidth();
		        TextureLimits.maxHeight = canvas.getMaximumBitmapHeight();
			}
		}
		// Drawing is turned off after one pass, so the limits are read only once; the constructors
		// turn it on because layouts skip onDraw by default.
		setWillNotDraw(true);
	}
}
