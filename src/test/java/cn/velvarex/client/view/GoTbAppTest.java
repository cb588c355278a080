package cn.velvarex.client.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import cn.calrivio.client.activity.HomeActivity;
import cn.calrivio.client.activity.PhoneTestBase;
import cn.calrivio.client.activity.R;
import cn.velvarex.client.data.GlobalData;

/** GoTbApp: with the Taobao app on the phone and the server's coupon flag on, coupon goods go there. */
public class GoTbAppTest extends PhoneTestBase {

	@Test
	public void couponGoodsShowATipThenLeaveForTheTaobaoApp() throws Exception {
		phone.start(null);
		PackageInfo taobao = new PackageInfo();
		taobao.packageName = "com.taobao.taobao";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(taobao);
		phone.click("bom_surprice_btn"); // the tab reloads the server's flags: "2" turns this one on
		GlobalData.setBaichuan_flag_quan(phone.top(), "2");
		phone.item("xlistview", 3);
		assertTrue(phone.dump(), phone.top() instanceof HomeActivity); // no coupon page of the app's own
		Dialog tip = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.findViewById(R.id.name) != null && d.findViewById(R.id.info) instanceof TextView) {
				tip = d; // the tip; the new-user popup may come up after it
			}
		}
		assertEquals("正在前往淘宝领券", ((TextView) tip.findViewById(R.id.name)).getText().toString());
		assertEquals("券后¥99.00", ((TextView) tip.findViewById(R.id.info)).getText().toString());
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		phone.settle();
		assertFalse(tip.isShowing());
		assertTrue(phone.dump(), phone.top() instanceof HomeActivity);
	}
}
