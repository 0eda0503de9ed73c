/*
 * Lists records, each a list of DataConstructor cells, as rows with a photo and a name. The photo
 * comes from the cell with id JHXKEYA, loaded through ImageLoader or replaced by a default
 * portrait. The name comes from cells whose show flag is 1. Row views are recycled through a
 * Verview held in the view's tag.
 */
package com.lorrovex.hyx.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrovex.hyx.R;
import com.lorrovex.hyx.bean.DataConstructor;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

@SuppressLint("InflateParams")
public class XSDAAdapter extends BaseAdapter {
	Context context;
	List<List<DataConstructor>> list;
	LayoutInflater inflater;
	
	public XSDAAdapter(Context context,List<List<DataConstructor>> list){
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		// A null list counts as empty.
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
		 final Verview verview = new Verview();
		 if(convertView == null){
			 convertView = inflater.inflate(R.layout.list_items, null);
			 verview.photo = (ImageView) convertView.findViewById(R.id.mImage);
			 verview.name = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(verview);
		 }
		  Verview holder = (Verview) convertView.getTag();
		  
		 final List<DataConstructor> stu = list.get(position);
		 for(int i = 0; i < stu.size(); i++) {
			 if(stu.get(i).getId().equals("JHXKEYA")){
				// A null or empty value shows the default portrait and requests no image.
				if(stu.get(i).getValue()==null||stu.get(i).getValue().equals(""))
				{holder.photo.setImageResource(R.drawable.head_portrait);
				}else{
				holder.photo.setTag(stu.get(i).getValue().replace(".jpg", ""));
				// The key drops every .jpg, so the URL built below ends in exactly one: photo.jpg
				// gives photo, then photo.jpg.
				final String mkey = stu.get(i).getValue().replace(".jpg", "");
				if(holder.photo.getTag().equals(stu.get(i).getValue().replace(".jpg", ""))){
					String url = "http://www.school-app.example/DataImages/" + mkey + ".jpg";
					ImageLoader.getInstance().displayImage(url,holder.photo);
				}
			 }}
			 // Every cell flagged 1 sets the name, so when several cells carry the flag, the last
			 // one is shown.
			 if(stu.get(i).getShow().equals("1")){
				 holder.name.setText(stu.get(i).getValue());
			 }
		 }
		  
		return convertView;
	}
	class Verview{
		ImageView photo;
	    TextView name;
	}
}
