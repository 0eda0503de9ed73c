/*
 * Shows one list row per record, where each record is a list of DataConstructor cells picked out
 * by id: a title, a status, a time, a name and an image path. getView reads these cells and loads
 * the picture through ImageLoader, or shows a placeholder when there is none. It then wraps the
 * row in a SlideView2, which also receives the table name, the FunctionInformation, this adapter,
 * the whole list and the list view.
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
import android.widget.Toast;

import com.lorrovex.hyx.R;
import com.lorrovex.hyx.bean.DataConstructor;
import com.lorrovex.hyx.bean.FunctionInformation;
import com.lorrovex.hyx.utils.MyProgressDialog;
import com.lorrovex.hyx.views.Mylistview;
import com.lorrovex.hyx.views.SlideView2;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MynewsAdapter extends BaseAdapter {
	Context context;
	List<List<DataConstructor>> list;
	FunctionInformation func;
	LayoutInflater inflater;
	String tabname;
	Mylistview mListView;
	ImageView image;
	/**
	 * Rebuilt for each row in getView; empty means the row has no picture.
	 */
	String uri = "";
	MyProgressDialog md2 = new MyProgressDialog();
	public MynewsAdapter(Context context, List<List<DataConstructor>> list,
			FunctionInformation func,Mylistview mListView) {
		super();
		this.context = context;
		this.list = list;
		this.mListView = mListView;
		this.func = func;
		// The table name joins the function's keys: keys 1, 2, 3 and 4 give USR1EXT234.
		tabname = "USR"+func.getEnterpriseKey()+"EXT"
				+func.getUnitKey()+func.getLibKey()+func.getTabreKey();
		inflater = LayoutInflater.from(context);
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row layout is inflated on every call; convertView is not used.
		LinearLayout childLayout = (LinearLayout) View.inflate(context,R.layout.item_body, null);
		TextView title = (TextView) childLayout.findViewById(R.id.item_boby_time);
		TextView name = (TextView) childLayout.findViewById(R.id.item_boby_name);
		TextView time = (TextView) childLayout.findViewById(R.id.item_time_textview);
		image = (ImageView) childLayout.findViewById(R.id.item_imageview);
		final List<DataConstructor> stu = list.get(position);
		String strtitle = "";
		String strtype = "";
		String strtime = "";
		String strname = "";
		String photouri = "http://www.school-app.example/DataImages/";
		// Reset so that a row without an A01010 cell does not keep the previous row's picture
		// path.
		uri = "";
		// If an id occurs more than once in a record, the last cell with that id wins.
		for(int i = 0; i < stu.size(); i++){
			if(stu.get(i).getId().equals("A01004")){
				    strtitle = stu.get(i).getValue();
			}
			if(stu.get(i).getId().equals("A01016")){
			    strtype = stu.get(i).getValue();
		   }
			if(stu.get(i).getId().equals("A01007")){
			    strtime = stu.get(i).getValue();
		   }
			if(stu.get(i).getId().equals("A01008Text")){
			    strname = stu.get(i).getValue();
		   }
			if(stu.get(i).getId().equals("A01010")){
				
				if(stu.get(i).getValue() == null||stu.get(i).getValue().equals("")){
				    uri = "";
				}else{
					// The picture path is the record's first cell value followed by the A01010
					// value.
					uri = stu.get(0).getValue() + stu.get(i).getValue();
				
				}
		   }	   
		}
		
		if(uri.equals("")){
			image.setImageResource(R.drawable.nopicture);
		}else{

			// Removing .jpg and appending it again makes the path end in .jpg either way: ab.jpg
			// and ab both give ab.jpg. Every .jpg in the path is removed, not only a trailing one.
			String url = photouri + uri.replace(".jpg", "") + ".jpg";
			ImageLoader.getInstance().displayImage(url,image);
		}
			title.setText(strtitle);
			time.setText(strtime);
			// Only these three status codes set the name line, each putting a label before the
			// name; any other code leaves the line as inflated.
			if(strtype.equals("XXZT01")){
				name.setText("(草稿)"+strname);
			}else if(strtype.equals("XXZT02")){
				name.setText("(已发布)"+strname);
			}else if(strtype.equals("XXZT03")){
				name.setText("(已过期)"+strname);
			}
		    SlideView2 slideView = new SlideView2(context,context.getResources(),childLayout,stu,tabname,func,this,list,mListView);
		return slideView;
	}
	public void getpic(ImageView image,String uri){
			
	}
	class Verview {
		ImageView image;
		TextView title;
		TextView name;
		TextView time;
	}
	public void toast(String message){
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

}
