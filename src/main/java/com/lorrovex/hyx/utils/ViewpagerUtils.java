/*
 * Builds a looping, auto-advancing image banner on a CycleViewPager from a list of
 * DynamicInformation items. initialize first configures the global ImageLoader, then pads the
 * views with a copy of the last item in front and of the first at the back. It then passes views,
 * data and a click listener to the pager and starts rotation every 5000 ms. The listener reads the
 * stored pager field, so it relies on initialize having set it.
 */
package com.lorrovex.hyx.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.lorrovex.hyx.R;
import com.lorrovex.hyx.bean.DynamicInformation;
import com.lorrovex.hyx.views.CycleViewPager;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.List;

public class ViewpagerUtils {
	Context con;
	CycleViewPager cycleViewPager;

	/**
	 * 初始化适配器
	 */
	@SuppressLint("NewApi")
	public void initialize(CycleViewPager cycleViewPager,
			List<DynamicInformation> datas, Context con,Boolean ImgZt) {
		this.con = con;
		configImageLoader(con);
		this.cycleViewPager = cycleViewPager;
		// For datas A, B, C the views become C, A, B, C, A, five views for three items. datas must
		// not be empty: get(size - 1) would then be get(-1) and throw.
		List<ImageView> views = new ArrayList<ImageView>();
		// 将最后一个ImageView添加进来
		views.add(ViewFactory.getImageView(con, datas.get(datas.size() - 1)
				.getUri(),ImgZt));
		for (int i = 0; i < datas.size(); i++) {
			views.add(ViewFactory.getImageView(con, datas.get(i).getUri(),ImgZt));
		}
		// 将第一个ImageView添加进来
		views.add(ViewFactory.getImageView(con, datas.get(0).getUri(),ImgZt));
		// 设置循环，在调用setData方法前调用
		cycleViewPager.setCycle(true);
		// 加载数据
		cycleViewPager.setData(views, datas, mAdCycleViewListener);
		// 设置轮播
		cycleViewPager.setWheel(true);
		// 设置轮播时间为5000ms
		cycleViewPager.setTime(5000);
	}

	/**
	 * 广告图片点击监听
	 */
	private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {
		@Override
		public void onImageClick(DynamicInformation info, int postion,
				View imageView) {
			/* 图片点击监听 */
			cycleViewPager.isCycle();
		}
	};

	/**
	 * 配置ImageLoder
	 */
	private void configImageLoader(Context con) {
		// 初始化ImageLoader
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.icon_stub) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.nopicture) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.nopicture) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.build(); // 创建配置过得DisplayImageOption对象

		// Applies to the process-wide ImageLoader singleton, so these options also govern every
		// displayImage call made from ViewFactory.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				con).defaultDisplayImageOptions(options)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		ImageLoader.getInstance().init(config);
	}
}
