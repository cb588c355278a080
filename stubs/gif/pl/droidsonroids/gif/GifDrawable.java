// Plain stand-in for the android-gif-drawable library (outside library, not the real one): the real
// AAR decodes in Android-only native code that cannot load here, so this one shows the first frame
// of a GIF, decoded through BitmapFactory, and does not animate.
package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.IOException;

public class GifDrawable extends Drawable {
	private final Bitmap frame;
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

	public GifDrawable(File file) throws IOException {
		frame = BitmapFactory.decodeFile(file.getPath());
		if (frame == null) {
			throw new IOException("cannot decode " + file);
		}
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.drawBitmap(frame, null, getBounds(), paint);
	}

	@Override
	public int getIntrinsicWidth() {
		return frame.getWidth();
	}

	@Override
	public int getIntrinsicHeight() {
		return frame.getHeight();
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
