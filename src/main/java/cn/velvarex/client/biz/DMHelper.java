/*
 * Sends a click record for an item to activity/itemdetail, with encoding on and no waiting dialog.
 * The listener ignores the result, and nothing is sent when either argument is null or empty.
 */
package cn.velvarex.client.biz;

import android.text.TextUtils;

import cn.velvarex.client.bean.InputData;
import cn.velvarex.client.bean.InputMdData;
import cn.velvarex.client.bean.ResultData;

public class DMHelper {
    public static void detailClickRecord(String itemId, String clickType) {
        if (TextUtils.isEmpty(itemId) || TextUtils.isEmpty(clickType)) {
            return;
        }
        InputData input = new InputData();
        input.set("itemid", itemId);
        input.set("itemtype", clickType);
        DM.process("activity/itemdetail", input,new InputMdData(),new ITaskListener() {
            @Override
            public void taskFinished(ResultData result) {}
        });
    }

}
