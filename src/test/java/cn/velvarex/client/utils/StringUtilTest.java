package cn.velvarex.client.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** StringUtil.toMd5: the hash the app sends for passwords and signs each request with. */
public class StringUtilTest {

	@Test
	public void md5IsLowerCaseHexWithEveryByteInTwoDigits() {
		assertEquals("e10adc3949ba59abbe56e057f20f883e", StringUtil.toMd5("123456"));
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", StringUtil.toMd5("")); // 0x00 and 0x04 keep their zeros
	}
}
