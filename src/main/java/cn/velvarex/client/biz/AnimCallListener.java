/*
 * Callback that receives a view with start and end positions.
 */
package cn.velvarex.client.biz;

import android.view.View;

public  interface AnimCallListener {
    void call(View view,int startPos, int endPos);
}
