/*
 * Binds rows held as maps (name, title, info, img, sch, yx, zNum, key, StuKey) to list items and
 * lets the user add a like through the dz counter. A click builds three SelectFields and installs
 * a new handler in the shared ConstParas.handler. Only then does it start DataUtil.startThreadAdd
 * to insert into the A05 table. The handler's messages decide the outcome: what 1000 raises the
 * counter and the row's zNum by one, and any other value shows a failure toast.
 */
package com.lorrovex.hyx.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrovex.hyx.R;
import com.lorrovex.hyx.bean.FunctionInformation;
import com.lorrovex.hyx.bean.SelectFields;
import com.lorrovex.hyx.utils.ConstParas;
import com.lorrovex.hyx.utils.DataUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class std_tea_Adspter extends BaseAdapter{

	/**
	 * Each map is one row. getView may add zNum to it, and a successful like replaces it with a
	 * new map.
	 */
	private List<Map<String,Object>> data;   
	private Context context;  
	private LayoutInflater layoutInflater;	
	private ListView listView;
	private FunctionInformation func;
	public std_tea_Adspter(Context context, List<Map<String, Object>> data,FunctionInformation func, ListView list) {

		this.context = context;
		this.listView = list;
		this.data = data;
		layoutInflater=LayoutInflater.from(context);
		this.func = func;
	}
	@Override
	public int getCount() {
		return data.size();
	}	
	@Override
	public Object getItem(int position) {
		return data.get(position);
	}
	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(final int position,View convertView,ViewGroup parent) {
		
		if(convertView==null){
			convertView = layoutInflater.inflate(R.layout.std_tea_adp, null);
		}
		ImageView img = (ImageView)convertView.findViewById(R.id.std_tea_img);
		TextView name = (TextView)convertView.findViewById(R.id.std_tea_name);
		TextView title = (TextView)convertView.findViewById(R.id.std_tea_title);
		TextView info= (TextView)convertView.findViewById(R.id.std_tea_info);
		TextView sch= (TextView)convertView.findViewById(R.id.std_tea_sch);
		final TextView dz = (TextView)convertView.findViewById(R.id.std_tea_dz);
		
		// The row's image view is stored as the list's tag and read back below, so the load
		// targets this row's img.
		listView.setTag(img);
		

		// No image is requested when "img" is null or empty; the row then shows the default portrait.
		if(data.get(position).get("img")!=null&&
				!data.get(position).get("img").equals("")){
			ImageView tagImg = (ImageView) listView.getTag();
			ImageLoader.getInstance().displayImage("http://www.school-app.example/DataImages/"
					+ data.get(position).get("img")+ ".jpg",tagImg);

			}else{
				// Cancels any load still pending on a recycled view, so it cannot overwrite the
				// default portrait.
				ImageLoader.getInstance().cancelDisplayTask(img);
				img.setImageResource(R.drawable.head_portrait);
			}
		// A row without "zNum" has no likes yet: it counts 0.
		if(data.get(position).get("zNum")==null){
			data.get(position).put("zNum",0);
		}
		// The zNum object is turned into counter text with String.valueOf, so an Integer 0 shows
		// as 0.
		dz.setText(String.valueOf(data.get(position).get("zNum")));
		name.setText((String)data.get(position).get("name"));
		title.setText((String)data.get(position).get("title"));
		info.setText((String)data.get(position).get("info"));
		// sch and yx share one line separated by a space; a missing value appears as the text
		// null.
		sch.setText(data.get(position).get("sch") + " "
				+ data.get(position).get("yx"));
		dz.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The three fields are built from the row's key, the constant 1 and the row's
				// StuKey, and they are passed to the insert.
				SelectFields[] myfields = new SelectFields[3];
				SelectFields f1 = new SelectFields("JHXKEYB",(String)data.get(position).get("key"),"C","false","");
				SelectFields f2= new SelectFields("A05002","1","C","false","");
				SelectFields f3 = new SelectFields("A05004",(String)data.get(position).get("StuKey"),"C","false","");

				myfields[0]=f1;
				myfields[1]=f2;
				myfields[2]=f3;
				// Each click replaces the shared static handler, so only the latest click's
				// handler receives messages. It is created in the click callback on the main
				// thread, so it runs there and can update dz.
				ConstParas.handler = new Handler(){
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						if(msg.what==1000){
							Toast.makeText(context,data.get(position).get("name")+"点赞成功",Toast.LENGTH_LONG).show();
							// The counter is raised from its own text: a shown 4 becomes 5.
							dz.setText(String.valueOf(Integer.valueOf(dz.getText().toString())+1));
									// A fresh map copies the row's fields with zNum one higher and
									// replaces the old map, so a later getView shows the raised
									// count.
									Map<String, Object> newMap = new HashMap<String,Object>();
									newMap.put("name", data.get(position).get("name"));
									newMap.put("title", data.get(position).get("title"));
									newMap.put("info", data.get(position).get("info"));
									newMap.put("img", data.get(position).get("img"));
									newMap.put("key", data.get(position).get("key"));
									newMap.put("sch", data.get(position).get("sch"));
									newMap.put("yx", data.get(position).get("yx"));
									newMap.put("zNum", Integer.valueOf(data.get(position).get("zNum").toString())+1);
									newMap.put("StuKey",data.get(position).get("StuKey"));
							data.set(position,newMap);
							
						}else{
							Toast.makeText(context, data.get(position).get("name")+"点赞失败",Toast.LENGTH_LONG).show();
						}
					}
				};
				// Same table-name pattern as the other adapters, but with a fixed A05 suffix: keys
				// 1, 2 and 3 give USR1EXT23A05.
				String tabname = "USR"+func.getEnterpriseKey()+"EXT"
						+func.getUnitKey()+func.getLibKey()+"A05";
				DataUtil.startThreadAdd("insert", tabname, myfields);
			}
		});
		return convertView;
	}
}
