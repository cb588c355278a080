package cn.velvarex.client.biz;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求内容的编码: UTF-8文本经AES/ECB/PKCS5Padding加密后再Base64(NO_WRAP), 服务器用同一密钥解开
 */
public class AESData {
	private static final String KEY = "velvarexrequest1";

	public static String getAESData(String content) {
		try {
			// A new Cipher is built on each call, so concurrent callers share no cipher state.
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes("UTF-8"), "AES"));
			return Base64.encodeToString(cipher.doFinal(content.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
