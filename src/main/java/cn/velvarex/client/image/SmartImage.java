/*
 * Contract for a source producing a Bitmap, loaded via Context or cached.
 */
package cn.velvarex.client.image;

import android.content.Context;
import android.graphics.Bitmap;

public interface SmartImage {
    Bitmap getBitmap(final Context context);
    Bitmap getBmFromCache();
}
