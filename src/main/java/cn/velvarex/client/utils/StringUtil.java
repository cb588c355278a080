/*
 * Static string helpers: blank checks, whitespace removal, number formatting, lenient parsing, MD5
 * hex digests, URL encoding, yyyy-MM-dd date conversion with today and yesterday labels, and
 * character and sort-key checks. The date methods all go through stringToDate or dateToString, so
 * they compare calendar days and ignore times.
 */
package cn.velvarex.client.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {
	public static boolean isEmpty(String str) {
		// Whitespace-only strings count as empty.
		if (str == null || str.trim().length() == 0) {
			return true;
		}
		return false;
	}

	public static boolean isNotEmpty(String str) {
		if (str == null || str.trim().length() <= 0) {
			return false;
		}
		return true;
	}

	/**
	 * 去除字符串所有的空格、回车、换行、制表符
	 * 
	 * @param str
	 * @return
	 */
	public static String mtlTrim(String str) {
		// \s* matches every run of whitespace, including empty runs, so all whitespace is removed
		// and nothing else changes.
		Pattern p = Pattern.compile("\\s*");
		Matcher m = p.matcher(str);
		return m.replaceAll("");
	}

	public static String formatNumber(Object number) {
		if (number == null)
			return null;

		// Keeps at least one integer digit and exactly two decimals, e.g. 0.5 gives "0.50".
		DecimalFormat decimalFormat = new DecimalFormat("#####0.00");
		return decimalFormat.format(number);
	}

	public static String formatNumber(Object number, String format) {
		if (number == null)
			return null;
		DecimalFormat decimalFormat = new DecimalFormat(format);
		return decimalFormat.format(number);
	}

	public static int parseInt(Object o) {
		int ret = 0;
		if (o == null)
			return ret;
		String str = o.toString();
		if (isEmpty(str))
			return ret;
		try {
			// Null, blank or unparseable input gives 0, e.g. "12.5" or " 12" with a leading space.
			ret = Integer.parseInt(str);
		} catch (Exception e) {
		}
		return ret;
	}

	public static float parseFloat(Object o) {
		float ret = 0f;
		if (o == null)
			return ret;
		String str = o.toString();
		if (isEmpty(str))
			return ret;
		try {
			ret = Float.parseFloat(str);
		} catch (Exception e) {
		}
		return ret;
	}

	public static String toMd5(String str) {
		String result = null;
		try {
			MessageDigest messageDigest = java.security.MessageDigest
					.getInstance("MD5");
			messageDigest.reset();
			// getBytes() uses the platform default charset. The result is 32 lowercase hex chars,
			// or null if MD5 is unavailable.
			byte[] defaultBytes = str.getBytes();
			messageDigest.update(defaultBytes);
			result = toHexString(messageDigest.digest());
		} catch (NoSuchAlgorithmException e) {

		}
		return result;
	}

	private static String toHexString(byte[] bytes) {
		StringBuilder stringBuilder = new StringBuilder();
		for (byte b : bytes) {
			String strHex = Integer.toHexString(b & 0xFF);
			// Single-digit bytes get a leading 0, e.g. 0x0A gives "0a".
			if (strHex.length() < 2)
				stringBuilder.append(0);
			stringBuilder.append(strHex);
		}
		return stringBuilder.toString();
	}

	public static String toUTF8(String str) {
		if (str == null)
			return null;
		String result = "";
		try {
			// Percent-encodes the string as a URL form value rather than changing its charset; if
			// the encoding fails, the result is "".
			result = URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}

	// 方法：把date按formatter中的格式转化为字符串
	public static String dateToString(Date date) {
		if (date == null)
			return null;
		DateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
		return formater.format(date);
	}

	// 方法：把formatter中的格式转化为date号
	public static Date stringToDate(String str) {
		if (str == null)
			return null;

		DateFormat srcformater = new SimpleDateFormat("yyyy-MM-dd");
		Date date = null;

		try {
			// A failed parse prints the error and returns null. parse reads from the start and may
			// ignore trailing text such as a time.
			date = srcformater.parse(str);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	@SuppressWarnings("deprecation")
	public static String compaireDate(String s) {
		Date nowDate = new Date();
		Date compairDate = stringToDate(s);
		// 前一天返回“昨天”；同年同月时，当天返回“今天”，否则原样返回
		if (isContinusYearDay(s)) {
			return "昨天";
		}
		if (nowDate.getYear() == compairDate.getYear()
				&& nowDate.getMonth() == compairDate.getMonth()) {
			int diff = nowDate.getDate() - compairDate.getDate();
			if (diff == 0) {
				s = "今天";
			} else if (diff == 1) {
				s = "昨天";
			}
		}
		return s;
	}

	public static int compaireDate(String prevDateStr, String nextDateStr) {
		Date prevdate = stringToDate(prevDateStr);
		Date nextDate = stringToDate(nextDateStr);
		// Returns 0 for the same day, 1 when next is later, and -1 otherwise.
		if (nextDate.equals(prevdate))
			return 0;
		else
			return nextDate.after(prevdate) ? 1 : -1;
	}

	@SuppressWarnings("deprecation")
	public static boolean isContinusYearDay(String date) {
		boolean flag = false;
		Date nowDate = new Date();
		Date compairDate = stringToDate(date);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(nowDate);
		calendar.add(Calendar.DATE, -1);
		// Now minus one day is compared as yyyy-MM-dd text; an unparseable input gives null, so
		// the result is false.
		if (dateToString(calendar.getTime()).equals(
				dateToString(compairDate))) {
			flag = true;
		}
		return flag;
	}

	@SuppressWarnings("deprecation")
	public static boolean isEqualYearDay(String date) {
		boolean flag = false;
		Date nowDate = new Date();
		Date compairDate = stringToDate(date);
		// True only when year, month and day of the month all match the current date.
		if (nowDate.getYear() == compairDate.getYear()
				&& nowDate.getMonth() == compairDate.getMonth()) {
			int diff = nowDate.getDate() - compairDate.getDate();
			if (diff == 0) {
				flag = true;
			}
		}
		return flag;
	}

	public static int matcher(String str) {
		// matches() tests the whole string, so the first two cases need exactly one ASCII letter
		// or one char in U+4E00 to U+9FA5.
		if (str.matches("[a-zA-Z]")) {
			return 1;
		} else if (str.matches("[\u4E00-\u9FA5]")) {
			return 2;
		} else if (str.matches("[^[0-9]*$]")) {
			return 3;
		}
		return 0;
	}

	public static String getSortKey(String sortKeyString) {
		// Takes the upper-cased first char, e.g. "apple" gives "A" and "1x" gives "#"; an empty
		// string makes substring throw.
		String key = sortKeyString.substring(0, 1).toUpperCase();
		if (key.matches("[A-Z]")) {
			return key;
		} else {
			return "#";
		}
	}
}
