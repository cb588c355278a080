/*
 * Callback that receives a Bitmap once an image has finished loading.
 */
package cn.velvarex.client.biz;

import android.graphics.Bitmap;

public interface ImageLoadOverListener {
    public void loadComplete(Bitmap bitmap);
}
