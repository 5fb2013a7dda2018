/*
 * Shows a mixed search list in which each SearchList decides on its own, through its catalog
 * string, whether it is treated as a hospital or a department. Rows display the name, level and
 * count texts and the four action buttons, each visible or gone according to the entry's
 * capability flags. Taps open HospitalIntrodutionActivity with page and target extras for
 * hospitals, or OfficesIntroductionActivity with deptId for everything else. The adapter starts
 * activities through the Context it is given rather than through a base class.
 */
package com.obvetec.platform.adapter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvetec.platform.R;
import com.obvetec.platform.activity.illtreat.HospitalIntrodutionActivity;
import com.obvetec.platform.activity.illtreat.OfficesIntroductionActivity;
import com.obvetec.platform.model.SearchList;

import java.util.ArrayList;
import java.util.List;

public class IllTreatSearchSectionAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The empty list set here is replaced by the constructor argument, so the caller's list is the
	 * one that is displayed.
	 */
	private List<SearchList> searchLists=new ArrayList<SearchList>();
	
	public IllTreatSearchSectionAdapter(Context context, List<SearchList> searchLists){
		this.context=context;
		// The caller's list reference is kept as given, so later changes to that list show up
		// after the list is redrawn.
		this.searchLists=searchLists;
	}
	
	@Override
	public int getCount() {
		return searchLists.size();
	}

	@Override
	public Object getItem(int index) {
		return searchLists.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final SearchList searchList = searchLists.get(position);

		if (convertView == null) {
			// Uses the item_illtreat_searchall layout, which looks up the same view ids as the
			// single-type search adapter.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_illtreat_searchall, null);
		}
		
		TextView hospital=(TextView) convertView.findViewById(R.id.tv_illtreat_search_hospital);
		TextView level=(TextView) convertView.findViewById(R.id.tv_illtreat_search_level);
		TextView num=(TextView) convertView.findViewById(R.id.tv_illtreat_search_num);
		TextView appoint=(TextView) convertView.findViewById(R.id.btn_illtreat_appoint);
		TextView remote=(TextView) convertView.findViewById(R.id.btn_illtreat_remote);
		TextView transfer=(TextView) convertView.findViewById(R.id.btn_illtreat_transfer);
		TextView healthCheck=(TextView) convertView.findViewById(R.id.btn_illtreat_health);
		
		if(searchList!=null){
			// Only the exact string "hospital" selects hospital mode; any other catalog value is
			// displayed and routed as a department.
			if(searchList.catalog.equals("hospital")){
				hospital.setText(searchList.title);
				level.setText(searchList.desc);
			}else{
				hospital.setText(searchList.desc);
				level.setText(searchList.title);
			}
			num.setText(searchList.sub_desc);
			
			// A button with its flag false is set to GONE, so it takes no space in the row.
			if(searchList.canAppoint){appoint.setVisibility(View.VISIBLE);}else{appoint.setVisibility(View.GONE);}
			if(searchList.canReferral){transfer.setVisibility(View.VISIBLE);}else{transfer.setVisibility(View.GONE);}
			if(searchList.canConsultation){remote.setVisibility(View.VISIBLE);}else{remote.setVisibility(View.GONE);}
			if(searchList.canHealthCheck){healthCheck.setVisibility(View.VISIBLE);}else{healthCheck.setVisibility(View.GONE);}
		}
		
		// Each listener checks catalog again when clicked, using the entry captured at bind time.
		appoint.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent =new Intent();
				if(searchList.catalog.equals("hospital")){
					intent.setComponent(new ComponentName(context, HospitalIntrodutionActivity.class));
					intent.putExtra("hospitalId", searchList.uuid);
					intent.putExtra("hospitalName", searchList.title);
					//跳转至预约挂号页面
					intent.putExtra("page", 2);
					context.startActivity(intent);
				}else{
					// For departments, the appoint, remote and transfer buttons all lead to the
					// same screen with only deptId.
					intent.setComponent(new ComponentName(context, OfficesIntroductionActivity.class));
					intent.putExtra("deptId", searchList.uuid);
					context.startActivity(intent);
				}
			}
		});
		
		remote.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent =new Intent();
				if(searchList.catalog.equals("hospital")){
					intent.setComponent(new ComponentName(context, HospitalIntrodutionActivity.class));
					intent.putExtra("hospitalId", searchList.uuid);
					intent.putExtra("hospitalName", searchList.title);
					//跳转至远程会诊页面
					intent.putExtra("page", 1);
					//远程会诊模式--专家会诊
					intent.putExtra("target", 3);
					context.startActivity(intent);
				}else{
					intent.setComponent(new ComponentName(context, OfficesIntroductionActivity.class));
					intent.putExtra("deptId", searchList.uuid);
					context.startActivity(intent);
				}
			}
		});
		
		transfer.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				if(searchList.catalog.equals("hospital")){
					intent.setComponent(new ComponentName(context, HospitalIntrodutionActivity.class));
					intent.putExtra("hospitalId", searchList.uuid);
					intent.putExtra("hospitalName", searchList.title);
					//跳转至远程会诊页面
					intent.putExtra("page", 1);
					//远程会诊模式--转诊
					intent.putExtra("target", 2);
					context.startActivity(intent);
				}else{
					intent.setComponent(new ComponentName(context, OfficesIntroductionActivity.class));
					intent.putExtra("deptId", searchList.uuid);
					context.startActivity(intent);
				}
			}
		});

		// A tap on the row body opens the hospital intro page (page 0) or the department screen.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(searchList.catalog.equals("hospital")){
					Intent intent = new Intent(context, HospitalIntrodutionActivity.class);
					intent.putExtra("hospitalId", searchList.uuid);
					intent.putExtra("hospitalName", searchList.title);
					//跳转至简介页面
					intent.putExtra("page", 0);
					context.startActivity(intent);
				}else{
					Intent intent = new Intent(context, OfficesIntroductionActivity.class);
					intent.putExtra("deptId", searchList.uuid);
					context.startActivity(intent);
				}
			}
		});
		
		return convertView;
	}

}
