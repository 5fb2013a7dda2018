/*
 * Lists forum threads in one of two modes, chosen at construction. REPUBLIC shows the creation
 * time and an unread-reply badge. REPLY shows the reply time with a suffix. Tapping a row opens
 * the thread detail with its bbs id when the user is logged in, and the login screen when not.
 */
package com.obvetec.platform.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvetec.platform.R;
import com.obvetec.platform.activity.LoginActivity;
import com.obvetec.platform.activity.netdoctor.DoctorQAOnlineDetailActivity;
import com.obvetec.platform.application.BlueOceanApplication;
import com.obvetec.platform.base.CommonBaseAdapter;
import com.obvetec.platform.model.BBCListBean;

public class BBCListAdapter extends CommonBaseAdapter<BBCListBean> {
    /**
     * The mode constants are 0 and 1. getView only tests for REPUBLIC, so any other state passed
     * in acts like REPLY.
     */
    public static final int REPUBLIC = 0;
    public static final int REPLY = REPUBLIC + 1;
    private int STATE = REPUBLIC;

    public BBCListAdapter(Context context, int state) {
        super(context);
        STATE = state;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Child views are found once per inflated row and kept in the private holder through
        // setTag, so reused rows skip findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.consulting_item_layout, null);
            viewHolder.time = (TextView) convertView.findViewById(R.id.time);
            viewHolder.new_answer = (TextView) convertView.findViewById(R.id.new_answer);
            viewHolder.title = (TextView) convertView.findViewById(R.id.title);
            viewHolder.content = (TextView) convertView.findViewById(R.id.content);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final BBCListBean bbcListBean = (BBCListBean) getItem(position);

        if (STATE == REPUBLIC) {
            viewHolder.time.setText(bbcListBean.getCreationTime());
            // The badge shows only when the count is above zero, and shows it as text, so 3 gives
            // "3". Zero or a negative count hides the badge.
            if (bbcListBean.getNewReplyConut() > 0) {
                viewHolder.new_answer.setText("" + bbcListBean.getNewReplyConut());
                viewHolder.new_answer.setVisibility(View.VISIBLE);
            } else {
                viewHolder.new_answer.setVisibility(View.GONE);
            }
        } else {
            viewHolder.time.setText(bbcListBean.getReplyTime() + " 回复");
        }
        viewHolder.title.setText(bbcListBean.getTitle());
        viewHolder.content.setText(bbcListBean.getContent());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login is checked when the row is tapped, not when it is bound. A login that
                // happens after the list was drawn therefore takes effect without a refresh.
                if (BlueOceanApplication.getInstance().isLogin()) {
                    Intent intent = new Intent(context,
                            DoctorQAOnlineDetailActivity.class);
                    intent.putExtra("id", bbcListBean.getBbsId());
                    startActivity(intent);
                } else {
                    startActivity(new Intent(context,
                            LoginActivity.class));
                }
            }
        });
        return convertView;
    }

    private class ViewHolder {
        private TextView time, new_answer, title, content;
    }
}
