/*
 * Scrambles a string by XOR-ing each character with 0x45 and its 1-based position; running it
 * again restores the input.
 */
package com.lorrovex.hyx.utils;

public class StrUtil {
	/**
	 * 密码加密
	 */
	public static String Encrypt(String pass) {
		String NewPwdTxt = "";
		for (int i = 0; i < pass.length(); i++) {
			int code = pass.charAt(i);
			code = code ^ (0x45);
			code = code ^ (i + 1); // 当前位加密
			NewPwdTxt = NewPwdTxt + (char) code;
		}
		return NewPwdTxt;
	}

}
