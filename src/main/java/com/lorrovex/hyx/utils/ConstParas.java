package com.lorrovex.hyx.utils;

import android.os.Handler;

/**
 * Shared settings: the handler that receives every data reply and the data server's address.
 */
public class ConstParas {
	public static Handler handler;
	public static String URL = "http://127.0.0.1:8090/";
}
