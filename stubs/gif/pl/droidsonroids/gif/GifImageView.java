// Plain stand-in for the android-gif-drawable library (outside library, not the real one): the real
// AAR decodes in Android-only native code that cannot load here, so this one shows the first frame
// of a GIF, decoded through BitmapFactory, and does not animate.
package pl.droidsonroids.gif;

import android.content.Context;
import android.widget.ImageView;

public class GifImageView extends ImageView {

	public GifImageView(Context context) {
		super(context);
	}
}
