/*
 * Defines twelve string constants, BTNC001 through BTNC012, each holding C followed by its own
 * three digits; the header calls them button codes.
 */
package cn.velvarex.client.conf;

/**
 * 
 * 项目中按钮常量
 * 
 */
public class BtnConst {
	public static final String BTNC001 = "C001";
	public static final String BTNC002 = "C002";
	public static final String BTNC003 = "C003";
	public static final String BTNC004 = "C004";
	public static final String BTNC005 = "C005";

	public static final String BTNC006 = "C006";
	public static final String BTNC007 = "C007";
	public static final String BTNC008 = "C008";
	public static final String BTNC009 = "C009";

	public static final String BTNC010 = "C010";
	public static final String BTNC011 = "C011";
	public static final String BTNC012 = "C012";

}
