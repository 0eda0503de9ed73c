/*
 * Fragment showing image views in a ViewPager, optionally looping and auto-advancing. setData
 * installs the views and their click listeners and jumps to the start page. onPageSelected keeps
 * currentPosition, which the click listener, runnable and the idle jump all read. isCycle must be
 * set before setData, and when looping the caller supplies the edge copies itself.
 */
package com.lorrovex.hyx.views;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorrovex.hyx.R;
import com.lorrovex.hyx.bean.DynamicInformation;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片轮播：循环时views为[最后一张, 0..n-1, 第一张]，滑到两端的副本时跳回对应的真实页
 */
public class CycleViewPager extends Fragment implements ViewPager.OnPageChangeListener {
	private List<ImageView> imageViews = new ArrayList<ImageView>();
	private List<DynamicInformation> infos;
	private ViewPager viewPager;
	private ImageCycleViewListener mImageCycleViewListener;
	private boolean isCycle = false;
	private boolean isWheel = false;
	private int time = 5000;
	private int currentPosition = 0;
	private long releaseTime = 0;
	private Handler handler = new Handler();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.cycle_view_pager, container, false);
		viewPager = (ViewPager) view.findViewById(R.id.cycle_view_pager);
		return view;
	}

	public void setData(List<ImageView> views, List<DynamicInformation> list,
			ImageCycleViewListener listener) {
		mImageCycleViewListener = listener;
		infos = list;
		imageViews.clear();
		if (views.size() == 0) {
			return;
		}
		imageViews.addAll(views);
		for (int i = 0; i < imageViews.size(); i++) {
			imageViews.get(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mImageCycleViewListener != null) {
						// With looping, page 1 is the first real image, so page 3 maps to infos
						// entry 2; infos holds one entry per real image.
						int position = isCycle ? currentPosition - 1 : currentPosition;
						mImageCycleViewListener.onImageClick(infos.get(position), position, v);
					}
				}
			});
		}
		viewPager.setOnPageChangeListener(this);
		viewPager.setAdapter(new ViewPagerAdapter());
		// Looping starts on page 1 because page 0 is the copy of the last image.
		currentPosition = isCycle && imageViews.size() > 1 ? 1 : 0;
		viewPager.setCurrentItem(currentPosition, false);
	}

	public void setCycle(boolean isCycle) {
		this.isCycle = isCycle;
	}

	public boolean isCycle() {
		return isCycle;
	}

	/**
	 * 自动轮播，每time毫秒翻一页
	 */
	public void setWheel(boolean isWheel) {
		this.isWheel = isWheel;
		// Removing first keeps repeated calls from starting a second chain of runs.
		handler.removeCallbacks(runnable);
		if (isWheel) {
			handler.postDelayed(runnable, time);
		}
	}

	public void setTime(int time) {
		this.time = time;
	}

	final Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (getActivity() == null || getActivity().isFinishing() || !isWheel) {
				return;
			}
			// 手动滑过的，等满time再翻
			if (imageViews.size() > 1 && System.currentTimeMillis() - releaseTime > time - 500) {
				int next = currentPosition + 1;
				if (next >= imageViews.size()) {
					// Looping skips page 0, the copy, and goes to page 1.
					next = isCycle ? 1 : 0;
				}
				viewPager.setCurrentItem(next, true);
			}
			// Re-posts itself only while the activity is alive and isWheel is set, so clearing
			// either ends the chain.
			handler.postDelayed(runnable, time);
		}
	};

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		currentPosition = position;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (state == ViewPager.SCROLL_STATE_DRAGGING) {
			releaseTime = System.currentTimeMillis();
		}
		// With n real images there are n+2 pages and max is n+1. Page 0 jumps to n, the real last
		// image, and page max jumps to 1, e.g. n=3 gives 0 to 3 and 4 to 1. Jumping without
		// animation once scrolling stops hides the swap.
		if (state == ViewPager.SCROLL_STATE_IDLE && isCycle && imageViews.size() > 1) {
			int max = imageViews.size() - 1;
			if (currentPosition == 0) {
				viewPager.setCurrentItem(max - 1, false);
			} else if (currentPosition == max) {
				viewPager.setCurrentItem(1, false);
			}
		}
	}

	@Override
	public void onDestroy() {
		// Stops the re-post chain so runnable does not keep running after the fragment is gone.
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}

	class ViewPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return imageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Pages are the views themselves, added as is, which isViewFromObject compares by
			// identity.
			ImageView v = imageViews.get(position);
			container.addView(v);
			return v;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	/**
	 * 轮播图片点击
	 */
	public interface ImageCycleViewListener {
		void onImageClick(DynamicInformation info, int position, View imageView);
	}

}
