package com.lorrovex.hyx.utils;

public class StrUtil {
	/**
	 * 密码加密
	 */
	public static String Encrypt(String pass) {
		String NewPwdTxt = "";
		for (int i = 0; i < pass.length(); i++) {
			int Hand = (int) pass.charAt(i);
			Hand = Hand ^ (0x45);
			Hand = Hand ^ (i + 1); // 当前位加密
			NewPwdTxt = NewPwdTxt + (char) Hand;
		}
		return NewPwdTxt;
	}

}
