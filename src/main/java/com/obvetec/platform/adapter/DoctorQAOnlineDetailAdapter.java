/*
 * Renders a forum thread's replies as chat-style rows below a leading header row. getCount adds
 * one row for the header, so position 0 is the header and position n shows reply n-1 from mList as
 * floor n. Replies by the logged-in member go on the right with the poster label. Other replies go
 * on the left, with a name and bubble chosen by the reply member type. The reply action writes a
 * floor reference into the host activity's input, so the context must be a
 * DoctorQAOnlineDetailActivity.
 */
package com.obvetec.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetec.platform.R;
import com.obvetec.platform.activity.netdoctor.DoctorQAOnlineDetailActivity;
import com.obvetec.platform.application.BlueOceanApplication;
import com.obvetec.platform.base.CommonBaseAdapter;
import com.obvetec.platform.model.BBSDetail;

public class DoctorQAOnlineDetailAdapter extends CommonBaseAdapter<BBSDetail> {


	public DoctorQAOnlineDetailAdapter(Context context) {
		super(context);
	}

	@Override
	public Object getItem(int position) {
		return 0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getCount() {
		// A null list gives no rows and an empty list gives only the header row. A list of n
		// replies gives n + 1 rows, so 3 replies give 4 rows.
		if(mList==null){
			return 0;
		}else if(mList.size()==0){
			return 1;
		}else {
			return mList.size() + 1;		
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_doctor_qa_online_detail, null);
		}
		ImageView img_louzhu = ViewHolder.get(convertView,
				R.id.img_louzhu);
		ImageView img_hostpital = ViewHolder.get(convertView,
				R.id.img_hostpital);
		TextView louzhu_name = ViewHolder.get(convertView, 
				R.id.louzhu_name);
		TextView custom_name = ViewHolder.get(convertView,
				R.id.custom_name);
		TextView doctor_online_qa_detail_item_floor_number = ViewHolder.get(convertView, 
				R.id.doctor_online_qa_detail_item_floor_number);
		TextView doctor_online_qa_detail_item_time = ViewHolder.get(convertView, 
				R.id.doctor_online_qa_detail_item_time);
		TextView doctor_online_qa_detail_item_answer = ViewHolder.get(convertView, 
				R.id.doctor_online_qa_detail_item_answer);
		TextView doctor_online_question = ViewHolder.get(convertView, 
				R.id.doctor_online_question);
		LinearLayout custom_label=ViewHolder.get(convertView, 
				R.id.custom_label);
		LinearLayout louzhu_label=ViewHolder.get(convertView, 
				R.id.louzhu_label);
		RelativeLayout relative_label=ViewHolder.get(convertView, 
				R.id.relative_label);
		RelativeLayout item_doctor_qa_online_detail_content=ViewHolder.get(convertView,
				R.id.item_doctor_qa_online_detail_content);
		// The header row hides the reply label block and binds nothing else here.
		if(position==0){
			relative_label.setVisibility(View.GONE);
		}else{
			doctor_online_qa_detail_item_time.setText(this.mList.get(position - 1).getCreationDate());
			relative_label.setVisibility(View.VISIBLE);
			// The floor number is the row position itself, so the first reply is "1 楼".
			doctor_online_qa_detail_item_floor_number
					.setText(position + " 楼");
			// The side of the bubble depends on whether the reply's member id matches the
			// logged-in member's id.
			if (BlueOceanApplication.getInstance().getMemberId() != this.mList.get(position - 1).getMemberId()) {
				custom_label.setVisibility(View.VISIBLE);
				louzhu_label.setVisibility(View.GONE);
				// A placeholder drawable is set first, and then the reply's image is requested
				// from its URL through finalBitmap.
				img_hostpital.setImageResource(R.drawable.ic_member_selected);
				finalBitmap.display(img_hostpital, this.mList.get(position - 1).getImgUrl());
				// Reply member type 0 shows the reply name and the tip bubble background. Any
				// other type shows the member account and the plain left bubble.
				if(mList.get(position - 1).getReplyMemType()==0){
					custom_name
					.setText(this.mList.get(position - 1).getReplyName());
				}else{
					custom_name
					.setText(this.mList.get(position - 1).getMemberAccount());
				}
				if (mList.get(position - 1).getReplyMemType()==0) {
					item_doctor_qa_online_detail_content.setBackgroundResource(R.drawable.bg_chat_content_left_tip);
				} else {
					item_doctor_qa_online_detail_content.setBackgroundResource(R.drawable.bg_chat_content_left);
				}
			} else {
				louzhu_label.setVisibility(View.VISIBLE);
				custom_label.setVisibility(View.GONE);
				louzhu_name
				.setText(this.mList.get(position - 1).getMemberAccount());
				img_louzhu.setImageResource(R.drawable.ic_member_selected);
				finalBitmap.display(img_louzhu, this.mList.get(position - 1).getImgUrl());
				item_doctor_qa_online_detail_content.setBackgroundResource(R.drawable.bg_chat_content_right);
			}
			doctor_online_qa_detail_item_answer
					.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// The prefix repeats the floor, so position 2 gives "回复2楼:". The
							// cursor then moves to the end of the text so typing continues after
							// it.
							String msg="回复"+(position)+"楼"+":";
							((DoctorQAOnlineDetailActivity) context).doctor_qa_online_input.setText(msg);
							//光标置于输入框尾部
							((DoctorQAOnlineDetailActivity) context).doctor_qa_online_input.setFocusable(true);
							((DoctorQAOnlineDetailActivity) context).doctor_qa_online_input.setFocusableInTouchMode(true);
							((DoctorQAOnlineDetailActivity) context).doctor_qa_online_input.requestFocus();
							((DoctorQAOnlineDetailActivity) context).doctor_qa_online_input.setSelection(msg.length());
							
						}
					});
			doctor_online_question.setText(""
					+ this.mList.get(position - 1).getContent());
		}
		return convertView;
	}

	private void setData(ViewHolder holder, int position) {

	}

}
