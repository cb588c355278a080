package cn.calrivio.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * J08: a new user edits the profile from the "my" tab's avatar: nickname, sex, birthday (once),
 * area from the region lists, and an avatar the gallery and the crop screen (outside apps, answered
 * here as they would) hand back.
 */
public class ProfileJobTest extends PhoneTestBase {

	@Test
	public void editsNicknameSexBirthdayOnceAreaAndAvatar() throws Exception {
		String number = freshNumber("136");
		register(number, "pass66");
		phone.click("avater_pic");
		assertTrue(phone.top() instanceof SelfSetActivity);

		phone.click("set_username");
		phone.click("right_btn");
		assertShows("toast: 输入的昵称不能为空");
		phone.type("set_username", "小林");
		phone.click("right_btn");
		assertShows("个人资料", "小林");
		phone.click("setsex");
		phone.click("girllayout");
		phone.back();
		assertShows("女");

		phone.click("set_birth");
		phone.click("ok");
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(1990, 4, 20);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		phone.settle();
		assertShows("1990-5-20");
		phone.click("set_birth");
		assertShows("toast: 生日不可修改");

		phone.click("set_place");
		String place = "";
		for (int level = 0; level < 3; level++) {
			AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
			place += list.getListView().getAdapter().getItem(0);
			shadowOf(list).clickOnItem(0);
			phone.settle();
		}
		assertShows(place);

		phone.click("set_avater");
		phone.click("photo"); // the phone's gallery answers with a picture, its crop screen with the cropped one
		Bitmap shown = ((BitmapDrawable) ((ImageView) phone.find("avater")).getDrawable()).getBitmap();
		assertEquals(160, shown.getWidth()); // the uploaded picture, cut round

		phone.back();
		assertShows("小林");
		Bitmap mine = ((BitmapDrawable) ((ImageView) phone.find("avater_pic")).getDrawable()).getBitmap();
		assertEquals(160, mine.getWidth()); // the uploaded picture, loaded from the address the upload answered
	}
}
