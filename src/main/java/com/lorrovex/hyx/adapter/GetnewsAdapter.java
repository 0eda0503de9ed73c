/*
 * Lays out a news list in blocks of four rows. The first row of each block shows a header with a
 * large image and title, the others show a small image and title, and the last row of each block
 * shows a divider. Each row's title is its "A01004" value and its image path comes from the
 * "A01010" value. Images load through the shared ImageLoader instance from a fixed base address.
 * The fields bigleft, smallimage and pic hold only the views and path of the row bound most
 * recently.
 */
package com.lorrovex.hyx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrovex.hyx.R;
import com.lorrovex.hyx.bean.DataConstructor;
import com.lorrovex.hyx.bean.PicInformation;
import com.lorrovex.hyx.views.SwipeMenuListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GetnewsAdapter extends BaseAdapter {
	List<List<DataConstructor>> list;
	Context context;
	LayoutInflater inflater;
	SwipeMenuListView listview;
	ImageView bigleft;
	ImageView smallimage;
	List<PicInformation> photolist;
	String pic = "";

	public GetnewsAdapter(List<List<DataConstructor>> list, Context context,
			SwipeMenuListView listview, List<PicInformation> photolist) {
		this.list = list;
		this.context = context;
		this.listview = listview;
		this.photolist = photolist;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewTag tag = new ViewTag();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.getnews_item_layout, null);
		}
		// Views are looked up again on every bind rather than kept in a holder.
		bigleft = (ImageView) convertView
				.findViewById(R.id.getnews_bigleft_imageview);
		TextView bigtext = (TextView) convertView
				.findViewById(R.id.getviews_big_textview);
		TextView smalltext = (TextView) convertView
				.findViewById(R.id.getviews_small_textview);
		smallimage = (ImageView) convertView.findViewById(R.id.getview_small_imageview);
		LinearLayout head = (LinearLayout) convertView
				.findViewById(R.id.getnews_one_relativelayout);
		TextView div=(TextView) convertView.findViewById(R.id.getview_diver);
		String mtitle = "";
		// The title comes from "A01004". pic is the first field's value joined with the "A01010"
		// value, or empty if that value is null or empty or the row has no "A01010".
		pic = "";
		for (int i = 0; i < list.get(position).size(); i++) {
			if (list.get(position).get(i).getId().equals("A01004")) {
				mtitle = list.get(position).get(i).getValue();
			}
			if (list.get(position).get(i).getId().equals("A01010")) {
				if (list.get(position).get(i).getValue() == null
						|| list.get(position).get(i).getValue().equals("")) {
					pic = "";
				} else {
					// Example: a first field of "a/" and an "A01010" value of "b.jpg" give pic
					// "a/b.jpg".
					pic = list.get(position).get(0).getValue()
							+ list.get(position).get(i).getValue();
				}

			}
		}
		
		// Both image views are tagged with pic; an empty pic shows the placeholder instead of a
		// picture.
		bigleft.setTag(pic);
		smallimage.setTag(pic); 
		// Positions 0, 4, 8 and so on take the large layout.
		if (position % 4 == 0) { //显示大图
			bigleft.setBackgroundResource(R.drawable.nopicture);
			bigtext.setText(mtitle);
			if (!pic.equals("")) {
				// Every ".jpg" is stripped from pic and one is appended, so "a/b.jpg" and "a/b"
				// both load ".../DataImages/a/b.jpg".
				String url = "http://www.images-host.example/DataImages/" + bigleft.getTag().toString().replace(".jpg", "") + ".jpg";
				ImageLoader.getInstance().displayImage(url, bigleft);
			} else {
				// Cancels any load still pending for this reused view so that an earlier row's
				// image does not land over the placeholder.
				ImageLoader.getInstance().cancelDisplayTask(bigleft);
				bigleft.setImageDrawable(null);
				bigleft.setBackgroundResource(R.drawable.nopicture);
			}

			
			// Both layouts set every view's visibility because a reused row may last have shown
			// the other layout.
			bigleft.setVisibility(View.VISIBLE);
			bigtext.setVisibility(View.VISIBLE);
			head.setVisibility(View.VISIBLE);

			smallimage.setVisibility(View.GONE);
			smalltext.setVisibility(View.GONE);

		} else {//显示小图
			head.setVisibility(View.GONE);
			bigleft.setVisibility(View.GONE);
			bigtext.setVisibility(View.GONE);

			smallimage.setVisibility(View.VISIBLE);
			smalltext.setVisibility(View.VISIBLE);
			if (!pic.equals("")) {
				String url = "http://www.images-host.example/DataImages/"+smallimage.getTag().toString().replace(".jpg", "")+".jpg";
				ImageLoader.getInstance().displayImage(url, smallimage);
			} else {
				ImageLoader.getInstance().cancelDisplayTask(smallimage);
				smallimage.setImageDrawable(null);
				smallimage.setBackgroundResource(R.drawable.nopicture);
			}
			smalltext.setText(mtitle);
		}
		// Positions 3, 7, 11 and so on show the divider, which ends each block of four.
		if (position != 0 && (position + 1) % 4 == 0) {
			div.setVisibility(View.VISIBLE);
			div.setClickable(false);
		}else{
			div.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewTag {
		ImageView bigleft;
		TextView bigtext;
		ImageView smallimage;
		TextView smalltext;
		LinearLayout head;
		TextView div;
	}

}
