/*
 * Lists LocalInformation items as "name(suffix)" rows, each with a delete button. Confirming a
 * delete installs a fresh ConstParas.handler, shows a progress dialog and starts
 * DataUtil.startThreadDelete2 on the table named by tabname, filtered by the item's CodeALLID. The
 * handler hides the dialog for any message and removes the row only when the message code is 1000.
 */
package com.lorrovex.hyx.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrovex.hyx.R;
import com.lorrovex.hyx.bean.LocalInformation;
import com.lorrovex.hyx.bean.SelectFields;
import com.lorrovex.hyx.utils.Alertdilog;
import com.lorrovex.hyx.utils.ConstParas;
import com.lorrovex.hyx.utils.DataUtil;
import com.lorrovex.hyx.utils.MyProgressDialog;

import java.util.List;

public class ChoiceOneTeachAdapter2 extends BaseAdapter {
	List<LocalInformation> list;
	Context context;
	LayoutInflater inflater;
	String tabname="";
	/**
	 * One progress dialog per adapter, shown when a delete starts and hidden by the handler.
	 */
	MyProgressDialog md2=new MyProgressDialog();

	public ChoiceOneTeachAdapter2(List<LocalInformation> list, Context context,String tabname) {
		this.list = list;
		this.context = context;
		this.tabname=tabname;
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
	public View getView(final int position, View itemView, ViewGroup parent) {
		 if(itemView==null){
			 itemView=inflater.inflate(R.layout.archives_child2, null);
			 viewtag tag=new viewtag();
			 tag.text=(TextView) itemView.findViewById(R.id.childto2);
			 tag.delete=(TextView) itemView.findViewById(R.id.delete2);
			 itemView.setTag(tag);
		 }
		 viewtag holder=(viewtag) itemView.getTag();
		 // String.replace removes every occurrence of code_prt, not just a leading one: a
		 // code_allid of "0102" with code_prt "01" gives "02", shown as "Name(02)".
		 String suffix=list.get(position).getCode_allid().replace(list.get(position).getCode_prt(), "");
		 holder.text.setText(list.get(position).getName()+"("+suffix+")");
		 holder.delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String centent="是否删除?";
				Alertdilog.showalert(context, "删除", centent, "是", "否", new  Alertdilog.Recall(){

					@Override
					public void mycall(Boolean istrue) {
						if(istrue){
							//删除
							
						ConstParas.handler = new Handler() {
							// Assigned before the delete thread starts so the reply reaches this
							// handler; the no-argument Handler runs its messages on the looper of
							// the thread running this callback.
							@Override
							public void handleMessage(Message msg) {
								md2.hideProgressDialog();
								if (msg.what == 1000) {
									// Removes by the position captured when the row was bound,
									// then redraws.
									list.remove(position);
									ChoiceOneTeachAdapter2.this
											.notifyDataSetChanged();
								}
							};
						};
						String bs = "";
						if (DataUtil.listexport != null
								&& DataUtil.listexport.size() > 0) {
							for (int i = 0; i < DataUtil.listexport.size(); i++) {
								if (DataUtil.listexport.get(i).getUnitExt()
										.equals("XSDA")) {
									bs = DataUtil.listexport.get(i)
											.getGroupTopJG();
								}
							}
						}
						// The only filter passed to the delete matches CodeALLID against this
						// item's value.
						SelectFields field = new SelectFields("CodeALLID",
								list.get(position).getCode_allid(), "C","true", "=");
						SelectFields field2 = new SelectFields("CodeBS",
								bs, "C","true", "=");// 机构标识
						SelectFields[] fields = { field };
						md2.showProgressDialog("", "正在删除....", context);
						DataUtil.startThreadDelete2("delete",tabname, fields);
						}
					}});
				
			}
		});
	
		return itemView;
		
	}

	class viewtag{
		TextView text;
		TextView delete;
	}
}
