package cn.velvarex.client.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import cn.velvarex.client.biz.DirectoryContent;

/**
 * 网络图片: 先查内存缓存, 没有再下载并放入缓存
 */
public class WebImage implements SmartImage {
	private static final int CACHE_COUNT = 60;
	private static LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(CACHE_COUNT);
	private String url;

	public WebImage(String url) {
		this.url = url;
	}

	/**
	 * The view does the per-type work itself (doBitmap), so the type does not change the loading.
	 */
	public WebImage(String url, int type) {
		this(url);
	}

	@Override
	public Bitmap getBitmap(Context context) {
		Bitmap bitmap = getBmFromCache();
		if (bitmap == null) {
			bitmap = DirectoryContent.downloadImage(url);
			if (bitmap != null) {
				cache.put(url, bitmap);
			}
		}
		return bitmap;
	}

	@Override
	public Bitmap getBmFromCache() {
		return cache.get(url);
	}
}
