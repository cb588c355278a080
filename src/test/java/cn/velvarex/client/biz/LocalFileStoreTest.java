package cn.velvarex.client.biz;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** The app's files: saved answers, the picture cache on the SD card, and clearing that cache. */
@RunWith(RobolectricTestRunner.class)
public class LocalFileStoreTest {

	@Before
	public void sdCard() {
		// as on the stand-in phone: the SD card is mounted when the app first uses its folders
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void savedJsonIsReplacedAndReadBackAsItsFirstLine() throws Exception {
		File f = File.createTempFile("loadingjs", null);
		LocalFileStore.saveJsonToFile("{\"a\":1}\n{\"b\":2}", f.getPath());
		assertEquals("{\"a\":1}", LocalFileStore.readJsonFromFile(f.getPath()));
		LocalFileStore.saveJsonToFile("{\"c\":3}", f.getPath());
		assertEquals("{\"c\":3}", LocalFileStore.readJsonFromFile(f.getPath()));
		assertTrue(f.delete());
		assertEquals("", LocalFileStore.readJsonFromFile(f.getPath()));
	}

	@Test
	public void cachedPicturesAreKeptByTheirLastNameUntilTheCacheIsCleared() throws Exception {
		assertEquals("c.jpg", LocalFileStore.getPicName("http://img.shop.example/a/b/c.jpg"));
		assertEquals("c.jpg", LocalFileStore.getPicName("c.jpg"));
		File images = new File(LocalFileStore.getImagePath());
		File cached = new File(images, "cache-test.png");
		LocalFileStore.saveCachedFile("http://img.shop.example/x/cache-test.png", new byte[] {1, 2, 3});
		// another URL with the same last name shares the file
		LocalFileStore.saveCachedFile("http://img.shop.example/y/cache-test.png", new byte[] {4, 5});
		assertArrayEquals(new byte[] {4, 5}, Files.readAllBytes(cached.toPath()));
		LocalFileStore.deleteAllFile(images);
		assertFalse(cached.exists());
		assertTrue(images.isDirectory());
	}
}
