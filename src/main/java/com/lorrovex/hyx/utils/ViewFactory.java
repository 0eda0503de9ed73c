/*
 * Inflates a new ImageView from the banner layout and starts an asynchronous load of url into it
 * through the ImageLoader singleton, which must already be initialised. Only when ImgZt is true is
 * the scale type set to FIT_CENTER; a null ImgZt throws on unboxing.
 */
package com.lorrovex.hyx.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.lorrovex.hyx.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 获取ImageView视图的简单工厂
 */
public class ViewFactory {

	/**
	 * 获取ImageView视图的同时加载显示url
	 */
	public static ImageView getImageView(Context context, String url,Boolean ImgZt) {
		ImageView imageView = (ImageView) LayoutInflater.from(context).inflate(
				R.layout.view_banner, null);
		if(ImgZt)
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		ImageLoader.getInstance().displayImage(url, imageView);
		return imageView;
	}

}
