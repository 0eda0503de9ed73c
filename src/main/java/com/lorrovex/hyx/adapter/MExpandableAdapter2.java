/*
 * Groups LocalInformation entries and shows, under each one, the rows of clist (each row a list of
 * DataConstructor cells) that belong to it in an expandable list. Group membership is not stored.
 * puanduan rescans clist whenever getChildrenCount, getChild, getGroupView or getChildView runs,
 * so the children always follow what clist holds at that moment. Each child row becomes a time and
 * status line and is wrapped in a SlideView that also receives tabname.
 */
package com.lorrovex.hyx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrovex.hyx.R;
import com.lorrovex.hyx.bean.DataConstructor;
import com.lorrovex.hyx.bean.LocalInformation;
import com.lorrovex.hyx.views.SlideView;

import java.util.ArrayList;
import java.util.List;

public class MExpandableAdapter2 extends BaseExpandableListAdapter {

	Context context;
	List<LocalInformation> glist;
	/**
	 * Flat pool of rows shared by all groups; a row joins a group only when puanduan matches it.
	 */
	List<List<DataConstructor>> clist;
	String tabname;
	LayoutInflater inflate;

	public MExpandableAdapter2(List<LocalInformation> glist,
			List<List<DataConstructor>> clist, Context context, String tabname) {
		this.glist = glist;
		this.clist = clist;
		this.context = context;
		this.tabname = tabname;
		inflate = LayoutInflater.from(context);
	}

	@Override
	public int getGroupCount() {
		return glist.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Counts by a full scan of every cell in clist, so the cost grows with the total number of
		// cells, not with this group's size.
		return puanduan(glist.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return glist.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return puanduan(glist.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// A new group layout is inflated on every call; convertView is not used.
		RelativeLayout parentLayout = (RelativeLayout) View.inflate(context,
				R.layout.layout_group, null);
		TextView titleName = (TextView) parentLayout
				.findViewById(R.id.title_name);
		TextView titleNum = (TextView) parentLayout
				.findViewById(R.id.title_num);
		ImageView parentImageViw = (ImageView) parentLayout
				.findViewById(R.id.select_down);

		// The arrow follows the expansion state: the up image when open, the right image when
		// closed.
		if (isExpanded) {
			parentImageViw.setBackgroundResource(R.drawable.up_select);
		} else {
			parentImageViw.setBackgroundResource(R.drawable.right_select);
		}
		titleName.setText(glist.get(groupPosition).getName());
		// Shows the number of matching rows, for example 3 when three rows of clist carry this
		// group's code.
		titleNum.setText(getChildrenCount(groupPosition) + "");
		return parentLayout;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		LinearLayout childLayout = (LinearLayout) View.inflate(context,
				R.layout.item_body, null);
		TextView time = (TextView) childLayout.findViewById(R.id.item_boby_time);
		TextView name = (TextView) childLayout.findViewById(R.id.item_boby_name);
		// childPosition indexes the filtered match list in clist order, not clist itself.
		List<DataConstructor> linlist = puanduan(glist.get(groupPosition)).get(childPosition); 
		// sqzt starts empty so the equals checks below work when no A01004 cell exists; sqt stays
		// null when no A01002 cell exists.
		String sqzt = "";
		String sqt  = null;
		for(int i = 0; i < linlist.size(); i++){
			if(linlist.get(i).getId().equals("A01004")&&linlist.get(i).getId().indexOf("Text")<=-1){
				sqzt = linlist.get(i).getValue();
					
			}
			if(linlist.get(i).getId().equals("A01002")){
			    sqt = linlist.get(i).getValue();
		   }
		}
			time.setText(sqt);
			// Only these three codes set a label; any other value leaves the name view as the
			// layout inflated it.
			if(sqzt.equals("SQZT1")){
				name.setText("草稿");
			}else if(sqzt.equals("SQZT2")){
				name.setText("流程中");
			}else if(sqzt.equals("SQZT3")){
				name.setText("审批通过");
			}
		 // The inflated row is handed to SlideView with its cells and tabname, and the SlideView,
		 // not the row layout, is returned as the child view.
		 SlideView slideView = new SlideView(context,context.getResources(),childLayout,linlist,tabname);
		return slideView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	/**
	 * Returns the rows, in clist order, where some cell's value equals infor's code and that same
	 * cell's text contains 申请类型. Matching is per cell, so a row with two such cells is added
	 * twice.
	 */
	public List<List<DataConstructor>> puanduan(LocalInformation infor){
		List<List<DataConstructor>> matches = new ArrayList<List<DataConstructor>>();
		for(int i = 0;i < clist.size();i++){
			for(int j = 0; j < clist.get(i).size(); j++){
				if(infor.getCode_allid().equals(clist.get(i).get(j).getValue())&&clist.get(i).get(j).getText().indexOf("申请类型")>-1){
					matches.add(clist.get(i));
				}
			}
		}
		return matches;		
	}

}
