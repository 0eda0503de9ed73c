package com.lorrovex.hyx.bean;

/**
 * Encoding of the SMS protocol: each character is XORed with the key (repeated) and written as four
 * hex digits, so the same key decodes it again.
 */
public class xModule {
	public static String Encrypt(String text, String key) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (key != null && key.length() > 0) {
				c = (char) (c ^ key.charAt(i % key.length()));
			}
			sb.append(String.format("%04x", (int) c));
		}
		return sb.toString();
	}
}
