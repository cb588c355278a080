package cn.velvarex.client.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.velvarex.client.bean.ResultData;
import stub.server.Backend;

/** The request body, AES-encoded by AESData or plain, reaches the backend stand-in and its answer comes back. */
@RunWith(RobolectricTestRunner.class)
public class DirectoryContentTest {

	@Before
	public void backend() throws Exception {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(Backend.start()));
	}

	@Test
	public void encodedAndPlainBodiesRoundTripThroughTheStandIn() throws Exception {
		String body = "to=12345&type=1&fmt=json";
		String encoded = AESData.getAESData(body);
		assertFalse(encoded.contains("\n"));
		assertFalse(encoded.contains("to="));
		// the stand-in read the parameter from either body: its own check names the bad number
		for (boolean encode : new boolean[] {true, false}) {
			ResultData r = JsonParse.getJsonPareseData(DirectoryContent.retrieveContent("user/phoneverify", body, encode));
			assertEquals(400, (int) r.getModel("r").getInt("s"));
			assertEquals("手机号输入有误", r.getModel("response").getModel("error").getString("errordesc"));
		}
		ResultData config = JsonParse.getJsonPareseData(DirectoryContent.retrieveContent("indexmain/mainconfig", "fmt=json", true));
		assertEquals("bizOrderId", config.getModel("r").getString("pay_order_id_new"));
	}
}
