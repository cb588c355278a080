package cn.velvarex.client.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import cn.calrivio.client.activity.PhoneTestBase;

/** HttpUtil: the share thumbnail download; anything but a picture gives no bitmap. */
@GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes the bytes as a phone does
public class HttpUtilTest extends PhoneTestBase {

	@Test
	public void aPictureBecomesABitmap_anAnswerThatIsNoneOrNoAnswerGivesNull() {
		Bitmap b = HttpUtil.getImageBitmap("http://img.shop.example/act_share.png");
		assertEquals(60, b.getWidth());
		assertNull(HttpUtil.getImageBitmap("http://api.shop.example/no/such/path")); // an error text
		assertNull(HttpUtil.getBytes("http://127.0.0.1:1/closed.png")); // no server there
	}
}
