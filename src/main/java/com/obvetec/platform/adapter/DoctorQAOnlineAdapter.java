/*
 * Binds each BBSList post to one row of item_doctor_qa_online. The row shows the title and
 * content, the author account, the creation time, and the reply and browse counts as labelled
 * text. Rows are filled from mList, which callers load through the base adapter. Null account and
 * date values are shown as blank.
 */
package com.obvetec.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvetec.platform.R;
import com.obvetec.platform.base.CommonBaseAdapter;
import com.obvetec.platform.model.BBSList;

/**
 * 网络问诊帖子列表：标题、病情、发帖人、时间、回复数和浏览数。
 * 行点击由列表的 OnItemClickListener 处理（DoctorQAOnlineActivity）。
 */
public class DoctorQAOnlineAdapter extends CommonBaseAdapter<BBSList> {

    public DoctorQAOnlineAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with a null parent, so layout params on the item's root element are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_doctor_qa_online, null);
        }
        TextView tv_title = ViewHolder.get(convertView, R.id.tv_title);
        TextView tv_content = ViewHolder.get(convertView, R.id.tv_content);
        TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);
        TextView tv_time = ViewHolder.get(convertView, R.id.tv_time);
        TextView tv_reply_count = ViewHolder.get(convertView, R.id.tv_reply_count);
        TextView tv_browse_count = ViewHolder.get(convertView, R.id.tv_browse_count);

        BBSList bbs = mList.get(position);
        // Every field is set on each bind, so a recycled row never keeps text from an earlier
        // post.
        tv_title.setText(bbs.getTitle());
        tv_content.setText(bbs.getContent());
        // 没有账号时不显示 "null"
        tv_name.setText(bbs.getMemberAccount() == null ? "" : bbs.getMemberAccount());
        // Like the account above, a null date is shown as blank text.
        tv_time.setText(bbs.getCreationDate() == null ? "" : bbs.getCreationDate());
        // The count is appended to a fixed label; for example, a reply count of 3 shows "回复 3",
        // and the browse count works the same way.
        tv_reply_count.setText("回复 " + bbs.getReplyCount());
        tv_browse_count.setText("浏览 " + bbs.getBrowseCount());
        return convertView;
    }
}
