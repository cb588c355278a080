/*
 * Queries neighbouring cells from the telephony service and writes a count line into a text
 * buffer, followed by each cell's LAC, CID and signal strength.
 */
package cn.velvarex.client.biz;

import android.content.Context;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocalCellInfo {

	public static String getCellinfo(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		List<NeighboringCellInfo> infos = telephonyManager.getNeighboringCellInfo();

		JSONArray jsonArray = new JSONArray();
		JSONObject jsonObject = new JSONObject();

		StringBuffer sb = new StringBuffer("总数 : " + infos.size() + "\n");
		for (NeighboringCellInfo info1 : infos) { // 循环遍历ci
			sb.append(" LAC : " + info1.getLac()); // 取出当前基站的LAC
			sb.append(" CID : " + info1.getCid()); // 取出当前基站的CID
			// Converts the ASU reading to dBm: an RSSI of 10 gives -113 + 2 × 10 = -93.
			sb.append(" BSSS : " + (-113 + 2 * info1.getRssi()) + "" + "\n"); // 获取通话质量
		}
		return null;
	}

}
