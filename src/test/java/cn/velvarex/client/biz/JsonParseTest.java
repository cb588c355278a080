package cn.velvarex.client.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.velvarex.client.bean.ModelBean;
import cn.velvarex.client.bean.ResultData;

/** How an answer becomes the ModelBeans the screens read, and how they read what is missing. */
@RunWith(RobolectricTestRunner.class)
public class JsonParseTest {

	@Test
	public void noTextGivesNoResultAndBadTextAnEmptyOne() {
		assertNull(JsonParse.getJsonPareseData(null));
		assertNull(JsonParse.getJsonPareseData(""));
		ResultData bad = JsonParse.getJsonPareseData("<html>");
		assertNull(bad.getModel("r"));
		assertEquals(0, (int) bad.getInt("s"));
	}

	@Test
	public void objectsBecomeModelsArraysListsAndMissingValuesReadAsDefaults() {
		ResultData result = JsonParse.getJsonPareseData(
				"{\"R\":{\"s\":200,\"msg_total\":\"5\",\"gone\":null,\"List\":[{\"Pos\":\"37\"},\"x\"]}}");
		ModelBean r = result.getModel("r");
		assertEquals(200, (int) r.getInt("s"));
		assertEquals("200", r.getString("s"));
		assertEquals("5", "" + r.get("msg_total"));
		List<ModelBean> list = r.getList("list");
		assertEquals(2, list.size());
		assertEquals("37", list.get(0).getString("pos"));
		assertEquals("x", ((List<?>) r.getList("list")).get(1));
		// JSON null is left out, and what is missing reads as "", 0, an empty list or null
		assertNull(r.get("gone"));
		assertEquals("", r.getString("gone"));
		assertEquals(0, (int) r.getInt("orderall"));
		assertTrue(r.getList("banner").isEmpty());
		assertNull(r.getModel("showpage2"));
	}
}
