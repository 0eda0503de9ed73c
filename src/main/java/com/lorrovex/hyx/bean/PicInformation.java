/*
 * Pairs a name with a Bitmap; only the reference is held, with no loading or recycling.
 */
package com.lorrovex.hyx.bean;

import android.graphics.Bitmap;

public class PicInformation {
	private String name;
	private Bitmap bitmap;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public Bitmap getBitmap() {
		return bitmap;
	}
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
