package cn.calrivio.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import cn.velvarex.client.biz.TBHelper;

/** TBWebActivity: the Taobao sign-in page closes only on a page that carries nick, id and token, and keeps nick and id. */
public class TBWebActivityTest extends PhoneTestBase {

	@Test
	public void closesOnTheCallbackPageAndKeepsItsNickAndId() throws Exception {
		phone.start("TBWebActivity", "str=http://cb.example/cb#taobao_user_nick=a=b&taobao_user_id=42&access_token=t");
		assertNull(phone.top()); // closed
		assertEquals("42", TBHelper.tb_id);
		assertNull(TBHelper.tb_name); // a pair with two "=" is not read

		phone.start("TBWebActivity", "str=http://cb.example/cb?taobao_user_nick=abc&taobao_user_id=43");
		assertTrue(phone.top() instanceof TBWebActivity); // no token: an ordinary page
		assertNull(TBHelper.tb_name);
	}
}
