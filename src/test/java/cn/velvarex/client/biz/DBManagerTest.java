package cn.velvarex.client.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.velvarex.client.bean.MessageBean;

/** The region database (raw/address_gap) that the address and profile screens pick from. */
@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {

	@Test
	public void regionsAreListedByParentAndNamedById() {
		// the database is copied into the app's data folder, a fixed path as on a phone
		new File(DBManager.DB_PATH).mkdirs();
		DBManager db = new DBManager(RuntimeEnvironment.getApplication());
		db.openDatabase();
		try {
			List<MessageBean> provinces = db.getProvinceList();
			assertEquals(4, provinces.size());
			assertEquals("江苏省", provinces.get(0).getName());
			List<MessageBean> cities = db.getCityList(provinces.get(0).getMsgid());
			assertEquals("南京市", cities.get(0).getName());
			assertEquals("玄武区", db.getAreaList(cities.get(0).getMsgid()).get(0).getName());
			assertEquals("浙江省", db.getProvinceStr("330000"));
			assertEquals("杭州市", db.getCityStr("330100"));
			assertEquals("玄武区", db.getAreaStr("320102"));
			// no id names nothing; an unknown one is null, and so is an empty list
			assertEquals("", db.getCityStr(""));
			assertNull(db.getAreaStr("999999"));
			assertNull(db.getCityList(999999));
		} finally {
			db.closeDatabase();
		}
	}
}
