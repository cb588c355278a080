/*
 * Logs in and opens the version check from the side menu, first declining and then accepting the
 * update. After accepting, it checks that the progress dialog shows 100% and that the file at
 * LocalFileStore.getTmpaPath carries UpdateApk.apkName and 8192 bytes. It also checks that an
 * install intent for that file was started.
 */
package cn.calrivio.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.velvarex.client.biz.LocalFileStore;
import cn.velvarex.client.biz.UpdateApk;

/** J38: "check version" in the side menu offers the new version, downloads it with progress and installs it. */
public class UpdateJobTest extends PhoneTestBase {

	@Test
	public void checkVersionDownloadsTheUpdateWithProgress() throws Exception {
		logIn();
		phone.click("self_btn");
		phone.click("btn_checkversion");
		assertShows("1.新增领券中心 2.修复已知问题", "立即更新", "以后再说");
		// "later": no download, nothing to install
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		phone.click("quit");
		// The queue was cleared just above, so null here means the "later" click started no
		// activity.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		phone.click("btn_checkversion");
		phone.click("ok");
		Dialog progress = ShadowDialog.getLatestDialog();
		// Expects the download to have finished by the time the ok click returns, so the latest
		// dialog already reads 100%.
		assertEquals("正在下载: 100%", ((TextView) progress.findViewById(R.id.download_text)).getText().toString());
		File apk = new File(LocalFileStore.getTmpaPath());
		assertEquals(UpdateApk.apkName, apk.getName());
		// The expected size is 8 * 1024 = 8192 bytes.
		assertEquals(8 * 1024, apk.length());
		// The queue was emptied before "later" and read by the null check, so the next entry is
		// the activity started after the download.
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getAbsolutePath(), install.getData().getPath());
	}
}
