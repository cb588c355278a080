/*
 * Has six print overloads for strings and ints, all with empty bodies, so every call does nothing.
 */
package cn.velvarex.client.utils;

public class MyLog {

	public static void print(String str) {
	}

	public static void print(int num) {
	}

	public static void print(String str1, String str2) {
	}

	public static void print(String str, int num) {
	}

	public static void print(int num, String str) {
	}

	public static void print(int num1, int num2) {
	}
}
