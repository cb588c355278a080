package cn.velvarex.client.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import java.io.ByteArrayOutputStream;

/**
 * 图片处理: 圆形头像, 缩放, 居中裁剪, 转字节
 */
public class ImageUtil {

	/**
	 * 以短边为直径, 裁出居中的圆形图片
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		// Cropping first makes the shader source exactly size by size, so a circle of radius
		// size/2 fills it. For example, a 200x100 image becomes a 100x100 square taken from x 50,
		// with the circle centred at 50,50.
		Bitmap square = cropBitmapCenter(bitmap);
		int size = square.getWidth();
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// Pixels outside the circle are never drawn, so they stay transparent in the ARGB_8888
		// output.
		paint.setShader(new BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		return output;
	}

	/**
	 * 按宽度等比缩放
	 */
	public static Bitmap resizeImageBitmap(Bitmap bitmap, int width) {
		// The float cast keeps the division from rounding early: a 400x300 image scaled to width
		// 200 gets a height of 300*200/400 = 150.
		int height = (int) ((float) bitmap.getHeight() * width / bitmap.getWidth());
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * 以短边为边长, 裁出居中的正方形
	 */
	public static Bitmap cropBitmapCenter(Bitmap bitmap) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int size = Math.min(w, h);
		return Bitmap.createBitmap(bitmap, (w - size) / 2, (h - size) / 2, size, size);
	}

	public static byte[] getBytesFromBitmap(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		return out.toByteArray();
	}
}
