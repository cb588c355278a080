/*
 * Reversibly scrambles a byte array with a character seed. Encode optionally zlib-compresses, XORs
 * the data row by row with the seed, appends the pad count and the seed, then transposes blocks of
 * seed-length squared and appends a two-char trailer. Decode undoes these steps in reverse order.
 * Every step works on the shared mp_XBuffer and m_XBufferLen, each Pre/body/After triple adjusts
 * the length around its body, and each step assumes the earlier ones have run. For a 3-char seed
 * and 4 input bytes, the length goes 4 to 6 (pad), 7 (pad count), 11 (seed and its count), 18 (pad
 * to 9) and 20 (trailer).
 */
package cn.velvarex.client.utils;

public class ExtDefaultEncryptor {
	private static final int STEP = 6;
	private char[] m_Seed = null;
	private int m_SeedCount = 0;
	private char[] mp_XBuffer = null;
	private int m_XBufferLen = 0;

	private boolean isCompress = false;

	public ExtDefaultEncryptor(String seed) {
		m_Seed = seed.toCharArray();
		m_SeedCount = m_Seed.length;
	}

	public ExtDefaultEncryptor(String seed, boolean isCompress) {
		this(seed);
		this.isCompress = isCompress;
	}

	private void cleanData() {
		mp_XBuffer = null;
		m_XBufferLen = 0;
	}

	public byte[] encode(byte[] orgStringBytes) {
		byte[] bs = null;

		cleanData();

		if (isCompress)
			orgStringBytes = ZipUtil.compressZlib(orgStringBytes);

		if (orgStringBytes == null)
			return null;

		// init XBuffer
		int len = orgStringBytes.length;
		int nXBufferSize = (m_SeedCount + len + 12 + 36);

		mp_XBuffer = new char[nXBufferSize];
		for (int i = 0; i < len; i++) {
			// Each byte is sign-extended into a char; ReadXByte's (byte) cast keeps only the low 8
			// bits, so the original byte comes back.
			mp_XBuffer[i] = (char) orgStringBytes[i];
		}
		m_XBufferLen = len;

		int lax = PreXOR(true);
		XOR();
		AfterXOR(lax, true);

		EncodeSeed();

		lax = PreComplect(true);
		Complect();
		AfterComplect(lax, true);

		bs = ReadXByte();
		return bs;
	}

	public byte[] decode(byte[] encStringBytes) {
		cleanData();

		int len = encStringBytes.length;

		mp_XBuffer = new char[len];
		for (int i = 0; i < len; i++) {
			mp_XBuffer[i] = (char) encStringBytes[i];
		}

		m_XBufferLen = len;

		int lax = PreComplect(false);
		Complect();
		AfterComplect(lax, false);

		DecodeSeed();

		lax = PreXOR(false);
		XOR();
		AfterXOR(lax, false);
		byte[] decodeData = ReadXByte();
		if (isCompress)
			decodeData = ZipUtil.uncompressZlib(decodeData);
		return decodeData;
	}

	private String ReadX() {
		if (mp_XBuffer == null)
			return null;

		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < m_XBufferLen; i++) {
			sb.append(mp_XBuffer[i]);
		}

		return sb.toString();
	}

	private byte[] ReadXByte() {
		if (mp_XBuffer == null)
			return null;
		byte[] bytes = new byte[m_XBufferLen];
		for (int i = 0; i < m_XBufferLen; i++) {
			bytes[i] = (byte) mp_XBuffer[i];
		}

		return bytes;
	}

	private int PreXOR(boolean aFlgEnc) {

		int lax = 0;
		int nCntKey = m_SeedCount;
		if (aFlgEnc) {

			// Encoding pads the length up to a multiple of the seed length, using the zero chars
			// already in the new buffer, and returns the pad count; decoding instead pops the pad
			// count that AfterXOR appended. E.g. seed 3, length 4: 4 % 3 = 1, so the pad is 2 and
			// the length becomes 6.
			lax = (m_XBufferLen % nCntKey);
			if (lax != 0) {

				lax = nCntKey - lax;

			}
			m_XBufferLen += lax;
		} else {
			lax = mp_XBuffer[m_XBufferLen - 1];
			m_XBufferLen--;
		}

		return lax;
	}

	private void XOR() {
		if (mp_XBuffer != null) {
			int nCntKey = m_SeedCount;
			int nCntRow = 0;
			int nCntC = 0;

			char kc = 0, zc = 0;

			while (nCntRow < m_XBufferLen) {
				{
					nCntC = 0;
					while (nCntC < nCntKey) {
						zc = mp_XBuffer[nCntRow + nCntC];
						kc = m_Seed[nCntC];
						{
							// (~z & k) | (~k & z) equals z ^ k, so running XOR again with the same
							// seed restores the data; the row loop expects a length that is a
							// multiple of m_SeedCount.
							mp_XBuffer[nCntRow + nCntC] = (char) ((~zc & kc) | (~kc & zc));
						}

						nCntC++;

					}
				}
				nCntRow += nCntKey;
			}
		}
	}

	private void AfterXOR(int aLax, boolean flg) {
		if (flg) {
			mp_XBuffer[m_XBufferLen] = (char) aLax;
			m_XBufferLen++;
		} else {
			m_XBufferLen -= aLax;
		}
	}

	private void EncodeSeed() {
		for (int i = 0; i < m_SeedCount; i++)
			mp_XBuffer[m_XBufferLen + i] = m_Seed[i];
		m_XBufferLen = m_XBufferLen + m_SeedCount;

		mp_XBuffer[m_XBufferLen] = (char) (m_SeedCount);
		m_XBufferLen++;
	}

	private void DecodeSeed() {
		// m_SeedCount is replaced by the count stored in the data and keeps that value for later
		// calls. The stored seed chars are overwritten with this instance's seed and then dropped
		// by the length cut, so the XOR uses m_Seed.
		m_SeedCount = mp_XBuffer[m_XBufferLen - 1];
		char asc = (char) (m_SeedCount);
		m_XBufferLen--;
		while (asc > 0) {
			mp_XBuffer[m_XBufferLen - (asc)] = m_Seed[(asc) - 1];
			asc--;
		}

		m_XBufferLen = m_XBufferLen - m_SeedCount;
	}

	private int PreComplect(boolean flg) {
		// Blocks here hold m_SeedCount squared chars, e.g. 9 for a 3-char seed, which pads a
		// length of 11 up to 18.
		int nCntKey = m_SeedCount * m_SeedCount;
		char ms = 0;
		int lax = 0;

		if (flg) {

			lax = m_XBufferLen % nCntKey;
			if (lax != 0) {

				lax = (nCntKey - lax);

			}

			m_XBufferLen = m_XBufferLen + lax;

		} else {

			// marker byte: buffer length mod 256, xor-ed with 0x7E
			int dummy = m_XBufferLen % 256;
			// The encoder writes the pad count and a marker in an order that depends on which is
			// larger. If the last char equals the marker derived from the current length, the pad
			// count is the char before it; otherwise the last char is the pad count. E.g. at
			// length 20 the marker is 20 ^ 0x7E = 106, so the trailer [106, 7] gives a pad of 7.
			int marker = (~dummy & 0x7E) | (dummy & ~0x7E);
			ms = mp_XBuffer[m_XBufferLen - 1];
			char g = mp_XBuffer[m_XBufferLen - 2];

			if (ms == marker)

				lax = g;
			else
				lax = ms;
			m_XBufferLen -= 2;
		}

		return lax;
	}

	private void AfterComplect(int aLax, boolean flg) {
		if (flg) {
			// marker byte: final length mod 256, xor-ed with 0x7E
			int dummy = (m_XBufferLen + 2) % 256;
			int lax = (~dummy & 0x7E) | (dummy & ~0x7E);
			// The larger value goes first, e.g. 106 > 7 writes [106, 7]; when the pad count is not
			// smaller, the marker goes last.
			if (lax > aLax) {
				mp_XBuffer[m_XBufferLen] = (char) lax;
				m_XBufferLen++;

				mp_XBuffer[m_XBufferLen] = (char) aLax;
				m_XBufferLen++;
			} else {
				mp_XBuffer[m_XBufferLen] = (char) aLax;
				m_XBufferLen++;

				mp_XBuffer[m_XBufferLen] = (char) lax;
				m_XBufferLen++;
			}
		} else {
			m_XBufferLen -= aLax;
		}

	}

	private void Complect() {

		if (mp_XBuffer != null) {
			// The two spare slots in the new buffer receive AfterComplect's trailer during encode.
			char[] ZBuffer = new char[m_XBufferLen + 2];
			int nP = 0;
			int nPN = 0;

			for (int i = 0; i < m_XBufferLen + 2; i++)
				ZBuffer[i] = 0;

			int nCntKey = m_SeedCount * m_SeedCount;

			while (nPN < m_XBufferLen) {

				for (int k = 0; k < m_SeedCount; k++)

					for (int ii = 0; ii < nCntKey; ii += m_SeedCount) {
						// Reads each block column by column, which transposes it; a transpose
						// applied twice gives back the block, so decode calls this same method.
						ZBuffer[nP++] = mp_XBuffer[nPN + k + ii];

					}
				nPN += nCntKey;

			}
			mp_XBuffer = new char[m_XBufferLen + 2];
			for (int f = 0; f < mp_XBuffer.length; f++)
				mp_XBuffer[f] = ZBuffer[f];
		}

	}
}
