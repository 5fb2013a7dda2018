/*
 * Binds search results into rows that show a name, a level or description and a count, plus four
 * action buttons that are made visible or gone according to the entry's capability flags. The
 * isHospital flag, fixed when the adapter is built, decides both which text goes where and where
 * every tap leads. In hospital mode, the appoint, remote and transfer buttons and the row itself
 * open HospitalIntrodutionActivity with the uuid, the name and a page (and for some buttons a
 * target) extra. In department mode, every tap opens OfficesIntroductionActivity with only deptId.
 * mList, context and startActivity are inherited from CommonBaseAdapter.
 */
package com.obvetec.platform.adapter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvetec.platform.R;
import com.obvetec.platform.activity.illtreat.HospitalIntrodutionActivity;
import com.obvetec.platform.activity.illtreat.OfficesIntroductionActivity;
import com.obvetec.platform.base.CommonBaseAdapter;
import com.obvetec.platform.model.SearchList;

public class IllTreatSearchAdapter extends CommonBaseAdapter<SearchList>{
	
	/**
	 * Set only by the two-argument constructor and never changed afterwards.
	 */
	private boolean isHospital;//true:医院,false:科室
	
	/**
	 * Leaves isHospital false, so every row is treated as a department.
	 */
	public IllTreatSearchAdapter(Context context) {
		super(context);
	}
	
	public IllTreatSearchAdapter(Context context,boolean isHospital){
		super(context);
		this.isHospital=isHospital;
	}
	

	@Override
	public int getCount() {
		// Counts the inherited mList directly.
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final SearchList searchList = mList.get(position);

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_illtreat_search, null);
		}
		
		TextView hospital=(TextView) convertView.findViewById(R.id.tv_illtreat_search_hospital);
		TextView level=(TextView) convertView.findViewById(R.id.tv_illtreat_search_level);
		TextView num=(TextView) convertView.findViewById(R.id.tv_illtreat_search_num);
		TextView appoint=(TextView) convertView.findViewById(R.id.btn_illtreat_appoint);
		TextView remote=(TextView) convertView.findViewById(R.id.btn_illtreat_remote);
		TextView transfer=(TextView) convertView.findViewById(R.id.btn_illtreat_transfer);
		TextView healthCheck=(TextView) convertView.findViewById(R.id.btn_illtreat_health);
		
		if(searchList!=null){
			// Hospitals show title as the main line and desc as the level; departments swap the
			// two, for example desc above and title below.
			if(isHospital){
				hospital.setText(searchList.title);
				level.setText(searchList.desc);
			}else{
				hospital.setText(searchList.desc);
				level.setText(searchList.title);
			}
			num.setText(searchList.sub_desc);
			
			// GONE removes a hidden button's space from the row, so the buttons that stay visible
			// close up.
			if(searchList.canAppoint){appoint.setVisibility(View.VISIBLE);}else{appoint.setVisibility(View.GONE);}
			if(searchList.canReferral){transfer.setVisibility(View.VISIBLE);}else{transfer.setVisibility(View.GONE);}
			if(searchList.canConsultation){remote.setVisibility(View.VISIBLE);}else{remote.setVisibility(View.GONE);}
			if(searchList.canHealthCheck){healthCheck.setVisibility(View.VISIBLE);}else{healthCheck.setVisibility(View.GONE);}
		}
		
		// Listeners are reattached on every bind, so a recycled row's buttons act on the entry it
		// now shows.
		appoint.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent =new Intent();
				if(isHospital){
					intent.setComponent(new ComponentName(context, HospitalIntrodutionActivity.class));
					intent.putExtra("hospitalId", searchList.uuid);
					intent.putExtra("hospitalName", searchList.title);
					//跳转至预约挂号页面
					intent.putExtra("page", 2);
					startActivity(intent);
				}else{
					// In department mode the button pressed makes no difference; only deptId is
					// sent.
					intent.setComponent(new ComponentName(context, OfficesIntroductionActivity.class));
					intent.putExtra("deptId", searchList.uuid);
					startActivity(intent);
				}
			}
		});
		
		remote.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent =new Intent();
				if(isHospital){
					intent.setComponent(new ComponentName(context, HospitalIntrodutionActivity.class));
					intent.putExtra("hospitalId", searchList.uuid);
					intent.putExtra("hospitalName", searchList.title);
					//跳转至远程会诊页面
					intent.putExtra("page", 1);
					//远程会诊模式--专家会诊
					intent.putExtra("target", 3);
					startActivity(intent);
				}else{
					intent.setComponent(new ComponentName(context, OfficesIntroductionActivity.class));
					intent.putExtra("deptId", searchList.uuid);
					startActivity(intent);
				}
			}
		});
		
		// In hospital mode this differs from the remote button only in sending target 2 instead of
		// 3.
		transfer.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				if(isHospital){
					intent.setComponent(new ComponentName(context, HospitalIntrodutionActivity.class));
					intent.putExtra("hospitalId", searchList.uuid);
					intent.putExtra("hospitalName", searchList.title);
					//跳转至远程会诊页面
					intent.putExtra("page", 1);
					//远程会诊模式--转诊
					intent.putExtra("target", 2);
					startActivity(intent);
				}else{
					intent.setComponent(new ComponentName(context, OfficesIntroductionActivity.class));
					intent.putExtra("deptId", searchList.uuid);
					startActivity(intent);
				}
			}
		});

		// Tapping anywhere else on the row opens the hospital's intro page (page 0) or the
		// department screen.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isHospital){
					Intent intent = new Intent(context, HospitalIntrodutionActivity.class);
					intent.putExtra("hospitalId", searchList.uuid);
					intent.putExtra("hospitalName", searchList.title);
					//跳转至简介页面
					intent.putExtra("page", 0);
					startActivity(intent);
				}else{
					Intent intent = new Intent(context, OfficesIntroductionActivity.class);
					intent.putExtra("deptId", searchList.uuid);
					startActivity(intent);
				}
			}
		});
		return convertView;
	}
	
}
